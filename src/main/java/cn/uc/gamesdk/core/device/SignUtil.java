/*
 * Signs a string with a base64 private key, then checks the new signature against a base64 public
 * key before returning it inside a CallResult.
 */
package cn.uc.gamesdk.core.device;

import android.util.Base64;

import cn.uc.gamesdk.lib.log.Logger;
import cn.uc.gamesdk.lib.net.CallResult;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import org.json.JSONObject;

public class SignUtil {
    private static final String TAG = "SignUtil";

    /**
     * 用 base64 私钥对 content 签名并以公钥校验，签名（base64）放在数据的 "result" 中；密钥无法载入或校验失败时返回失败结果。
     */
    public static CallResult sign(String content, String privateKey, String publicKey, String type) {
        try {
            KeyFactory keyFactory = KeyFactory.getInstance(type);
            byte[] bytes = content.getBytes("UTF-8");
            // The algorithm name is built from type, so type "RSA" gives "SHA1withRSA", and the
            // same type picks the KeyFactory for both keys.
            Signature signature = Signature.getInstance("SHA1with" + type);
            signature.initSign(keyFactory.generatePrivate(
                    new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT))));
            signature.update(bytes);
            byte[] signed = signature.sign();
            // The same Signature object is reused for checking, so initVerify resets it and the
            // content bytes must be fed in again before verify.
            signature.initVerify(keyFactory.generatePublic(
                    new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT))));
            signature.update(bytes);
            if (!signature.verify(signed)) {
                return CallResult.failed("签名校验失败");
            }
            JSONObject data = new JSONObject();
            // NO_WRAP keeps the base64 signature on one line with no line breaks.
            data.put("result", Base64.encodeToString(signed, Base64.NO_WRAP));
            return CallResult.withData(data, "");
        } catch (Exception e) {
            Logger.warn(TAG, "sign", "签名失败: " + e);
            return CallResult.failed("签名失败");
        }
    }
}
