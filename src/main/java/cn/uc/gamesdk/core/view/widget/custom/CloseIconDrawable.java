/*
 * Draws two diagonal lines that form a cross, sized and coloured by a Config applied through
 * setConfig. The intrinsic size comes from the config, and the cross is centred within that size,
 * measured from the top-left of the bounds.
 */
package cn.uc.gamesdk.core.view.widget.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * 关闭按钮的叉：crossWidth x crossHeight，线宽 strokeWidth，颜色 color，居中于 width x height。
 */
public class CloseIconDrawable extends Drawable {

    /**
     * The default Config has every size at 0, and its colour is not applied to the paint until
     * setConfig runs.
     */
    private Config config = new Config();

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Inner non-static class, so a Config is created through an instance, for example drawable.new
     * Config().
     */
    public class Config {
        public int width;

        public int height;

        public int crossWidth;

        public int crossHeight;

        public int strokeWidth;

        public String color = "#ffffff";
    }

    public CloseIconDrawable(Context context) {
        // Round caps give the cross rounded line ends.
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setConfig(Config config) {
        this.config = config;
        paint.setColor(Color.parseColor(config.color));
        paint.setStrokeWidth(config.strokeWidth);
        // Asks whatever holds this drawable to redraw it with the new settings.
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        // Centring uses the config size, not the bounds size: width 30 and crossWidth 12 put left
        // at bounds.left + 9.
        float left = getBounds().left + (config.width - config.crossWidth) / 2f;
        float top = getBounds().top + (config.height - config.crossHeight) / 2f;
        float right = left + config.crossWidth;
        float bottom = top + config.crossHeight;
        // One line runs from top-left to bottom-right, the other from bottom-left to top-right.
        canvas.drawLine(left, top, right, bottom, paint);
        canvas.drawLine(left, bottom, right, top, paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return config.width;
    }

    @Override
    public int getIntrinsicHeight() {
        return config.height;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
