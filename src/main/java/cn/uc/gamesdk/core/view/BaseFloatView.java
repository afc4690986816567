/*
 * Base for float windows that stack an optional top bar above a SdkWebView inside a frame owned by
 * the subclass. A subclass must assign rootFrame before initUI and may build the bar in topBar. It
 * receives page start and finish through the onPageStarted and onPageFinished hooks. The static
 * showingView tracks the latest instance marked as showing, which DialogManager reads. Back key
 * presses walk the web history unless the page has bound the back button.
 */
package cn.uc.gamesdk.core.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.uc.gamesdk.lib.util.DensityUtil;

import org.json.JSONObject;

/**
 * 悬浮窗的基类：顶部条和其下的网页，放在 rootFrame 中。
 */
public abstract class BaseFloatView {

    /**
     * Set by setShowing(true) and not cleared by setShowing(false), so it can still point to a
     * hidden view.
     */
    private static BaseFloatView showingView = null;

    protected Activity hostActivity;

    protected Bundle extra;

    protected FrameLayout rootFrame = null;

    protected SdkWebView webView = null;

    protected TextView titleView = null;

    protected View topBarView = null;

    /**
     * Passed to DensityUtil.dp as the bar height in initUI, and left at 0 unless a subclass sets
     * it.
     */
    protected int topBarHeightDip = 0;

    private boolean showing = false;

    /** 网页绑定了返回键时，返回键不在网页历史中后退。 */
    private boolean bindBack = false;

    public BaseFloatView(Activity activity, Bundle extra) {
        this.hostActivity = activity;
        this.extra = extra;
    }

    public static BaseFloatView getShowingView() {
        return showingView;
    }

    public Activity getActivity() {
        return hostActivity;
    }

    public boolean isShowing() {
        return showing;
    }

    public void setShowing(boolean showing) {
        this.showing = showing;
        if (showing) {
            showingView = this;
        }
    }

    public void bindBackButton(boolean bindBack) {
        this.bindBack = bindBack;
    }

    public void setTopBarTitle(String title, boolean update) {
        // Changes the label only when update is true and both the view and the title exist.
        // Otherwise the call does nothing.
        if (update && titleView != null && title != null) {
            titleView.setText(title);
        }
    }

    /**
     * 子类构建顶部条，标题取自 extra 的 "title"。
     */
    protected View topBar(String title) {
        // The base returns topBarView as it is, so with neither an override nor an assigned view
        // no bar is added.
        return topBarView;
    }

    /**
     * 建立网页和顶部条，放入 rootFrame，再载入 url。
     */
    public void initUI(String url) {
        webView = new SdkWebView(hostActivity);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Forward to the hooks. BaseFloatView.this is needed because the anonymous client
                // has its own methods with the same names.
                BaseFloatView.this.onPageStarted(url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                BaseFloatView.this.onPageFinished(url);
            }
        });
        // A null extra gives a null title instead of an exception.
        View bar = topBar(extra == null ? null : extra.getString("title"));
        LinearLayout column = new LinearLayout(hostActivity);
        column.setOrientation(LinearLayout.VERTICAL);
        if (bar != null) {
            // The bar keeps a fixed height, and the web view below gets height 0 with weight 1 so
            // it fills what is left.
            column.addView(bar, LayoutParams.MATCH_PARENT, DensityUtil.dp(topBarHeightDip));
        }
        column.addView(webView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
        // Clearing first lets initUI run again without stacking old columns.
        rootFrame.removeAllViews();
        rootFrame.addView(column, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        webView.loadUrl(url);
    }

    /**
     * 在网页历史中后退一步，后退了则返回 true。
     */
    public boolean backHistory() {
        // Also returns false when the web view has no history, leaving the back key to the caller.
        if (bindBack || !webView.canGoBack()) {
            return false;
        }
        webView.goBack();
        return true;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is consumed, and only when the history moved back. Returning false
        // lets the host handle the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return backHistory();
        }
        return false;
    }

    public void onPageStarted(String url) {
    }

    public void onPageFinished(String url) {
    }

    public abstract void addView();

    public abstract void removeView();

    public abstract void setUIConfig(JSONObject json);
}
