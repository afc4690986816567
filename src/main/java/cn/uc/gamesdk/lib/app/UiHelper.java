/*
 * Gives static access to the global context and shows notices on the main thread.
 */
package cn.uc.gamesdk.lib.app;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.uc.gamesdk.core.view.widget.notice.NoticeDialog;
import cn.uc.gamesdk.core.view.widget.notice.NoticeDialogConfig;
import cn.uc.gamesdk.lib.global.GlobalVars;

public class UiHelper {
    public static Context getContext() {
        return GlobalVars.context;
    }

    /**
     * 在主线程中以公告对话框显示 text。
     */
    public static void showNotice(final String text) {
        // Posting to a Handler on the main looper lets showNotice be called from any thread, since
        // dialogs must be built and shown on the UI thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // A new config each time, so only the content text differs from the defaults.
                NoticeDialogConfig config = new NoticeDialogConfig();
                config.contentConfig.text = text;
                new NoticeDialog(getContext(), config).show();
            }
        });
    }
}
