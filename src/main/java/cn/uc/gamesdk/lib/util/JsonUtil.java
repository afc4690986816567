package cn.uc.gamesdk.lib.util;

import org.json.JSONObject;

/**
 * Null-tolerant JSON reads.
 */
public class JsonUtil {
    /**
     * json 为 null 或没有 key 时返回 defaultValue。
     */
    public static String optString(JSONObject json, String key, String defaultValue) {
        if (json == null) {
            return defaultValue;
        }
        // Non-string values come back as their text, for example 3 becomes "3".
        return json.optString(key, defaultValue);
    }
}
