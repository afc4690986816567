/*
 * Sends a charge for one service, channel and product to the cmcc.charge service with the device
 * IMSI and the order's mobile number, then copies the returned mobile and KUL into the order.
 * setOrder stores the caller's object, so submit changes that OrderInfo in place.
 */
package cn.uc.gamesdk.core.device.cmcc;

import cn.uc.gamesdk.lib.global.GlobalVars;
import cn.uc.gamesdk.lib.model.OrderInfo;
import cn.uc.gamesdk.lib.net.CallResult;
import cn.uc.gamesdk.lib.util.DeviceUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 向移动游戏平台提交计费，计费成功时得到 KUL。
 */
public class ChargeRequest {

    private String serviceId;

    private String channelId;

    private String productId;

    /**
     * Starts as an empty order, so without setOrder the mobile sent is null.
     */
    private OrderInfo order = new OrderInfo();

    /**
     * Stays null until a submit succeeds.
     */
    private ChargeResult result = null;

    public ChargeRequest(String serviceId, String channelId, String productId) {
        this.serviceId = serviceId;
        this.channelId = channelId;
        this.productId = productId;
    }

    public void setOrder(OrderInfo order) {
        this.order = order;
    }

    public OrderInfo getOrder() {
        return order;
    }

    public ChargeResult getResult() {
        return result;
    }

    /**
     * 计费被接受时返回 -1，订单得到应答的 KUL 和手机号；否则返回失败的步骤：1 为计费请求。
     */
    public int submit() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("serviceId", serviceId);
        params.put("channelId", channelId);
        params.put("productId", productId);
        params.put("imsi", DeviceUtil.getImsi(GlobalVars.context));
        params.put("mobile", order.getMobile());
        CallResult callResult = LoginHelper.call("cmcc.charge", params);
        JSONObject data = callResult.getJsonData();
        // A success flag with no JSON data still counts as a failure of step 1.
        if (!callResult.isSuccess() || data == null) {
            return 1;
        }
        // optString gives an empty string for a missing key, so a reply without kul still returns
        // -1 with an empty KUL.
        result = new ChargeResult(data.optString("mobile"), data.optString("kul"));
        order.setMobile(result.getMobile());
        order.setKul(result.getKul());
        return -1;
    }
}
