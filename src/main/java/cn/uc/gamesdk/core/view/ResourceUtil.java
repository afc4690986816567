/*
 * Loads images packed on the class path through this class's class loader and decodes them with
 * Drawable.createFromStream.
 */
package cn.uc.gamesdk.core.view;

import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

/**
 * 从 jar 中按路径载入图片。
 */
public class ResourceUtil {

    /**
     * 图片不存在时返回 null。
     */
    public static Drawable getDrawable(String path) {
        InputStream in = ResourceUtil.class.getClassLoader().getResourceAsStream(path);
        if (in == null) {
            return null;
        }
        try {
            return Drawable.createFromStream(in, path);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * 带 .9 块的图片得到 NinePatchDrawable，没有 .9 块的得到普通的 BitmapDrawable。
     */
    public static Drawable getNinePatchDrawable(String path) {
        return getDrawable(path);
    }
}
