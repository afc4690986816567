/*
 * Plain mutable settings for one text widget. The defaults give dark 16 sp text filling the width
 * on a white background.
 */
package cn.uc.gamesdk.core.view.widget.config;

import android.view.ViewGroup.LayoutParams;

/**
 * 文字部分的配置。宽、高和边距为像素，textSize 为 sp。
 */
public class TextConfig {
    public boolean visibile = true;

    public String text = "";

    public String textColor = "#333333";

    public int textSize = 16;

    public int width = LayoutParams.MATCH_PARENT;

    public int height = LayoutParams.WRAP_CONTENT;

    public int leftMargin = 0;

    public int topMargin = 0;

    public int rightMargin = 0;

    public int bottomMargin = 0;

    public String bgColor = "#ffffff";
}
