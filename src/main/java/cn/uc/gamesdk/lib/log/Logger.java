/*
 * Thin wrappers over android.util.Log that put the method name in brackets before each message.
 */
package cn.uc.gamesdk.lib.log;

import android.util.Log;

/**
 * 日志输出，写入 android.util.Log。
 */
public class Logger {

    /**
     * For method "sign" and message "x" this gives "[sign] x".
     */
    private static String line(String method, String msg) {
        return "[" + method + "] " + msg;
    }

    public static void debug(String tag, String method, String msg) {
        Log.d(tag, line(method, msg));
    }

    public static void info(String tag, String method, String msg) {
        Log.i(tag, line(method, msg));
    }

    public static void warn(String tag, String method, String msg) {
        Log.w(tag, line(method, msg));
    }

    public static void error(String tag, String method, String msg, Throwable e) {
        Log.e(tag, line(method, msg), e);
    }

    public static void error(String tag, String method, String type, String msg, Throwable e,
            int code, String version) {
        // Puts type, code and version before the message, so method "m", type "net", code 3 and
        // version "v" give "[m] net/3/v msg".
        Log.e(tag, line(method, type + "/" + code + "/" + version + " " + msg), e);
    }

    public static void debugEvent(String tag, String module, String event, String data) {
        // No brackets here: module "pay", event "done" and data "{}" give "event pay.done {}".
        Log.d(tag, "event " + module + "." + event + " " + data);
    }
}
