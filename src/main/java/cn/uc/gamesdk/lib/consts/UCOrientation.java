/*
 * The two screen orientations the SDK can be set to, with SdkConfig defaulting to PORTRAIT.
 */
package cn.uc.gamesdk.lib.consts;

/**
 * 游戏的屏幕方向。
 */
public enum UCOrientation {
    PORTRAIT, LANDSCAPE
}
