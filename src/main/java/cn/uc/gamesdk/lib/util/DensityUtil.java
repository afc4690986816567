/*
 * Converts between dp, px and sp using display density. It also scales sizes by how the screen's
 * short side compares with 320dp. The helpers without a Context depend on GlobalVars.context being
 * set first.
 */
package cn.uc.gamesdk.lib.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import cn.uc.gamesdk.lib.global.GlobalVars;

/**
 * dp、px、sp 的换算。不带 Context 的方法使用 GlobalVars.context。
 */
public class DensityUtil {

    /** 屏幕短边为 320dp 时缩放比例为 1。 */
    private static final float BASE_SHORT_SIDE_DP = 320f;

    public static int dpToPx(Context context, int dp) {
        // Rounds to the nearest pixel: 10dp at density 1.5 gives 15px, and 3dp gives 4.5, which
        // rounds to 5.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int dp(int dp) {
        return dpToPx(GlobalVars.context, dp);
    }

    public static int dip2px(int dp) {
        return dp(dp);
    }

    public static float pxToSp(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().scaledDensity;
    }

    /**
     * 屏幕短边相对 320dp 的比例。
     */
    public static float getScreenScale() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        // Uses the system display metrics, not a Context. For example, 720x1280 px at density 2
        // has a 360dp short side, so the scale is 1.125.
        return Math.min(metrics.widthPixels, metrics.heightPixels) / metrics.density / BASE_SHORT_SIDE_DP;
    }

    public static int scaleDp(Context context, int dp) {
        // Converts to px first and then scales: 100dp at density 2 on that screen gives round(200
        // * 1.125) = 225.
        return Math.round(dpToPx(context, dp) * getScreenScale());
    }

    public static float scaleTextSize(float size, float scale) {
        return size * scale;
    }
}
