/*
 * Bundles the settings for a notice dialog into title, content, close button and button configs,
 * with the defaults filled in by the constructor.
 */
package cn.uc.gamesdk.core.view.widget.notice;

import cn.uc.gamesdk.core.view.widget.config.ButtonConfig;
import cn.uc.gamesdk.core.view.widget.config.TextConfig;
import cn.uc.gamesdk.lib.util.DensityUtil;

/**
 * 公告对话框的配置。width、height 为 dip，其余尺寸为像素。默认值为一个标题为“提示”、带关闭按钮和“确定”按钮的公告，只需设置内容文字。
 */
public class NoticeDialogConfig {
    public int width = 280;

    public int height = 200;

    public int leftMargin = 0;

    public int topMargin = 0;

    public int rightMargin = 0;

    public int bottomMargin = 0;

    public TextConfig titleConfig = new TextConfig();

    public TextConfig contentConfig = new TextConfig();

    public ButtonConfig closeBtnConfig = new ButtonConfig();

    public ButtonConfig btnConfig = new ButtonConfig();

    /**
     * DensityUtil.dip2px turns the default dip sizes into pixels when the config is built, so each
     * instance reflects the density known at that moment.
     */
    public NoticeDialogConfig() {
        titleConfig.text = "提示";
        titleConfig.textColor = "#ffffff";
        titleConfig.textSize = 18;
        // Only the title height is set, so its width stays MATCH_PARENT.
        titleConfig.height = DensityUtil.dip2px(40);

        // The close button is a 30 by 30 dip square held 5 dip from the right edge.
        closeBtnConfig.width = DensityUtil.dip2px(30);
        closeBtnConfig.height = DensityUtil.dip2px(30);
        closeBtnConfig.rightMargin = DensityUtil.dip2px(5);

        // contentConfig keeps the TextConfig defaults apart from its margins, so its text stays
        // empty until the caller sets it, as UiHelper.showNotice does.
        contentConfig.leftMargin = DensityUtil.dip2px(15);
        contentConfig.rightMargin = DensityUtil.dip2px(15);
        contentConfig.topMargin = DensityUtil.dip2px(15);
        contentConfig.bottomMargin = DensityUtil.dip2px(10);

        btnConfig.text = "确定";
        btnConfig.textColor = "#ffffff";
        btnConfig.width = DensityUtil.dip2px(120);
        btnConfig.height = DensityUtil.dip2px(40);
        btnConfig.bottomMargin = DensityUtil.dip2px(15);
    }
}
