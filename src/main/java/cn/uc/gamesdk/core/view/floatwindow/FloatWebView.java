/*
 * Shows a web page in a floating dialog over the host activity, with a top bar holding a centred
 * title, a close button and a back button. The constructor locks the activity orientation from
 * SdkConfig and builds a translucent overlay. initUI builds rootFrame and swaps the scrollbar
 * thumb through reflection. addView then sizes the window and shows a dialog held in a static
 * field. removeView dismisses that dialog and needs addView to have created it. The back key walks
 * web history while the page can go back; otherwise it and the close button open a confirm dialog
 * that can end the payment through DialogManager.
 */
package cn.uc.gamesdk.core.view.floatwindow;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnKeyListener;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.uc.gamesdk.core.config.SdkConfig;
import cn.uc.gamesdk.core.device.ScreenUtil;
import cn.uc.gamesdk.core.manager.DialogManager;
import cn.uc.gamesdk.core.view.BaseFloatView;
import cn.uc.gamesdk.core.view.ResourceUtil;
import cn.uc.gamesdk.core.view.WebFrame;
import cn.uc.gamesdk.core.view.widget.drawable.DrawableStates;
import cn.uc.gamesdk.lib.consts.UCOrientation;
import cn.uc.gamesdk.lib.log.Logger;
import cn.uc.gamesdk.lib.util.DensityUtil;

import java.lang.reflect.Field;

import org.json.JSONObject;

/**
 * 使用webview 实现悬浮窗。
 */
public class FloatWebView extends BaseFloatView {

    private static final String TAG = "SdkFloatWebView";
    /**
     * Built in topBar and kept hidden until a finished page reports history to go back to.
     */
    private ImageView backButton;

    private ImageView closeButton = null;
    /**
     * A 0x99-alpha black layer added over rootFrame with the same size; it stays GONE except while
     * the exit confirmation is open on API levels below FROYO.
     */
    private WebFrame container = null; //主要包含 nativeview 和 webview
    private Object lock = new Object(); //控制多线程
    /**
     * Handed to FloatDialog as its cancel listener, so cancelling the floating dialog opens the
     * exit confirmation rather than closing silently.
     */
    private DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialogInterface) {
            Logger.debug(TAG, "cancel", "canceListener");
            showExitDialog();
        }
    };
    /**
     * Static, so every FloatWebView instance shares one floating dialog; addView creates one only
     * while this is null, and removeView clears it.
     */
    private static FloatDialog dialog = null; //悬浮窗
    private FrameLayout.LayoutParams layoutParams = null;

    protected void logOrientChange(String orientStr) {
        Logger.debug(TAG, "orientChange", "url=" + orientStr + " has disabled");
    }

    /**
     * Any orientation other than UCOrientation.PORTRAIT locks the activity to landscape.
     */
    public FloatWebView(Activity activity, Bundle extra) {
        super(activity, extra);
        if (UCOrientation.PORTRAIT == SdkConfig.orientation) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        container = new WebFrame(this);
        container.setBackgroundColor(0x99000000);
        container.setVisibility(View.GONE);
    }

    /**
     * 主要完成悬浮窗的展示与显示,需要在UI线程中操作
     */
    @Override
    public synchronized void addView() {
        synchronized (lock) {
            // A second addView while the dialog exists does nothing, so the window is never shown
            // twice.
            if (dialog == null) {
                dialog = new FloatDialog(getActivity(), false, cancelListener);
                Display display = hostActivity.getWindowManager().getDefaultDisplay();
                int screenWidth = display.getWidth();
                int screenHeight = display.getHeight();
                int[] originPoint = new int[2];
                int winWidth, winHeight;
                int statusBarHeight = ScreenUtil.getStatusBarHeight(hostActivity); //状态栏高度

                // Portrait uses a 300x481 dp window; if that is taller than the screen minus the
                // status bar, the height becomes that space minus 20 dp and the width keeps the
                // 300:481 ratio. For example, with screenHeight 800, status bar 50, dpToPx giving
                // 962 for 481 and 40 for 20: 962 > 750, so winHeight = 800-50-40 = 710 and
                // winWidth = 710*300/481 = 442 by integer division.
                if (UCOrientation.PORTRAIT == SdkConfig.orientation) { //竖屏
                    winWidth = DensityUtil.dpToPx(hostActivity, 300);
                    winHeight = DensityUtil.dpToPx(hostActivity, 481);
                    if (winHeight > (screenHeight - statusBarHeight)) {
                        winHeight = screenHeight - statusBarHeight - DensityUtil.dpToPx(hostActivity, 20);
                        winWidth = winHeight * 300 / 481;
                    }
                    // The portrait origin uses topBarHeightDip directly, giving {84, 44} after
                    // initUI sets it to 44; it is not passed through dpToPx.
                    originPoint[0] = 40 + topBarHeightDip;
                    originPoint[1] = topBarHeightDip;
                } else {  //横屏
                    winHeight = DensityUtil.dpToPx(hostActivity, 300);
                    winWidth = DensityUtil.dpToPx(hostActivity, 481);
                    if (winHeight > (screenHeight - statusBarHeight)) {
                        winHeight = screenHeight - statusBarHeight - DensityUtil.dpToPx(hostActivity, 20);
                        winWidth = winHeight * 481 / 300;
                    }
                    originPoint[0] = 100 + DensityUtil.scaleDp(hostActivity, 88);
                    originPoint[1] = DensityUtil.scaleDp(hostActivity, 88);
                }
                dialog.setOriginPoint(originPoint);
                // The same params are used for rootFrame and the overlay container, so the overlay
                // covers the web content exactly.
                layoutParams = new FrameLayout.LayoutParams(winWidth, winHeight, Gravity.LEFT | Gravity.TOP);
                dialog.setContentView(rootFrame, layoutParams);
                dialog.addContentView(container, layoutParams);
                // Only ACTION_DOWN is passed to onKeyDown; ACTION_UP and other actions return
                // false and are left to the dialog's default handling.
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        boolean flag = false;
                        switch(event.getAction()){
                            case KeyEvent.ACTION_DOWN:
                                flag = FloatWebView.this.onKeyDown(keyCode, event);
                                break;
                            case KeyEvent.ACTION_UP:
                                break;
                            default:
                                break;
                        }
                        return flag;
                    }
                });
                dialog.show();
                // The showing flag and DialogManager are updated only after show(), and only when
                // a dialog was created here.
                setShowing(true);
                DialogManager.getInstance().onFloatShown();
            }
        }
    }

    /**
     * 返回按钮的触发函数
     */
    @Override
    public boolean backHistory() {
        // The page is reloaded after the base class steps back, so the previous page is fetched
        // fresh and not shown from its earlier state.
        boolean flag = super.backHistory();
        webView.reload();
        return flag;
    }

    /**
     * 悬浮页面中控件的UI的初始化，子类需要实现的方法
     */
    @Override
    public void initUI(String url) {
        // rootFrame is created once; later calls reuse it and only rerun the base setup.
        if (rootFrame == null) {
            rootFrame = new WebFrame(this);
            rootFrame.setBackgroundColor(Color.TRANSPARENT);
            ((WebFrame) rootFrame).attachFloatView(this);
        }
        // addView reads this value for the portrait origin, so initUI must run before addView for
        // 44 to apply.
        topBarHeightDip = 44; //悬浮窗头的高是44.
        super.initUI(url); //初始化浮动窗口中的控件属性
        webView.setVerticalScrollBarEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        //修改滚动条样式
        try{
            // Follows View.mScrollCache, then its scrollBar, then that object's mVerticalThumb to
            // put in a nine-patch thumb. If any field is missing or blocked, the exception is
            // caught, a warning is logged and the default scrollbar stays.
            Field mScrollCacheField = View.class.getDeclaredField("mScrollCache");
            mScrollCacheField.setAccessible(true);
            Object mScrollCache = mScrollCacheField.get(webView);
            Field scrollBarField = mScrollCacheField.getType().getDeclaredField("scrollBar");
            scrollBarField.setAccessible(true);
            Object scrollBar = scrollBarField.get(mScrollCache);
            Field mVerticalThumbField = scrollBarField.getType().getDeclaredField("mVerticalThumb");
            mVerticalThumbField.setAccessible(true);
            mVerticalThumbField.set(scrollBar, ResourceUtil.getNinePatchDrawable("common/sdk_images/scroll.9.png"));
        } catch (Exception e){
            Logger.warn(TAG, "show", "替换对话框滚动条出错");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        // Back goes through the base handler only while the page has history; otherwise it opens
        // the exit confirmation and is reported as handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {  //在网页内有后退链接的
                flag = super.onKeyDown(keyCode, event);
            } else {
                showExitDialog();  //显示提示对话框
                flag = true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            // Search is consumed so it has no effect while the float is shown.
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    @Override
    public void onPageFinished(String url) {
        // webview加载某一页面完成后，如果存在不可用的后退按钮则设置为不可见
        super.onPageFinished(url);
        // backButton is null until topBar has run; the check also covers a null webView.
        if(null != backButton){
            boolean enable = (null != webView) && webView.canGoBack();
            backButton.setVisibility(enable ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onPageStarted(String url) {
        // 重置 绑定返回页面 的状态为未绑定
        this.bindBackButton(false);
        super.onPageStarted(url);
    }

    /**
     * 显示确认退出对话框
     */
    private void showExitDialog() {
        // Below FROYO the overlay is shown while the confirmation is open. Each way of closing it
        // (cancel, continue, exit) hides it again.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            container.setVisibility(View.VISIBLE);
        }
        // This local dialog hides the static floating dialog field inside this method.
        final AlertDialog dialog = new AlertDialog.Builder(hostActivity)
                .setOnCancelListener(new OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
                            container.setVisibility(View.GONE);
                        }
                    }
                }).create();
        dialog.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // Search is swallowed; all other keys keep the AlertDialog's default handling, so
                // back cancels it.
                if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                    return true;
                }
                return false;
            }
        });
        ConfirmView confirmView = new ConfirmView(hostActivity, "确认支付退出", "交易未完成,是否结束支付?",
                "确认退出", "继续支付");
        // Continue only closes the confirmation, leaving the payment page as it was.
        confirmView.setContinueListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
                    container.setVisibility(View.GONE);
                }
            }
        });
        // Exit closes the confirmation and asks DialogManager to end the payment.
        confirmView.setExitListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                DialogManager.getInstance().exitPayment();
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
                    container.setVisibility(View.GONE);
                }
                Logger.debugEvent(TAG, "pay", "cost", "");
            }
        });
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // The content view, background and window attributes are applied after show(): a
        // nine-patch background, 60% dimming behind, and a fixed 260x160 dp window.
        dialog.show();
        dialog.setContentView(confirmView);
        Window win = dialog.getWindow();
        win.setBackgroundDrawable(ResourceUtil
                .getNinePatchDrawable("common/sdk_images/float_bg.9.png"));
        WindowManager.LayoutParams lpa = win.getAttributes();
        lpa.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpa.dimAmount = 0.6f;
        lpa.width = DensityUtil.dp(260);
        lpa.height = DensityUtil.dp(160);
        win.setAttributes(lpa);
    }

    /**
     * 移除浮动窗口的具体实现
     */
    @Override
    public synchronized void removeView() {
        synchronized (lock) {
            // Assumes addView created the dialog; calling this when the dialog is null throws a
            // NullPointerException.
            dialog.dismiss(); //关闭对话框
            setShowing(false);
            dialog = null;
        }
    }

    @Override
    public void setUIConfig(JSONObject json) {
        // Reads optional "topBar", "topBarBtnBackPage" and "webview" objects in that order. Any
        // exception, such as a bad colour string or a key that is not a JSON object, is logged,
        // and the keys after it are skipped.
        try {
            Logger.debug(TAG, "setUIConfig", "paramObj=" + json);
            if (json.has("topBar")) {// 设置头部条属性
                JSONObject topBar = json.optJSONObject("topBar");
                boolean updateTitle = true;
                // The title is updated unless updateTitle is explicitly false.
                if (topBar.has("updateTitle")) {// 设置是否可以更新标题
                    updateTitle = topBar.optBoolean("updateTitle", true);
                }
                if (topBar.has("text") && updateTitle) {// 设置标题
                    String title = topBar.optString("text", "");
                    titleView.setText(title);
                    // Titles longer than 15 characters are cut to 15 followed by "……"; a
                    // 20-character title shows its first 15 characters plus the ellipsis.
                    if (titleView.getText().length() > 15) {
                        titleView.setText(titleView.getText().subSequence(0, 15) + "……");
                    }
                }
                if (topBar.has("visible")) {// 设置头部状态，visible_hide
                    boolean barVisible = topBar.optBoolean("visible");
                    if (barVisible)
                        topBarView.setVisibility(View.VISIBLE);
                    else
                        topBarView.setVisibility(View.GONE);
                }
                if (topBar.has("backgroundColor")) {// 设置头部条背景色
                    String backgroundColor = topBar
                            .optString("backgroundColor", "");
                    // Color.parseColor throws IllegalArgumentException on an empty or malformed
                    // value; the outer catch handles it.
                    topBarView.setBackgroundColor(Color.parseColor(backgroundColor));
                }

            }

            if (json.has("topBarBtnBackPage")) {// 设置是否绑定返回按钮
                JSONObject topBarBtnBack = json
                        .optJSONObject("topBarBtnBackPage");
                // bindBack defaults to false when absent.
                this.bindBackButton(topBarBtnBack.optBoolean("bindBack", false));
            }

            if (json.has("webview")) {// 设置webView属性
                JSONObject webviewObj = json.optJSONObject("webview");
                // The webview settings are skipped if the web view has not been created yet.
                if (null != webView) {
                    webView.setConfig(webviewObj);
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, "setUIConfig", "setUIConfig出现异常", e);
        }

    }

    @Override
    protected View topBar(String title) {
        // The base bar's return value is ignored; this method builds its own bar and stores it in
        // topBarView.
        super.topBar(title);

        RelativeLayout topBar = new RelativeLayout(hostActivity);
        topBar.setBackgroundColor(Color.parseColor("#f5f5f5"));

        TextView topLineText = new TextView(hostActivity);
        // A one-pixel grey divider aligned to the bottom of the bar.
        topLineText.setBackgroundColor(Color.parseColor("#d5d5d5"));
        RelativeLayout.LayoutParams topLineParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, 1);
        topLineParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        topBar.addView(topLineText, topLineParams);

        int pad = DensityUtil.dp(3);
        // 中间标题
        titleView = new TextView(hostActivity);
        titleView.setGravity(Gravity.CENTER_VERTICAL); // 居中显示
        titleView.setTextColor(Color.BLACK);
        // 18 dp is converted to pixels and then to sp, so the title follows both screen density
        // and the font scale.
        titleView.setTextSize(DensityUtil.pxToSp(hostActivity, DensityUtil.dpToPx(hostActivity, 18)));
        titleView.setPadding(0, pad, 0, pad);
        RelativeLayout.LayoutParams centerTitleParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        centerTitleParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        topBar.addView(titleView, centerTitleParams);


        // 关闭按钮
        closeButton = new ImageView(hostActivity);
        Drawable background = DrawableStates.createStateList(
                ResourceUtil.getDrawable("common/sdk_images/float_head_icon_close.png"),
                ResourceUtil.getDrawable("common/sdk_images/float_head_icon_close_press.png"));
        closeButton.setBackgroundDrawable(background);
        closeButton.setScaleType(ScaleType.FIT_END);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitDialog();
            }
        });
        int closeWidth = DensityUtil.dp(26);
        // The margin centres the 26 dp button inside the 44 dp bar. For example, if dp gives 88
        // and 52 pixels, the margin is (88-52)/2 = 18 pixels on each side.
        int margin = (DensityUtil.dp(topBarHeightDip) - closeWidth) / 2;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(closeWidth,
                closeWidth);
        // 放在父容器,最右边
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        // 放在父容器,垂直居中
        params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        params.setMargins(margin, 0, margin, 0);
        topBar.addView(closeButton, params);

        // 回退按钮
        backButton = new ImageView(hostActivity);
        Drawable backBackground = DrawableStates
                .createStateList(ResourceUtil.getDrawable("common/sdk_images/float_head_icon_back.png"),
                        ResourceUtil.getDrawable("common/sdk_images/float_head_icon_back_press.png"));
        backButton.setBackgroundDrawable(backBackground);
        backButton.setScaleType(ScaleType.FIT_END);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping back sends a synthetic back key-down through onKeyDown, so it follows
                // the same history-or-confirm logic as the hardware key.
                onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(
                        KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            }
        });
        // A new params object is required; reusing the close button's params would carry over its
        // ALIGN_PARENT_RIGHT rule.
        params = new RelativeLayout.LayoutParams(closeWidth, closeWidth);
        // 放在父容器,最左边
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        // 放在父容器,垂直居中
        params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        params.setMargins(margin, 0, margin, 0);
        topBar.addView(backButton, params);
        // 初始 backButton 不可见状态
        backButton.setVisibility(View.GONE);

        topBarView = topBar;
        // The bar starts hidden and appears only when setUIConfig sets topBar.visible to true.
        topBarView.setVisibility(View.GONE);

        setTopBarTitle(title, true);
        return topBarView;
    }
}
