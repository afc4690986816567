/*
 * Runs a phone-bill payment through the mobile carrier for one order, in a mode chosen by type.
 * Type 0 logs in to the carrier game platform and posts a signed payment request on the calling
 * thread. Type 1 starts a background charge submission and returns a waiting message at once. The
 * background path shares a PayLockStore timestamp with payBySms: it is set to now before the
 * thread starts and reset to -1 when the thread ends, and a new start within 15 minutes of a
 * still-set timestamp is refused. After a charge is submitted, the thread saves the order by IMSI,
 * sleeps, and then runs the same login-and-post step as type 0.
 */
package cn.uc.gamesdk.core.device;

import cn.uc.gamesdk.core.device.cmcc.ChargeRequest;
import cn.uc.gamesdk.core.device.cmcc.ChargeResult;
import cn.uc.gamesdk.core.device.cmcc.LoginHelper;
import cn.uc.gamesdk.lib.db.StoreProvider;
import cn.uc.gamesdk.lib.db.dao.OrderStore;
import cn.uc.gamesdk.lib.model.OrderInfo;
import cn.uc.gamesdk.lib.net.CallResult;
import cn.uc.gamesdk.lib.log.Logger;
import cn.uc.gamesdk.lib.pref.PayLockStore;
import cn.uc.gamesdk.lib.global.GlobalVars;
import cn.uc.gamesdk.lib.util.DeviceUtil;
import cn.uc.gamesdk.lib.util.ParamsUtil;
import cn.uc.gamesdk.lib.util.StringUtil;
import cn.uc.gamesdk.lib.util.http.HttpPoster;
import cn.uc.gamesdk.lib.app.UiHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 包含在游戏支付中心,移动话费充值的逻辑
 */
public class CmccGamePayCtrl {
	private static final String TAG = "CmccGamePayCtrl";
	/**
	 * The background thread changes this order (mobile, kul, imsi, wait and timeout seconds), and
	 * payViaCmccLogin later reads those values.
	 */
	private OrderInfo order = null;
	private String token = null;
	private String payUrl = null;
	private String publicKey = null;
	private String privateKey = null;
	/**
	 * pay() uses this value: 0 selects the login path, 1 the SMS path, and any other value returns
	 * an error.
	 */
	private int type = 0;

	public CmccGamePayCtrl(OrderInfo order, String token, String payUrl,
			String publicKey, int type, float amount, String tunnelId,
			String privateKey) {
		this.order = order;
		this.token = token;
		this.payUrl = payUrl;
		this.publicKey = publicKey;
		this.type = type;
		this.privateKey = privateKey;
	}

	/**
	 * 通过短信支付
	 */
	private CallResult payBySms() {
		// This fixed payload is returned with the waiting message whenever the thread is started,
		// whatever the charge turns out to be.
		JSONObject data = new JSONObject();
		CallResult result = null;
		try {
			data.put("status", 1);
			data.put("msg", "用户未下载鉴权");
			data.put("code", -7);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		long lastClickTime = PayLockStore.getPayTime();
		// 上次支付的开始时间,如果不大于0则代表 没有 支付过 、 上次支付 已结束、上次支付成功。
		// 如果大于0且未超过15分钟则代表上次支付没有结束。
		boolean lockSet = lastClickTime > 0
				&& System.currentTimeMillis() - lastClickTime <= 15 * 60 * 1000;
		// Example: a lock set 10 minutes ago gives 600000 <= 900000, so the call is refused. A
		// value of -1 or 0 is never locked. After 20 minutes, 1200000 > 900000, so a lock left
		// behind expires by itself.
		if (lockSet) {
			result = CallResult.withError(-8, "充值提交失败。上次充值正在处理中,请不要重复提交。建议您15分钟后再次尝试。");
		} else {
			// Returns at once, so the result only says a charge was started, not that it
			// succeeded.
			startPaymentThread();
			result = CallResult
					.withData(data,
							"充值过程可能需要1-2分钟,请您稍候。您可以返回游戏,但暂时不要退出游戏,避免充值失败。\n如充值成功,您将收到短信扣费通知。请以短信扣费结果为准。");
		}
		return result;
	}

	/**
	 * 开启充值线程
	 */
	private void startPaymentThread() {
		// The lock time is set before the thread starts, so a second pay() call is refused by the
		// check in payBySms.
		PayLockStore.setPayTime(System.currentTimeMillis());
		Thread thread = new Thread(new Runnable() {
			public void run() {
				ChargeRequest chargeRequest = new ChargeRequest(order.getServiceId(), order.getChannelId(),
						order.getProductId());
				chargeRequest.setOrder(order);

				// 设置设备信息
				String phoneNumber = DeviceUtil.getPhoneNumber(UiHelper.getContext());
				// The order's mobile is overwritten only when the device reports a number.
				if(StringUtil.isNotEmpty(phoneNumber)){
					order.setMobile(phoneNumber);
				}
				// This sets the sleep before login later in the thread: 30 gives 30 * 1000 = 30000
				// ms.
				order.setWaitSeconds(30);
				order.setTimeoutSeconds(30);

				// Only a return of -1 continues to the login step; any other value falls through
				// to the failure notice and the lock reset.
				int errorNo = chargeRequest.submit();
				if (errorNo == -1) {
					// 充值结果提交成功
					ChargeResult chargeResult = chargeRequest.getResult();
					// With a null result, the mobile keeps whatever was set from the device
					// earlier.
					if (chargeResult != null) {
						order.setMobile(chargeResult.getMobile());
						order.setKul(chargeResult.getKul());
					}
					OrderStore orderStore = StoreProvider.getOrderStore();
					String imsi = DeviceUtil.getImsi(GlobalVars.context);
					if (StringUtil.isNotEmpty(imsi)) {// 记住充值订单的 imsi 和 kul 到本地，以方便 wap 移动话费 获取。
						// Empty and "0" IMSIs are skipped. Otherwise one record is kept per IMSI,
						// updated if it exists and inserted if not. payViaCmccLogin can read the
						// mobile from that record when the device has no number.
						if (!imsi.equals("0")) {
							order.setImsi(imsi);
							if (orderStore.findByImsi(imsi) != null) {
								// 更新记录
								orderStore.update(order);
							} else {
								// 保存
								orderStore.insert(order);
							}
						}
					}
					// Interruption cuts the wait short, and the thread still goes on to log in.
					try {
						// 延时
						Thread.sleep(order.getWaitSeconds() * 1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// Runs synchronously on this background thread, including its own 3-second
					// sleep and the HTTP post.
					CallResult cmccLoginResult = payViaCmccLogin();
					if (cmccLoginResult.isSuccess()) {
						JSONObject resultObject = (JSONObject) cmccLoginResult
								.getData();
						// A missing status defaults to 2. Only 0 counts as success here, so the
						// "1" that payViaCmccLogin rewrites to 2 also ends in failure.
						final int status = resultObject.optInt("status", 2);
						if (status == 0) {
							// The lock is cleared before the early return, so the next payment is
							// not blocked for 15 minutes.
							PayLockStore.setPayTime(-1);
							return;
						}
					}
				}

				// Reached on a submit error, a failed login or post, or any status other than 0.
				// The lock is cleared and the user sees a failure notice.
				PayLockStore.setPayTime(-1);
				// 通知用户充值失败
				UiHelper.showNotice("移动话费支付失败。支付游戏:" + GlobalVars.gameName);
			}
		});
		thread.start();
	}

	/**
	 * 通过移动登录进行支付
	 */
	private CallResult payViaCmccLogin() {
		CallResult result = null;
		LoginHelper loginHelper = new LoginHelper();
		loginHelper.setOrder(order);
		// Only -1 is treated as a successful login. Any other code builds a failure payload in the
		// else branch.
		int loginCode = loginHelper.login();
		if (loginCode == -1) {
			Logger.info(TAG, "loginAndPay", "支付中心－移动话费－登录移动游戏平台成功");
			// 登录充值前等待3秒
			try {
				// Blocks the calling thread for 3 seconds. For type 0 that is the thread that
				// called pay().
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			String userId = loginHelper.getAccount().getUserId();
			String loginKey = loginHelper.getAccount().getLoginKey();
			String sdkPayKey = order.getPayKey();
			// 获取登录手机号
			String loginMobile = DeviceUtil.getPhoneNumber(UiHelper.getContext());
			OrderStore orderStore = StoreProvider.getOrderStore();
			// The mobile is looked up in this order: the device number, then the stored order for
			// the current IMSI, then this order's own mobile. It may still be empty after all
			// three.
			if (StringUtil.isEmpty(loginMobile)) {// 通过kul订单获取登录手机号
				OrderInfo kulInfo = orderStore.findByImsi(DeviceUtil.getImsi(GlobalVars.context));
				if (kulInfo != null) {
					loginMobile = kulInfo.getMobile();
				}
				if (StringUtil.isEmpty(loginMobile)) {// 通过充值订单获取登录手机号
					loginMobile = order.getMobile();
				}
			}

			Map<String, String> params = new HashMap<String, String>();
			params.put("token", token);
			params.put("ucid", String.valueOf(GlobalVars.ucid));
			params.put("cmccUserId", userId);
			params.put("cmccPayKey", sdkPayKey);
			params.put("cmccLoginKey", loginKey);
			params.put("phone", loginMobile);
			params.put("payUrl", payUrl);
			// The signature covers these seven parameters. sign is added afterwards, so it does
			// not sign itself.
			String signStr = ParamsUtil.toSignString(params);
			CallResult signResult = SignUtil.sign(signStr, privateKey, publicKey,
					"rsa");
			if (signResult.isSuccess()) {
				// 签名
				String sign = signResult.getJsonData().optString("result");
				params.put("sign", sign);
				HttpPoster poster = new HttpPoster();
				String postResult = poster.post(payUrl, params);
				try {
					// A body that is not JSON is caught below and becomes a failed result.
					JSONObject data = new JSONObject(postResult);
					String statusCode = data.optString("status");
					// The string status "1" is rewritten as the integer 2, the same value used for
					// the login-failure payload.
					if ("1".equals(statusCode)) {
						data.put("status", 2);
					}
					if (data.has("code")) {
						String code = data.optString("code");
						// Either of these codes clears the stored login key in PayLockStore.
						if ("USER_NOT_LOGIN".equals(code)
								|| "INVALID_LOGIN_KEY".equals(code)) {
							PayLockStore.setLoginKey(null);
						}
					}
					// Wrapped as data even when the server reports a failure, so callers must
					// check the status field themselves.
					result = CallResult.withData(data, "");
				} catch (JSONException e) {
					Logger.error(TAG, "loginAndPay", "json",
							"向支付中心提交订单失败", e, 62, "core_4.0.4");
					result = CallResult.failed("充值失败,请稍候再次尝试");
				}

			} else {
				result = CallResult.failed("充值失败,请稍候再次尝试");
			}

		} else {
			// A failed login returns status 2 and code 1199 as data, not as an error result.
			JSONObject responseParam = new JSONObject();
			Logger.info(TAG, "loginAndPay", "支付中心－移动话费－登录移动游戏平台失败");
			try {
				responseParam.put("code", 1199);
				responseParam.put("status", 2);
				responseParam.put("msg", "移动话费登录失败");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			result = CallResult.withData(responseParam, "充值失败,请稍候再次尝试");
		}
		return result;
	}

	public CallResult pay() {
		CallResult result = null;
		// The payment runs synchronously for type 0 and in the background for type 1.
		if (type == 0) {
			result = payViaCmccLogin();
		} else if (type == 1) {
			result = payBySms();
		} else {
			result = CallResult.withError(-1, "cmccGamePay的type参数错误");
		}
		return result;
	}
}
