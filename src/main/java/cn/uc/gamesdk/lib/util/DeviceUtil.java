/*
 * Reads the line number and the subscriber id from the TelephonyManager. A SecurityException from
 * a missing permission gives null. The tests set both values through Robolectric's
 * TelephonyManager shadow.
 */
package cn.uc.gamesdk.lib.util;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * 读取手机号和 IMSI，没有权限或读取失败时返回 null。
 */
public class DeviceUtil {

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static String getPhoneNumber(Context context) {
        try {
            // Without any exception, this can still be null when the device has no number to
            // report.
            return telephony(context).getLine1Number();
        } catch (SecurityException e) {
            return null;
        }
    }

    public static String getImsi(Context context) {
        try {
            return telephony(context).getSubscriberId();
        } catch (SecurityException e) {
            return null;
        }
    }
}
