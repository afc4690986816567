/*
 * Builds a canonical text from parameters for signing, so the same map always gives the same
 * string whatever its iteration order.
 */
package cn.uc.gamesdk.lib.util;

import java.util.Map;
import java.util.TreeMap;

public class ParamsUtil {
    /**
     * 按 key 排序，写成 key=value 并以 & 连接；null 值写作空串。
     */
    public static String toSignString(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        // Copying into a TreeMap sorts keys in natural String order, so {b=2, a=null} becomes
        // "a=&b=2"; values are not URL-encoded.
        for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=')
                    .append(entry.getValue() == null ? "" : entry.getValue());
        }
        return sb.toString();
    }
}
