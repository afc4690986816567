/*
 * Mutable record of one successful charge, filled through setters; its fields stay zero or null
 * until set. The tests read it from a message dispatched under id 0 and compare its order id with
 * the one the pay listener received.
 */
package cn.uc.gamesdk.lib.record;

/**
 * 充值成功后分发给游戏的记录。
 */
public class ChargeRecord {
    private float amount = 0;

    private int payType = 0;

    private String payName = null;

    private String orderId = null;

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public String getPayName() {
        return payName;
    }

    public void setPayName(String payName) {
        this.payName = payName;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
