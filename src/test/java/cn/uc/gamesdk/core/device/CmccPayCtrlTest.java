/*
 * Tests CmccPayCtrl.pay, which answers -7 at once when it starts a charge and -8 when it refuses
 * one, then finishes the charge on another thread. The listener and a main-looper Handler
 * registered under id 0 collect what the charge reports. Both lists are copy-on-write so entries
 * can arrive from other threads while the test reads. The pay time in PayLockStore is the lock
 * each test waits on.
 */
package cn.uc.gamesdk.core.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.uc.gamesdk.SdkTestCase;
import cn.uc.gamesdk.core.dispatch.Dispatcher;
import cn.uc.gamesdk.lib.db.StoreProvider;
import cn.uc.gamesdk.lib.global.PaymentInfo;
import cn.uc.gamesdk.lib.net.CallResult;
import cn.uc.gamesdk.lib.net.ServerApi;
import cn.uc.gamesdk.lib.pref.PayLockStore;
import cn.uc.gamesdk.lib.record.ChargeRecord;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class CmccPayCtrlTest extends SdkTestCase {
    private final List<CallResult> notified = new CopyOnWriteArrayList<CallResult>();

    private final List<Object> dispatched = new CopyOnWriteArrayList<Object>();

    @Before
    public void listen() {
        // Keeps each pay outcome passed to the listener in notified.
        PaymentNotifier.setPayListener(notified::add);
        // Messages dispatched under id 0 land here; in the paid case the object is a ChargeRecord.
        Dispatcher.register(0, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                dispatched.add(msg.obj);
            }
        });
    }

    private CallResult pay() {
        // Amount 10 with an empty PaymentInfo; the game name matches GlobalVars.gameName from
        // setup.
        return new CmccPayCtrl(activity, 10f, new PaymentInfo(), "测试游戏").pay();
    }

    @Test
    public void unpaidChargeEndsWithTheLockCleared() throws Exception {
        assertEquals(-7, pay().getCode());
        // The lock is set before pay() returns, so a quick second tap is refused.
        assertTrue(PayLockStore.getPayTime() > 0);
        // The unpaid charge ends with -1 and leaves no listener call, no dialog and no kept order.
        await(() -> PayLockStore.getPayTime() == -1);
        assertTrue(notified.isEmpty());
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(StoreProvider.getOrderStore().findByImsi(IMSI));
    }

    @Test
    public void paidChargeLogsInPaysAndReports() throws Exception {
        server.setPaid(true);
        assertEquals(-7, pay().getCode());
        // Waits for both the lock release and the dispatched record, since they arrive separately.
        await(() -> PayLockStore.getPayTime() == -1 && !dispatched.isEmpty());
        ChargeRecord record = (ChargeRecord) dispatched.get(0);
        // The record carries pay type 1021 for this charge, and its order id must match the one in
        // the listener's data.
        assertEquals(1021, record.getPayType());
        assertEquals(notified.get(0).getJsonData().getString("orderId"), record.getOrderId());
        assertFalse(views(ShadowDialog.getLatestDialog(), "充值请求已提交").isEmpty());

        // The kept auth goes straight to login and pay.
        assertTrue(pay().getJsonData().has("orderId"));
        // Without it, the server's answer to the query brings it back.
        activity.deleteDatabase("uc_gamesdk.db");
        assertTrue(pay().isSuccess());
        assertNotNull(StoreProvider.getOrderStore().findByImsi(IMSI));
    }

    @Test
    public void payIsRefusedWithinFifteenMinutesOfTheLast() throws Exception {
        // 14 minutes ago is inside the 15-minute window and is refused with -8; 16 minutes ago is
        // outside it and starts a charge.
        PayLockStore.setPayTime(System.currentTimeMillis() - 14 * 60 * 1000);
        assertEquals(-8, pay().getCode());
        PayLockStore.setPayTime(System.currentTimeMillis() - 16 * 60 * 1000);
        assertEquals(-7, pay().getCode());
        // Waits for the started charge to finish so it does not run on into the next test.
        await(() -> PayLockStore.getPayTime() == -1);
    }

    @Test
    public void failedQueryIsRefused() throws Exception {
        // With nothing listening, the query before the charge fails, and pay refuses with -8
        // instead of starting.
        ServerApi.setServerUrl(closedUrl());
        assertEquals(-8, pay().getCode());
    }
}
