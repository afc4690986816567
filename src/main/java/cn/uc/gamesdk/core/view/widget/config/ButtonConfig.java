package cn.uc.gamesdk.core.view.widget.config;

/**
 * 按钮的配置，与文字部分的配置相同。
 */
public class ButtonConfig extends TextConfig {
}
