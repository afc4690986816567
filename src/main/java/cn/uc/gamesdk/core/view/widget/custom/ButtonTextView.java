/*
 * Gravity and clickability are fixed at construction, and the caller adds listeners.
 */
package cn.uc.gamesdk.core.view.widget.custom;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 当作按钮使用的 TextView：文字居中，可以点击。
 */
public class ButtonTextView extends TextView {

    public ButtonTextView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setClickable(true);
    }
}
