package cn.uc.gamesdk.core.view.widget.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.uc.gamesdk.SdkTestCase;
import cn.uc.gamesdk.core.manager.DialogManager;
import cn.uc.gamesdk.lib.app.UiHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class NoticeDialogTest extends SdkTestCase {

    private static ImageView closeCross(View view) {
        if (view instanceof ImageView) {
            return (ImageView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ImageView found = closeCross(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private NoticeDialog show(NoticeDialogConfig config) {
        config.contentConfig.text = "公告内容";
        NoticeDialog dialog = new NoticeDialog(activity, config);
        dialog.show();
        return dialog;
    }

    @Test
    public void noticeShowsItsPartsAndButtonsDismissIt() {
        int shown = DialogManager.getInstance().getShownDialogCount();
        NoticeDialog dialog = show(new NoticeDialogConfig());
        assertEquals(shown + 1, DialogManager.getInstance().getShownDialogCount());
        assertEquals(1, views(dialog, "提示").size());
        assertEquals(1, views(dialog, "公告内容").size());
        views(dialog, "确定").get(0).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(shown, DialogManager.getInstance().getShownDialogCount());

        dialog = show(new NoticeDialogConfig());
        closeCross(dialog.getWindow().getDecorView()).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void showNoticeShowsTheText() {
        UiHelper.showNotice("充值失败");
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof NoticeDialog && dialog.isShowing());
        assertEquals(1, views(dialog, "充值失败").size());
    }

    @Test
    public void hiddenPartsAreLeftOut() {
        NoticeDialogConfig config = new NoticeDialogConfig();
        config.titleConfig.visibile = false;
        config.btnConfig.visibile = false;
        NoticeDialog dialog = show(config);
        assertTrue(views(dialog, "提示").isEmpty());
        assertTrue(views(dialog, "确定").isEmpty());
        assertEquals(null, closeCross(dialog.getWindow().getDecorView()));
        dialog.setCloseListener(null);
        assertEquals(1, views(dialog, "公告内容").size());
    }

    @Test(expected = IllegalArgumentException.class)
    public void badBackgroundColourFailsTheConstructor() {
        NoticeDialogConfig config = new NoticeDialogConfig();
        config.contentConfig.bgColor = "not a colour";
        new NoticeDialog(activity, config);
    }
}
