/*
 * Process-wide singleton that counts shown dialogs and remembers the float view that was current
 * when onFloatShown ran, so exitPayment can close it and report an unfinished payment. Every
 * method locks on the single instance.
 */
package cn.uc.gamesdk.core.manager;

import cn.uc.gamesdk.core.device.PaymentNotifier;
import cn.uc.gamesdk.core.view.BaseFloatView;
import cn.uc.gamesdk.lib.net.CallResult;

/**
 * 记录打开的悬浮窗和显示中的对话框。
 */
public class DialogManager {
    private static final DialogManager instance = new DialogManager();

    private BaseFloatView floatView = null;

    private int shownDialogs = 0;

    public static DialogManager getInstance() {
        return instance;
    }

    public synchronized void onFloatShown() {
        // Takes whichever view last called setShowing(true), which may be null.
        floatView = BaseFloatView.getShowingView();
    }

    public synchronized void onDialogShown() {
        shownDialogs++;
    }

    public synchronized void onDialogDismissed() {
        // Extra dismiss calls stop at zero instead of going negative.
        if (shownDialogs > 0) {
            shownDialogs--;
        }
    }

    public synchronized int getShownDialogCount() {
        return shownDialogs;
    }

    /**
     * 关闭悬浮窗，并告诉游戏的支付监听支付未完成（代码 -2）。
     */
    public synchronized void exitPayment() {
        if (floatView != null && floatView.isShowing()) {
            floatView.removeView();
        }
        floatView = null;
        PaymentNotifier.notifyResult(CallResult.withError(-2, "支付未完成"));
    }
}
