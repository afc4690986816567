/*
 * Holds a session id and a JSON payload and turns them into the body that
 * ServerApi.callServiceAsync sends as its data.
 */
package cn.uc.gamesdk.lib.net.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏数据上报请求，发送为 {"sid": sid, "data": data}。
 */
public class GameDataRequest {
    private String sid = null;

    private JSONObject data = null;

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    /**
     * org.json drops a key whose value is put as null, so an unset field is left out.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("sid", sid);
        json.put("data", data);
        return json;
    }
}
