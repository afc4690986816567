/*
 * Holds the game's screen orientation in one static field, portrait unless set.
 */
package cn.uc.gamesdk.core.config;

import cn.uc.gamesdk.lib.consts.UCOrientation;

/**
 * 游戏设置的 SDK 配置。
 */
public class SdkConfig {
    public static UCOrientation orientation = UCOrientation.PORTRAIT;
}
