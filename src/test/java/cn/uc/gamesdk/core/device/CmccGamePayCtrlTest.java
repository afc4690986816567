/*
 * Tests CmccGamePayCtrl.pay against the test server for pay types 0 and 1 and for type 2. Each
 * case builds an order with a kul, Base64 keys from one RSA pair shared by the class, and the
 * server's payment URL. The server answers unpaid until setPaid(true). Type 1 work goes on in a
 * thread after pay returns, so those tests use await until the pay time is -1.
 */
package cn.uc.gamesdk.core.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.util.Base64;

import cn.uc.gamesdk.SdkTestCase;
import cn.uc.gamesdk.lib.db.StoreProvider;
import cn.uc.gamesdk.lib.model.OrderInfo;
import cn.uc.gamesdk.lib.net.CallResult;
import cn.uc.gamesdk.lib.pref.PayLockStore;

import java.security.KeyPair;
import java.security.KeyPairGenerator;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class CmccGamePayCtrlTest extends SdkTestCase {
    private static final KeyPair KEYS;

    static {
        try {
            // Generated once when the class loads, so every test uses the same pair; a failure
            // here stops the class from loading.
            KEYS = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Token, amount 10 and tunnel are fixed; only the kul, pay type and private key vary between
     * tests.
     */
    private CallResult pay(String kul, int type, String privateKey) {
        OrderInfo order = new OrderInfo();
        order.setKul(kul);
        return new CmccGamePayCtrl(order, "token-1", server.payUrl(),
                Base64.encodeToString(KEYS.getPublic().getEncoded(), Base64.NO_WRAP), type, 10f, "tunnel",
                privateKey).pay();
    }

    private CallResult pay(String kul, int type) {
        // Passes the private key as Base64 of its encoded form, matching how the public key is
        // passed.
        return pay(kul, type, Base64.encodeToString(KEYS.getPrivate().getEncoded(), Base64.NO_WRAP));
    }

    @Test
    public void typeZeroReturnsThePaymentCentreStatus() throws Exception {
        // The same kul gives status 2 while unpaid and 0 once the server is set to paid.
        assertEquals(2, pay("kul-1", 0).getJsonData().getInt("status"));
        server.setPaid(true);
        assertEquals(0, pay("kul-1", 0).getJsonData().getInt("status"));
    }

    @Test
    public void invalidLoginKeyClearsTheKeptKey() throws Exception {
        // A stored key that the server rejects comes back as INVALID_LOGIN_KEY in the data and is
        // removed from storage.
        PayLockStore.setLoginKey("stale");
        assertEquals("INVALID_LOGIN_KEY", pay("kul-1", 0).getJsonData().getString("code"));
        assertNull(PayLockStore.getLoginKey());
    }

    @Test
    public void failedLoginOrSignatureFails() throws Exception {
        // Without a kul the data carries code 1199, and an unreadable private key makes the call
        // fail.
        assertEquals(1199, pay(null, 0).getJsonData().getInt("code"));
        assertFalse(pay("kul-1", 0, "not a key").isSuccess());
    }

    @Test
    public void typeOneAnswersAtOnceThenReportsTheUnpaidCharge() throws Exception {
        // Type 1 answers at once with status 1 and code -7 while the charge carries on in the
        // background.
        JSONObject data = pay(null, 1).getJsonData();
        assertEquals(1, data.getInt("status"));
        assertEquals(-7, data.getInt("code"));
        // A second call while the first still holds the pay lock is refused with -8.
        assertEquals(-8, pay(null, 1).getCode());
        await(() -> PayLockStore.getPayTime() == -1);
        assertFalse(views(ShadowDialog.getLatestDialog(), "移动话费支付失败").isEmpty());
        // An unpaid charge leaves no order kept for the IMSI.
        assertNull(StoreProvider.getOrderStore().findByImsi(IMSI));
    }

    @Test
    public void typeOneKeepsTheChargedOrderForTheImsi() throws Exception {
        server.setPaid(true);
        pay(null, 1);
        // The order is kept for the IMSI before the charge finishes, so this await passes first.
        await(() -> StoreProvider.getOrderStore().findByImsi(IMSI) != null);
        // The thread waits the order's 30 s before it logs in and pays.
        await(() -> PayLockStore.getPayTime() == -1);
        // A paid charge shows no dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void otherTypesAreRefused() {
        // Type 2 is refused with code -1.
        assertEquals(-1, pay("kul-1", 2).getCode());
    }
}
