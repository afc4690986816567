/*
 * String helpers: emptiness checks that treat null as empty, and amount formatting to two
 * decimals.
 */
package cn.uc.gamesdk.lib.util;

import java.util.Locale;

public class StringUtil {
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /**
     * 金额保留两位小数，如 10 写作 "10.00"。
     */
    public static String formatAmount(float amount) {
        // Locale.US keeps a dot as the separator whatever the device locale, and rounding applies,
        // so 9.999f prints as "10.00".
        return String.format(Locale.US, "%.2f", amount);
    }
}
