/*
 * Tests CommonCtrl.callServer and ExternalDataCtrl.submitExternalData against the test server.
 * callServer takes a JSON object with a service, an optional url and optional data, and returns a
 * CallResult. The echo service answers with the data plus the current sid. The submitted data
 * reaches the server later, so that test waits for it.
 */
package cn.uc.gamesdk.core.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.uc.gamesdk.SdkTestCase;
import cn.uc.gamesdk.lib.net.CallResult;

import org.json.JSONObject;
import org.junit.Test;

public class ServerCallsTest extends SdkTestCase {

    @Test
    public void callServerAnswersWithTheSid() throws Exception {
        // An explicit url overrides the address set on ServerApi.
        CallResult result = CommonCtrl.callServer(new JSONObject().put("url", server.url())
                .put("service", "ucid.game.echo").put("data", new JSONObject().put("level", 3)));
        assertTrue(result.isSuccess());
        assertEquals("sid-1", result.getJsonData().getString("sid"));
        assertEquals(3, result.getJsonData().getInt("level"));
    }

    @Test
    public void callServerWithoutUrlOrDataGoesToTheSettingWithTheSid() throws Exception {
        // The answer still carries the sid, so it is added even when no data is given.
        CallResult result = CommonCtrl.callServer(new JSONObject().put("service", "ucid.game.echo"));
        assertTrue(result.isSuccess());
        assertEquals("sid-1", result.getJsonData().getString("sid"));
    }

    @Test
    public void failedCallsGiveFailedResults() throws Exception {
        // A refused connection gives a failed result, not an exception.
        assertFalse(CommonCtrl.callServer(new JSONObject().put("url", closedUrl())
                .put("service", "ucid.game.echo")).isSuccess());
        // The server's error code is kept.
        CallResult refused = CommonCtrl.callServer(new JSONObject().put("service", "cmcc.login"));
        assertFalse(refused.isSuccess());
        assertEquals(2, refused.getCode());
    }

    @Test
    public void submitExternalDataReachesTheServer() throws Exception {
        ExternalDataCtrl.submitExternalData("level", new JSONObject().put("level", 3));
        await(() -> server.getGameData() != null);
        // The category and JSON land under data as category and content, next to the sid.
        JSONObject received = server.getGameData();
        assertEquals("sid-1", received.getString("sid"));
        assertEquals("level", received.getJSONObject("data").getString("category"));
        assertEquals(3, received.getJSONObject("data").getJSONObject("content").getInt("level"));
    }
}
