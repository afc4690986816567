/*
 * Builds a vertical dialog body in code: a title, a message that takes the spare height, and a row
 * of two equal buttons. Click handling for the buttons is supplied later through setExitListener
 * and setContinueListener.
 */
package cn.uc.gamesdk.core.view.floatwindow;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.uc.gamesdk.core.view.widget.custom.ButtonTextView;
import cn.uc.gamesdk.lib.util.DensityUtil;

/**
 * 确认对话框的内容：标题、信息和退出、继续两个按钮。
 */
public class ConfirmView extends LinearLayout {

    private TextView exitButton;

    private TextView continueButton;

    public ConfirmView(Context context, String title, String message, String exitText,
            String continueText) {
        super(context);
        setOrientation(VERTICAL);
        // 10 dp in pixels, used for the outer padding and, halved, for the gap around each button.
        int pad = DensityUtil.dpToPx(context, 10);
        setPadding(pad, pad, pad, pad);

        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(18);
        addView(titleView);

        TextView messageView = new TextView(context);
        messageView.setText(message);
        messageView.setTextColor(Color.DKGRAY);
        messageView.setGravity(Gravity.CENTER_VERTICAL);
        // Height 0 with weight 1 makes the message fill the space between the title and the
        // buttons.
        addView(messageView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));

        LinearLayout buttons = new LinearLayout(context);
        exitButton = button(context, exitText, Color.parseColor("#888888"));
        continueButton = button(context, continueText, Color.parseColor("#ff7700"));
        // Width 0 with weight 1 splits the row evenly, and one params object serves both buttons.
        LayoutParams buttonParams = new LayoutParams(0, DensityUtil.dpToPx(context, 36), 1.0f);
        // With pad at 10 dp, each button gets 5 dp on either side, so 10 dp lies between them.
        buttonParams.setMargins(pad / 2, 0, pad / 2, 0);
        buttons.addView(exitButton, buttonParams);
        buttons.addView(continueButton, buttonParams);
        addView(buttons);
    }

    /**
     * White text on a flat colour background. ButtonTextView centres the text and makes it
     * clickable.
     */
    private static TextView button(Context context, String text, int color) {
        TextView button = new ButtonTextView(context);
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(color);
        return button;
    }

    public void setExitListener(View.OnClickListener listener) {
        exitButton.setOnClickListener(listener);
    }

    public void setContinueListener(View.OnClickListener listener) {
        continueButton.setOnClickListener(listener);
    }
}
