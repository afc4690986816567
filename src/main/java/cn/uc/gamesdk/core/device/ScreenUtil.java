/*
 * Reads the platform's status_bar_height dimension resource to give the status bar height in
 * pixels.
 */
package cn.uc.gamesdk.core.device;

import android.content.Context;
import android.content.res.Resources;

public class ScreenUtil {
    /**
     * 系统状态栏的高度（像素），系统没有给出时为 0。
     */
    public static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when no such resource exists, which is why 0 is the fallback.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
