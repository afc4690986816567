/*
 * Carries out a phone-bill payment through the mobile carrier from the payment screen, using
 * LoginHelper and choosing a path by what is already on the device. If the authentication check
 * passes, it logs in and pays on the calling thread. Otherwise it queries the login status. Status
 * -1 sets 30-second waits, prepares the login and pays synchronously. Status 0 submits a charge on
 * a background thread, guarded by the same 15-minute PayLockStore timestamp as the game pay
 * center, and returns a waiting result at once. That thread logs in and pays, then on success
 * notifies listeners and dispatches a charge record; it always clears the lock at the end.
 */
package cn.uc.gamesdk.core.device;

import android.content.Context;

import cn.uc.gamesdk.core.dispatch.Dispatcher;
import cn.uc.gamesdk.core.device.cmcc.ChargeRequest;
import cn.uc.gamesdk.core.device.cmcc.LoginHelper;
import cn.uc.gamesdk.lib.app.UiHelper;
import cn.uc.gamesdk.lib.model.OrderInfo;
import cn.uc.gamesdk.lib.record.ChargeRecord;
import cn.uc.gamesdk.lib.log.Logger;
import cn.uc.gamesdk.lib.net.CallResult;
import cn.uc.gamesdk.lib.pref.PayLockStore;
import cn.uc.gamesdk.lib.global.PaymentInfo;
import cn.uc.gamesdk.lib.util.DeviceUtil;
import cn.uc.gamesdk.lib.util.JsonUtil;
import cn.uc.gamesdk.lib.util.StringUtil;

import org.json.JSONObject;

/**
 * 包含在 支付界面中的中国移动手机话费支付逻辑。
 */
public class CmccPayCtrl {

    private static final String TAG = "CmccPayCtrl";

    /**
     * pay() and the background thread both write this field. Once the thread writes its payment
     * result here, pay() has already returned the waiting result.
     */
    private CallResult result = null;

    private float amount = 0;

    private PaymentInfo paymentInfo = null;

    private Context context = null;

    private String gameName = null;

    public CmccPayCtrl(Context context, float amount, PaymentInfo paymentInfo, String gameName) {
        this.context = context;
        this.amount = amount;
        this.paymentInfo = paymentInfo;
        this.gameName = gameName;
        // A null PaymentInfo is replaced by an empty one, so loginHelper.pay always receives an
        // object.
        if (this.paymentInfo == null) {
            this.paymentInfo = new PaymentInfo();
        }
    }

    /**
     * 点击 移动 支付
     * 
     */
    public CallResult pay() {
        final LoginHelper loginHelper = new LoginHelper();
        // 判断是否下载鉴权
        int loginCode = loginHelper.checkAuthDownloaded();
        if (loginCode == -1) {
            // 下载鉴权成功 ， 获取登录状态

            loginCode = loginHelper.login();

            if (loginCode == -1) {
                // 登录状态正常 ， 开始支付
                result = loginHelper.pay(amount, paymentInfo);
                if (result.isSuccess()) {
                    PaymentNotifier.notifyResult(result);
                }
            } else {// 登录异常
                // The -8 error goes back to the caller, and the failed step is logged.
                result = CallResult.withError(-8, "充值失败,请稍候再次尝试");
                StringBuffer sb = new StringBuffer();
                sb.append("提示信息：充值失败,请稍候再次尝试。\r\n");
                sb.append("失败步骤：成功获取已保存KUL信息后,登录步骤。\r\n");
                Logger.error(TAG, "pay", "unknown", sb.toString(),
                        null, 3, "core_4.0.4");
            }
        } else {
            // Handles 1, 0 and -1. Any other value sets nothing, so pay() returns whatever result
            // already holds, which is null on a new instance.
            int loginStatus = loginHelper.queryLoginStatus();
            if (loginStatus == 1) {
                // 查询登录状态接口信息返回异常。
                result = CallResult.withError(-8, "充值失败,请稍候再次尝试");
                StringBuffer sb = new StringBuffer();
                sb.append("提示信息：充值失败,请稍候再次尝试。\r\n");
                sb.append("失败步骤：调用查询接口时验证失败或者查询接口网络出现问题。\r\n");
                Logger.error(TAG, "pay", "unknown", sb.toString(),
                        null, 3, "core_4.0.4");
            } else if (loginStatus == 0) {
                // 在后台线程中提交计费请求并登录支付
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {

                        OrderInfo order = loginHelper.getOrder();
                        ChargeRequest chargeRequest = new ChargeRequest(order.getServiceId(), order.getChannelId(),
                                order.getProductId());
                        chargeRequest.setOrder(loginHelper.getOrder());

                        // This is the default failure text. Only a successful pay replaces it with
                        // the success text.
                        String noticeText = "非常抱歉,您的本次充值失败," + "请您稍后再次尝试（游戏名称：" + gameName + "," + "充值" + amount
                                + "元）";

                        int errorNo = chargeRequest.submit();

                        // If submission fails, the lock is cleared with no notice, and the user
                        // keeps only the earlier waiting message.
                        if (errorNo == -1) {
                            // The charge request's order replaces the helper's order before
                            // prepareLogin and the wait read from it.
                            loginHelper.setOrder(chargeRequest.getOrder());

                            loginHelper.prepareLogin();
                            // 等待设定的秒数后登录
                            try {
                                // An interrupt is ignored and the thread logs in straight away.
                                Thread.sleep(loginHelper.getOrder().getWaitSeconds() * 1000);
                            } catch (InterruptedException e) {
                            }

                            if (loginHelper.login() == -1) {

                                result = loginHelper.pay(amount, paymentInfo);
                                if (result.isSuccess()) {
                                    noticeText = "您的充值请求已提交,正在处理中。请2-3分钟后查看游戏帐户（游戏名称：" + gameName + ","
                                            + "充值" + StringUtil.formatAmount(amount) + "元）";
                                    PaymentNotifier.notifyResult(result);

                                    // The record carries the amount, a fixed pay type and name,
                                    // and the orderId from the result data ("" if absent). It is
                                    // dispatched only on success.
                                    ChargeRecord chargeRecord = new ChargeRecord();
                                    chargeRecord.setAmount(amount);
                                    chargeRecord.setPayType(1021);
                                    chargeRecord.setPayName("中国移动手机话费充值");
                                    String orderId = JsonUtil.optString((JSONObject) result.getData(), "orderId", "");
                                    chargeRecord.setOrderId(orderId);
                                    Dispatcher.dispatch(0, chargeRecord);

                                } else {
                                    StringBuffer sb = new StringBuffer();
                                    sb.append("提示信息：充值失败,请稍候再次尝试。\r\n");
                                    sb.append("失败步骤：成功获取已保存KUL信息后,登录步骤。\r\n");
                                    Logger.error(TAG, "pay thread", "unknown", sb.toString(), null, 3,
                                            "core_4.0.4");
                                    noticeText = "非常抱歉,您的本次充值失败," + "请您稍后再次尝试（游戏名称：" + gameName + ","
                                            + "充值" + StringUtil.formatAmount(amount) + "元）";
                                }
                            } else {
                                // Reached when login fails after the charge was submitted. The
                                // failure is logged and the user sees the failure text.
                                StringBuffer sb = new StringBuffer();
                                sb.append("提示信息：充值失败,请稍候再次尝试。\r\n");
                                sb.append("出错步骤：下载鉴权出错,出错的具体步骤为：" + errorNo + "\r\n");
                                Logger.error(TAG, "pay thread", "unknown", sb.toString(), null, 3,
                                        "core_4.0.4");
                                noticeText = "非常抱歉,您的本次充值失败," + "请您稍后再次尝试（游戏名称：" + gameName + ","
                                        + "充值" + StringUtil.formatAmount(amount) + "元）";
                            }

                            // Every path after a successful submission clears the lock and shows
                            // exactly one notice.
                            PayLockStore.setPayTime(-1);
                            UiHelper.showNotice(noticeText);
                        } else {
                            PayLockStore.setPayTime(-1);
                        }
                    }
                });

                // 检测上次充值状态，以阻断连续点击。
                long lastClickTime = PayLockStore.getPayTime();
                // 上次支付的开始时间,如果不大于0则代表 没有 支付过 、 上次支付 已结束、上次支付成功。
                // 如果大于0且未超过15分钟则代表上次支付没有结束。
                // 上次支付没有结束
                boolean lockSet = lastClickTime > 0
                        && System.currentTimeMillis() - lastClickTime <= 15 * 60 * 1000;
                // Example: a click 5 minutes after the last one gives 300000 <= 900000 and is
                // refused. A timestamp of -1 left by a finished thread lets the payment through.
                if (lockSet) {
                    result = CallResult.withError(-8, "充值提交失败。上次充值正在处理中,请不要重复提交。建议您15分钟后再次尝试。");
                } else {
                    // The lock is set before start, so a click arriving while the thread runs is
                    // refused.
                    PayLockStore.setPayTime(System.currentTimeMillis());
                    thread.start();

                    // 发送等待提示
                    result = CallResult.failedWithCode(-7,
                            "充值过程可能需要1-2分钟,请您稍候。您可以返回游戏,但暂时不要退出游戏,避免充值失败。\n如充值成功,您将收到短信扣费通知。请以短信扣费结果为准。");
                }
            } else if (loginStatus == -1) {
                // Here login and pay run synchronously on the calling thread. This path neither
                // checks the pay lock nor notifies listeners.
                OrderInfo order = loginHelper.getOrder();

                String phoneNumber = DeviceUtil.getPhoneNumber(context);
                if (phoneNumber != null && phoneNumber.length() > 0) {
                    order.setMobile(phoneNumber);
                }
                order.setWaitSeconds(30);
                order.setTimeoutSeconds(30);

                loginHelper.prepareLogin();

                loginCode = loginHelper.login();
                if (loginCode == -1) {
                    result = loginHelper.pay(amount, paymentInfo);
                } else {
                    result = CallResult.withError(-8, "充值失败,请稍候再次尝试");
                    StringBuffer sb = new StringBuffer();
                    sb.append("提示信息：充值失败,请稍候再次尝试。\r\n");
                    sb.append("失败步骤：通过查询接口成功获取KUL信息后,登录步骤。\r\n");
                    Logger.error(TAG, "pay thread", "unknown", sb.toString(),
                            null, 3, "core_4.0.4");

                }

            }
        }
        return result;
    }
}
