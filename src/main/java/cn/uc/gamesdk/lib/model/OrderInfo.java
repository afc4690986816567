/*
 * Mutable bean carrying one order's charge parameters, timings, mobile number, KUL, IMSI and pay
 * key. LoginHelper and ChargeRequest fill it and read it in place, and OrderStore stores only its
 * IMSI, KUL and mobile.
 */
package cn.uc.gamesdk.lib.model;

/**
 * 移动话费充值订单。
 */
public class OrderInfo {
    /**
     * Every string field starts null, so a fresh order sends null values until it is filled.
     */
    private String serviceId = null;

    private String channelId = null;

    private String productId = null;

    /**
     * Both counts are in seconds and start at 0.
     */
    private int waitSeconds = 0;

    private int timeoutSeconds = 0;

    private String mobile = null;

    /**
     * Filled by checkAuthDownloaded, queryLoginStatus or ChargeRequest.submit, and sent by login.
     */
    private String kul = null;

    /**
     * Key of the stored row, set by prepareLogin or findByImsi.
     */
    private String imsi = null;

    private String payKey = null;

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public int getWaitSeconds() {
        return waitSeconds;
    }

    public void setWaitSeconds(int waitSeconds) {
        this.waitSeconds = waitSeconds;
    }

    public int getTimeoutSeconds() {
        return timeoutSeconds;
    }

    public void setTimeoutSeconds(int timeoutSeconds) {
        this.timeoutSeconds = timeoutSeconds;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getKul() {
        return kul;
    }

    public void setKul(String kul) {
        this.kul = kul;
    }

    public String getImsi() {
        return imsi;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public String getPayKey() {
        return payKey;
    }

    public void setPayKey(String payKey) {
        this.payKey = payKey;
    }
}
