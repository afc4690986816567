/*
 * Walks once through each SDK feature against a local ServerStub and prints each outcome rather
 * than asserting it. It sets GlobalVars and the phone shadow as SdkTestCase does. It then runs
 * server calls, two pay flows, the float web window and notices, in that order. The pay steps wait
 * on PayLockStore's pay time before moving on, and the finally block stops the server whatever
 * fails.
 */
package cn.uc.gamesdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import cn.uc.gamesdk.core.device.CmccGamePayCtrl;
import cn.uc.gamesdk.core.device.CmccPayCtrl;
import cn.uc.gamesdk.core.device.CommonCtrl;
import cn.uc.gamesdk.core.device.ExternalDataCtrl;
import cn.uc.gamesdk.core.device.PaymentNotifier;
import cn.uc.gamesdk.core.view.floatwindow.FloatWebView;
import cn.uc.gamesdk.core.view.widget.notice.NoticeDialog;
import cn.uc.gamesdk.core.view.widget.notice.NoticeDialogConfig;
import cn.uc.gamesdk.lib.app.UiHelper;
import cn.uc.gamesdk.lib.global.GlobalVars;
import cn.uc.gamesdk.lib.global.PaymentInfo;
import cn.uc.gamesdk.lib.model.OrderInfo;
import cn.uc.gamesdk.lib.net.CallResult;
import cn.uc.gamesdk.lib.net.ServerApi;
import cn.uc.gamesdk.lib.pref.PayLockStore;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stub.ServerStub;

/**
 * The game's part: starts the stand-in server, sets up GlobalVars and runs each job once.
 * Run it with `mvn -B test -Dtest=Example`.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    /**
     * Prints the getters on one line; a JSONObject shows as its JSON text through toString.
     */
    private static void print(String job, CallResult result) {
        System.out.println(job + " -> success=" + result.isSuccess() + " code=" + result.getCode()
                + " msg=" + result.getMessage() + " data=" + result.getData());
    }

    private static void waitForPayEnd() throws InterruptedException {
        // Polls every 100 ms for up to 600 tries (60 s) until the pay time is -1, and returns even
        // if it never gets there.
        for (int i = 0; i < 600 && PayLockStore.getPayTime() != -1; i++) {
            Thread.sleep(100);
        }
        // Runs the tasks the pay thread posted to the main looper, such as dialogs, so the next
        // step can see them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void run() throws Exception {
        ServerStub server = new ServerStub();
        try {
            // Must come before any SDK call, since calls with a null url go to this address.
            ServerApi.setServerUrl(server.url());
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            // PayLockStore and DensityUtil.dp read GlobalVars.context, so it is set as soon as the
            // Activity exists.
            GlobalVars.context = activity;
            GlobalVars.currentSid = "sid-example";
            GlobalVars.gameName = "示例游戏";
            GlobalVars.ucid = 10001;
            TelephonyManager phone = (TelephonyManager) activity.getSystemService(Activity.TELEPHONY_SERVICE);
            // The shadow makes DeviceUtil.getImsi and getPhoneNumber return these values.
            shadowOf(phone).setSubscriberId("460001234567890");
            shadowOf(phone).setLine1Number("13800138000");
            // Prints each pay outcome that PaymentNotifier passes on.
            PaymentNotifier.setPayListener(result -> print("pay listener", result));

            // server
            print("callServer", CommonCtrl.callServer(new JSONObject()
                    .put("service", "ucid.game.echo").put("data", new JSONObject().put("level", 3))));
            ExternalDataCtrl.submitExternalData("level", new JSONObject().put("level", 3));
            // The data reaches the server later, so this polls up to 100 times at 50 ms (5 s) for
            // it.
            for (int i = 0; i < 100 && server.getGameData() == null; i++) {
                Thread.sleep(50);
            }
            System.out.println("submitExternalData -> server holds " + server.getGameData());

            // pay (the stand-in answers unpaid)
            print("CmccPayCtrl.pay", new CmccPayCtrl(activity, 10f, new PaymentInfo(), GlobalVars.gameName).pay());
            // pay() returns while a background thread carries on; waiting for the lock to clear
            // keeps the next pay from being refused with -8.
            waitForPayEnd();
            // Makes a fresh RSA pair for each run; both halves travel as Base64 of their encoded
            // forms with no line breaks.
            KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
            String privateKey = Base64.encodeToString(keys.getPrivate().getEncoded(), Base64.NO_WRAP);
            String publicKey = Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP);
            OrderInfo order = new OrderInfo();
            order.setKul("kul-example");
            // Type 0 uses the order's kul and returns the payment centre status in its data.
            print("CmccGamePayCtrl.pay type 0", new CmccGamePayCtrl(order, "token-example", server.payUrl(),
                    publicKey, 0, 10f, "tunnel", privateKey).pay());
            // Type 1 with an empty order answers at once and goes on in the background, which the
            // next wait covers.
            print("CmccGamePayCtrl.pay type 1", new CmccGamePayCtrl(new OrderInfo(), "token-example",
                    server.payUrl(), publicKey, 1, 10f, "tunnel", privateKey).pay());
            waitForPayEnd();
            // After the unpaid type-1 charge, this is the notice that reports the failure.
            Dialog notice = ShadowDialog.getLatestDialog();
            System.out.println("pay notice -> " + (notice instanceof NoticeDialog) + " showing=" + notice.isShowing());
            notice.dismiss();

            // float
            Bundle extra = new Bundle();
            extra.putString("title", "支付中心");
            FloatWebView floatView = new FloatWebView(activity, extra);
            floatView.initUI(server.url() + "page");
            floatView.addView();
            // The 20-character title is cut and ends with "……", which is why the search below
            // looks for that text.
            floatView.setUIConfig(new JSONObject().put("topBar", new JSONObject().put("visible", true)
                    .put("text", "一二三四五六七八九十一二三四五六七八九十").put("backgroundColor", "#3366cc")));
            Dialog floatDialog = ShadowDialog.getLatestDialog();
            ArrayList<View> titles = new ArrayList<View>();
            floatDialog.getWindow().getDecorView().findViewsWithText(titles, "……", View.FIND_VIEWS_WITH_TEXT);
            // x and y are the window origin; FloatWebViewTest expects 84 and 44.
            System.out.println("float -> showing=" + floatDialog.isShowing() + " origin=("
                    + floatDialog.getWindow().getAttributes().x + "," + floatDialog.getWindow().getAttributes().y
                    + ") title=" + ((TextView) titles.get(0)).getText());
            // The line below shows whether removing the view also hides the dialog.
            floatView.removeView();
            System.out.println("float removed -> showing=" + floatDialog.isShowing());

            // notice
            NoticeDialogConfig config = new NoticeDialogConfig();
            // Only the content text is set; the rest of NoticeDialogConfig keeps its defaults.
            config.contentConfig.text = "欢迎来到示例游戏。";
            NoticeDialog dialog = new NoticeDialog(activity, config);
            dialog.show();
            System.out.println("notice -> showing=" + dialog.isShowing());
            dialog.dismiss();
            UiHelper.showNotice("通过 UiHelper 显示的公告");
            // Idles the looper first, so a dialog posted to the main thread is shown before it is
            // read.
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("showNotice -> " + ShadowDialog.getLatestDialog().isShowing());
        } finally {
            // Stops the server even when a step throws, which frees its port.
            server.stop();
        }
    }
}
