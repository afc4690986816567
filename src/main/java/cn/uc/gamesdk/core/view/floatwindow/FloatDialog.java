/*
 * Dialog without a title bar whose window can be pinned to an absolute screen position.
 */
package cn.uc.gamesdk.core.view.floatwindow;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * 没有标题的悬浮窗对话框，放在 setOriginPoint 给出的位置。
 */
public class FloatDialog extends Dialog {

    public FloatDialog(Activity activity, boolean cancelable, OnCancelListener cancelListener) {
        super(activity, cancelable, cancelListener);
        // This must run before content is set, as requestWindowFeature requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * 窗口左上角放在屏幕的 (originPoint[0], originPoint[1])。
     */
    public void setOriginPoint(int[] originPoint) {
        Window window = getWindow();
        // LEFT|TOP gravity makes lp.x and lp.y offsets from the top-left corner of the screen
        // instead of shifts from the centre.
        window.setGravity(Gravity.LEFT | Gravity.TOP);
        WindowManager.LayoutParams lp = window.getAttributes();
        // originPoint needs at least two entries.
        lp.x = originPoint[0];
        lp.y = originPoint[1];
        window.setAttributes(lp);
    }
}
