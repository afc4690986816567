/*
 * Fixed pair of the mobile number and KUL taken from a charge reply, both set once in the
 * constructor.
 */
package cn.uc.gamesdk.core.device.cmcc;

/**
 * 计费应答：手机号和 KUL。
 */
public class ChargeResult {
    private String mobile;

    private String kul;

    public ChargeResult(String mobile, String kul) {
        this.mobile = mobile;
        this.kul = kul;
    }

    public String getMobile() {
        return mobile;
    }

    public String getKul() {
        return kul;
    }
}
