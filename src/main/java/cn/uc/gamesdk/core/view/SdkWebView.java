/*
 * WebView with JavaScript turned on, whose visibility and background can be set from a JSON
 * object.
 */
package cn.uc.gamesdk.core.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;

import org.json.JSONObject;

/**
 * 悬浮窗中的网页，页面可以通过 setConfig 设置其属性。
 */
public class SdkWebView extends WebView {

    public SdkWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
    }

    /**
     * 读取 "visible" 和 "backgroundColor"，与顶部条的设置相同。
     */
    public void setConfig(JSONObject config) {
        // Only keys that are present are applied. visible false uses GONE, so the view also takes
        // no layout space.
        if (config.has("visible")) {
            setVisibility(config.optBoolean("visible") ? View.VISIBLE : View.GONE);
        }
        if (config.has("backgroundColor")) {
            // backgroundColor must be a string Color.parseColor accepts, such as "#ff7700".
            setBackgroundColor(Color.parseColor(config.optString("backgroundColor", "")));
        }
    }
}
