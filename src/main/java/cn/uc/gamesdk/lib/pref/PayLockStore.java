/*
 * Reads and writes two values in one private SharedPreferences file opened from
 * GlobalVars.context, which must be set before any call. Each setter uses commit(), so the value
 * is on disk when it returns.
 */
package cn.uc.gamesdk.lib.pref;

import android.content.Context;
import android.content.SharedPreferences;

import cn.uc.gamesdk.lib.global.GlobalVars;

/**
 * 充值锁（上次充值开始时间）和移动游戏平台登录 key，保存在 SharedPreferences 中。
 */
public class PayLockStore {
    private static final String PREFS_NAME = "uc_gamesdk_pay";

    private static SharedPreferences prefs() {
        return GlobalVars.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 0 means nothing was ever stored; the tests wait for -1 as the sign that a charge has ended.
     */
    public static long getPayTime() {
        return prefs().getLong("payTime", 0);
    }

    public static void setPayTime(long payTime) {
        prefs().edit().putLong("payTime", payTime).commit();
    }

    public static String getLoginKey() {
        return prefs().getString("loginKey", null);
    }

    public static void setLoginKey(String loginKey) {
        prefs().edit().putString("loginKey", loginKey).commit();
    }
}
