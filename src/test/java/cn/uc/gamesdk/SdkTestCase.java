/*
 * Base class for the Robolectric tests. Before each test it starts a fresh ServerStub, points
 * ServerApi at it, and fills GlobalVars and the phone shadow; after each test it stops the server.
 * Subclasses use server and activity directly. They call closedUrl for a failing address, await
 * for background work and views to search a dialog's text.
 */
package cn.uc.gamesdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;

import cn.uc.gamesdk.lib.global.GlobalVars;
import cn.uc.gamesdk.lib.net.ServerApi;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.ServerStub;

/** Does the game's part for each test: the stand-in server, an Activity, GlobalVars and a phone. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestCase {
    /**
     * Subscriber id set on the phone; tests look up the kept order by it.
     */
    protected static final String IMSI = "460001234567890";

    protected ServerStub server;

    protected Activity activity;

    @Before
    public void startGame() throws Exception {
        server = new ServerStub();
        // Set first, so calls with a null url reach this test's server and not an earlier one.
        ServerApi.setServerUrl(server.url());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Must follow the Activity's creation, since PayLockStore and DensityUtil read it.
        GlobalVars.context = activity;
        GlobalVars.currentSid = "sid-1";
        GlobalVars.gameName = "测试游戏";
        GlobalVars.ucid = 1;
        TelephonyManager phone = (TelephonyManager) activity.getSystemService(Activity.TELEPHONY_SERVICE);
        shadowOf(phone).setSubscriberId(IMSI);
        shadowOf(phone).setLine1Number("13800138000");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** An address with nothing listening. */
    protected static String closedUrl() throws Exception {
        // Port 0 asks the system for a free port; once the socket closes, nothing listens there
        // and connections are refused.
        ServerSocket socket = new ServerSocket(0);
        socket.close();
        return "http://127.0.0.1:" + socket.getLocalPort() + "/";
    }

    /** Waits up to 60 s for the condition, running the main thread's tasks between tries. */
    protected static void await(Callable<Boolean> condition) throws Exception {
        // 600 tries with 100 ms sleeps bound the wait at about 60 s of sleeping, plus the time
        // spent running tasks.
        for (int i = 0; i < 600; i++) {
            // Idling before each check lets work posted to the main looper, such as dialogs, run
            // first.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(100);
        }
        // Fails the test instead of returning when the condition never holds.
        fail("timed out");
    }

    /** The views of the dialog whose text contains text. */
    protected static ArrayList<View> views(Dialog dialog, String text) {
        ArrayList<View> found = new ArrayList<View>();
        // Searches the whole window from the decor view, so title bars and buttons count too; an
        // empty list means no match.
        dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found;
    }
}
