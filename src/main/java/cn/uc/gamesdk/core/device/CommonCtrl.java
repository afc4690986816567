/*
 * Forwards a caller-built request from the device to a server service. It reads url, service and
 * data from the parameter object, adds the current session id to data as "sid", and makes a
 * synchronous call through ServerApi.
 */
package cn.uc.gamesdk.core.device;

import cn.uc.gamesdk.lib.global.GlobalVars;
import cn.uc.gamesdk.lib.log.Logger;
import cn.uc.gamesdk.lib.net.CallResult;
import cn.uc.gamesdk.lib.net.ServerApi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用来处理服务端到服务端的消息通道。
 */
public class CommonCtrl {
    private static final String TAG = "CommonCtrl";

    public static CallResult callServer(JSONObject paramObj) {
        CallResult result = null;
        try {
            // A missing url becomes null, and a missing service becomes "" under org.json
            // optString.
            String url = paramObj.optString("url", null);
            String service = paramObj.optString("service");
            JSONObject data = paramObj.optJSONObject("data");
            // Missing or non-object data is replaced by an empty object, so the request always
            // carries at least the sid.
            if (data == null) {
                data = new JSONObject();
                Logger.warn(TAG, "callSdkServer",
                        "paramObj 没有data传递");
            }
            // 设置SID
            data.put("sid", GlobalVars.currentSid);
            result = ServerApi.callService(url, service, data.toString(), "core_4.0.4");
        } catch (JSONException e) {
            Logger.error(TAG, "callSdkServer", "json", e.getMessage(),
                    e, 2, "core_4.0.4");
            // On a JSON error the caller gets a failed result with an empty message.
            result = CallResult.failed("");
        }
        return result;
    }

}
