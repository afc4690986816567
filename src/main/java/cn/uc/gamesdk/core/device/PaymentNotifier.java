/*
 * Keeps one static payment listener and forwards each payment result to it, so results sent while
 * no listener is set are dropped.
 */
package cn.uc.gamesdk.core.device;

import cn.uc.gamesdk.lib.net.CallResult;
import cn.uc.gamesdk.lib.net.ResultCallback;

/**
 * 把支付结果交给游戏设置的支付监听。
 */
public class PaymentNotifier {
    private static ResultCallback payListener = null;

    public static void setPayListener(ResultCallback listener) {
        payListener = listener;
    }

    public static void notifyResult(CallResult result) {
        if (payListener != null) {
            payListener.onResult(result);
        }
    }
}
