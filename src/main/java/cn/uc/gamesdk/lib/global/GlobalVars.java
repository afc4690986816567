/*
 * Static state shared by the SDK. context is read by StoreProvider, UiHelper and the cmcc helpers.
 */
package cn.uc.gamesdk.lib.global;

import android.content.Context;

/**
 * 游戏调用方设置的全局数据。
 */
public class GlobalVars {
    public static Context context = null;

    public static String currentSid = null;

    public static String gameName = null;

    public static int ucid = 0;
}
