/*
 * Tests FloatWebView, the dialog window that hosts a web page. open() builds the view with a title
 * in the Bundle, loads the server's page and shows it. It keeps the Robolectric shadow of the
 * WebView so tests can set history and count goBack and reload calls. The back key walks history
 * first, then asks through a confirm dialog before closing, and exiting reports code -2 to the pay
 * listener. close() removes the window only if a test left it showing.
 */
package cn.uc.gamesdk.core.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import cn.uc.gamesdk.SdkTestCase;
import cn.uc.gamesdk.core.device.PaymentNotifier;
import cn.uc.gamesdk.core.view.floatwindow.FloatDialog;
import cn.uc.gamesdk.core.view.floatwindow.FloatWebView;
import cn.uc.gamesdk.lib.net.CallResult;
import cn.uc.gamesdk.lib.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

public class FloatWebViewTest extends SdkTestCase {
    /**
     * Collects pay outcomes, such as the -2 sent when the exit is confirmed.
     */
    private final List<CallResult> notified = new ArrayList<CallResult>();

    private FloatWebView floatView;

    private ShadowWebView web;

    @Before
    public void open() {
        PaymentNotifier.setPayListener(notified::add);
        Bundle extra = new Bundle();
        extra.putString("title", "支付中心");
        floatView = new FloatWebView(activity, extra);
        floatView.initUI(server.url() + "page");
        floatView.addView();
        // The shadow lets tests fake canGoBack and count navigation calls.
        web = shadowOf(floatView.webView);
    }

    @After
    public void close() {
        // Some tests close the window themselves, so removeView runs only while it is still
        // showing.
        if (floatView.isShowing()) {
            floatView.removeView();
        }
    }

    private boolean back() {
        // Sends one back-key press and returns whether the view consumed it.
        return floatView.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void addViewShowsTheWindowOnce() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof FloatDialog && dialog.isShowing());
        WindowManager.LayoutParams window = dialog.getWindow().getAttributes();
        // The window origin is 84 px across and 44 px down in this setup.
        assertEquals(40 + 44, window.x);
        assertEquals(44, window.y);
        // The 481dp portrait height does not fit this screen, so the window keeps the 300:481 ratio.
        ViewGroup.LayoutParams size = floatView.rootFrame.getLayoutParams();
        assertTrue(size.height < DensityUtil.dp(481));
        // Width follows height at 300:481 with integer division; a height of 962 gives a width of
        // 600.
        assertEquals(size.height * 300 / 481, size.width);
        assertEquals(server.url() + "page", web.getLastLoadedUrl());

        // A second addView must not create another dialog.
        floatView.addView();
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void setUIConfigShowsTheBarAndCutsTheTitle() throws Exception {
        assertEquals("支付中心", floatView.titleView.getText().toString());
        floatView.setUIConfig(new JSONObject().put("topBar", new JSONObject().put("visible", true)
                .put("text", "一二三四五六七八九十一二三四五六七八九十").put("backgroundColor", "#3366cc")));
        assertEquals(View.VISIBLE, floatView.topBarView.getVisibility());
        // The 20-character title keeps its first 15 characters and gets "……" appended.
        assertEquals("一二三四五六七八九十一二三四五……", floatView.titleView.getText().toString());
        assertEquals(Color.parseColor("#3366cc"), ((ColorDrawable) floatView.topBarView.getBackground()).getColor());

        // updateTitle false leaves the title alone, and an unparsable colour leaves the bar colour
        // as it was.
        floatView.setUIConfig(new JSONObject().put("topBar", new JSONObject().put("updateTitle", false)
                .put("text", "新标题").put("backgroundColor", "not a colour")));
        assertEquals("一二三四五六七八九十一二三四五……", floatView.titleView.getText().toString());
        assertEquals(Color.parseColor("#3366cc"), ((ColorDrawable) floatView.topBarView.getBackground()).getColor());
    }

    @Test
    public void backStepsThroughHistoryThenConfirmsTheExit() {
        web.setCanGoBack(true);
        // With history, back steps one page back, reloads and consumes the key.
        assertTrue(back());
        assertEquals(1, web.getGoBackInvocations());
        assertEquals(1, web.getReloadInvocations());

        web.setCanGoBack(false);
        // With no history, back opens a confirm dialog instead of closing.
        assertTrue(back());
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The "继续支付" choice closes only the confirm dialog; the window stays.
        views(confirm, "继续支付").get(0).performClick();
        assertFalse(confirm.isShowing());
        assertTrue(floatView.isShowing());

        back();
        confirm = ShadowDialog.getLatestDialog();
        // The "确认退出" choice closes the confirm dialog and the window and reports -2 to the pay
        // listener.
        views(confirm, "确认退出").get(0).performClick();
        assertFalse(confirm.isShowing());
        assertFalse(floatView.isShowing());
        assertEquals(-2, notified.get(0).getCode());

        // Reopening must create a new dialog rather than show the one that was closed.
        Dialog closed = ShadowDialog.getShownDialogs().get(0);
        // Calling open() again also replaces the listener and the WebView shadow.
        open();
        assertNotSame(closed, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aPageThatBindsBackKeepsItUntilTheNextPageStarts() throws Exception {
        web.setCanGoBack(true);
        // bindBack makes the page take the back key, so no history step happens.
        floatView.setUIConfig(new JSONObject().put("topBarBtnBackPage", new JSONObject().put("bindBack", true)));
        back();
        assertEquals(0, web.getGoBackInvocations());

        // Starting a new page clears the binding, so the next back goes through history again.
        web.getWebViewClient().onPageStarted(floatView.webView, server.url() + "next", null);
        back();
        assertEquals(1, web.getGoBackInvocations());
    }
}
