/*
 * Drives the cmcc sign-in flow around one shared OrderInfo. checkAuthDownloaded looks for a KUL
 * saved locally under the IMSI, and queryLoginStatus asks the server and fills either the KUL or
 * the charge parameters. prepareLogin saves the order's KUL under the IMSI, login turns the KUL
 * and mobile into an Account, and pay submits a payment for that account. Each step reads or
 * writes the same order, so the KUL must be in the order before login, and login must succeed
 * before pay.
 */
package cn.uc.gamesdk.core.device.cmcc;

import cn.uc.gamesdk.lib.db.StoreProvider;
import cn.uc.gamesdk.lib.db.dao.OrderStore;
import cn.uc.gamesdk.lib.global.GlobalVars;
import cn.uc.gamesdk.lib.global.PaymentInfo;
import cn.uc.gamesdk.lib.model.OrderInfo;
import cn.uc.gamesdk.lib.net.CallResult;
import cn.uc.gamesdk.lib.net.ServerApi;
import cn.uc.gamesdk.lib.pref.PayLockStore;
import cn.uc.gamesdk.lib.util.DeviceUtil;
import cn.uc.gamesdk.lib.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 移动游戏平台的鉴权、登录和支付。checkAuthDownloaded、queryLoginStatus 和 login 返回 -1 表示成功或状态可用。
 */
public class LoginHelper {

    /**
     * Filled step by step. After setOrder, later steps read and write the new object instead.
     */
    private OrderInfo order = new OrderInfo();

    /**
     * Stays null until login returns -1, and pay needs it set.
     */
    private Account account = null;

    /**
     * 移动游戏平台帐号。
     */
    public static class Account {
        private String userId;

        private String loginKey;

        Account(String userId, String loginKey) {
            this.userId = userId;
            this.loginKey = loginKey;
        }

        public String getUserId() {
            return userId;
        }

        public String getLoginKey() {
            return loginKey;
        }
    }

    /**
     * Turns params into a JSON string and calls the named service. It is package-private so
     * ChargeRequest can use the same request path.
     */
    static CallResult call(String service, Map<String, Object> params) {
        return ServerApi.callService(null, service, new JSONObject(params).toString(), "core_4.0.4");
    }

    public OrderInfo getOrder() {
        return order;
    }

    public void setOrder(OrderInfo order) {
        this.order = order;
    }

    public Account getAccount() {
        return account;
    }

    /**
     * 本机 IMSI 已保存鉴权（KUL）时返回 -1，并把 KUL 和手机号放入订单，否则返回 0。
     */
    public int checkAuthDownloaded() {
        // StoreProvider builds a new OrderStore for each call. A null IMSI makes findByImsi return
        // null, so this returns 0.
        OrderInfo saved = StoreProvider.getOrderStore().findByImsi(DeviceUtil.getImsi(GlobalVars.context));
        // A saved row whose KUL is empty counts as not downloaded.
        if (saved == null || StringUtil.isEmpty(saved.getKul())) {
            return 0;
        }
        order.setKul(saved.getKul());
        order.setMobile(saved.getMobile());
        return -1;
    }

    /**
     * 向服务器查询本机 IMSI 的鉴权：查询失败返回 1；未鉴权返回 0，订单得到计费参数；已鉴权返回 -1，订单得到 KUL。
     */
    public int queryLoginStatus() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("imsi", DeviceUtil.getImsi(GlobalVars.context));
        CallResult result = call("cmcc.auth.query", params);
        JSONObject data = result.getJsonData();
        if (!result.isSuccess() || data == null) {
            return 1;
        }
        // Whether the kul key is present decides the branch, even when its value is empty. The
        // charge parameters are read only when it is absent.
        if (data.has("kul")) {
            order.setKul(data.optString("kul"));
            order.setMobile(data.optString("mobile"));
            return -1;
        }
        // Missing keys become empty strings through optString.
        order.setServiceId(data.optString("serviceId"));
        order.setChannelId(data.optString("channelId"));
        order.setProductId(data.optString("productId"));
        return 0;
    }

    /**
     * 按本机 IMSI 保存订单的鉴权，下次 checkAuthDownloaded 即可找到。
     */
    public void prepareLogin() {
        String imsi = DeviceUtil.getImsi(GlobalVars.context);
        // Without an IMSI nothing is stored, since IMSI is the table key.
        if (StringUtil.isEmpty(imsi)) {
            return;
        }
        // Put the IMSI on the order so that update's WHERE clause and insert's key column both get
        // it.
        order.setImsi(imsi);
        OrderStore orderStore = StoreProvider.getOrderStore();
        // Look up first to choose between update and insert, because a plain insert on an IMSI
        // already stored would clash with the primary key.
        if (orderStore.findByImsi(imsi) != null) {
            orderStore.update(order);
        } else {
            orderStore.insert(order);
        }
    }

    /**
     * 以订单的 KUL 和手机号登录移动游戏平台，得到帐号时返回 -1，否则返回 1。已保存的登录 key 在被清除之前继续使用。
     */
    public int login() {
        Map<String, Object> params = new HashMap<String, Object>();
        // Both values come from the order, so they must be filled first, for example by
        // checkAuthDownloaded or queryLoginStatus.
        params.put("kul", order.getKul());
        params.put("mobile", order.getMobile());
        CallResult result = call("cmcc.login", params);
        JSONObject data = result.getJsonData();
        if (!result.isSuccess() || data == null) {
            return 1;
        }
        // When PayLockStore has no key yet, the reply's loginKey is saved, so the first successful
        // login fixes the key used by later logins.
        String loginKey = PayLockStore.getLoginKey();
        if (StringUtil.isEmpty(loginKey)) {
            loginKey = data.optString("loginKey");
            PayLockStore.setLoginKey(loginKey);
        }
        account = new Account(data.optString("userId"), loginKey);
        return -1;
    }

    /**
     * 以帐号、金额和支付参数向服务器提交支付，成功时数据带有 orderId。
     */
    public CallResult pay(float amount, PaymentInfo paymentInfo) {
        Map<String, Object> params = new HashMap<String, Object>();
        // account must have been set by a login that returned -1.
        params.put("userId", account.getUserId());
        params.put("loginKey", account.getLoginKey());
        // amount is a float and becomes a JSON number in the request body.
        params.put("amount", amount);
        params.put("customInfo", paymentInfo.getCustomInfo());
        return call("ucid.pay.cmcc", params);
    }
}
