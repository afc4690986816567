/*
 * Holds the custom info string that LoginHelper.pay sends as customInfo, empty by default.
 */
package cn.uc.gamesdk.lib.global;

/**
 * 游戏传入的支付参数。
 */
public class PaymentInfo {
    private String customInfo = "";

    public String getCustomInfo() {
        return customInfo;
    }

    public void setCustomInfo(String customInfo) {
        this.customInfo = customInfo;
    }
}
