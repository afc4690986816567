/*
 * Sends game data to the server without waiting for an answer. It wraps the caller's content with
 * its category, attaches the current session id, and calls the "ucid.game.gameData" service
 * asynchronously. Failures are only logged as a warning, and the caller gets nothing back.
 */
package cn.uc.gamesdk.core.device;

import cn.uc.gamesdk.lib.global.GlobalVars;
import cn.uc.gamesdk.lib.log.Logger;
import cn.uc.gamesdk.lib.net.CallResult;
import cn.uc.gamesdk.lib.net.ResultCallback;
import cn.uc.gamesdk.lib.net.ServerApi;
import cn.uc.gamesdk.lib.net.request.GameDataRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对外数据接口
 */
public class ExternalDataCtrl {
	protected static final String TAG = "ExternalDataCtrl";

	private static JSONObject buildPayload(String subhead, JSONObject content)
			throws JSONException {
		// Example: subhead "role" with content {"level":3} gives
		// {"content":{"level":3},"category":"role"}.
		JSONObject payload = new JSONObject();
		payload.put("content", content);
		payload.put("category", subhead);
		return payload;
	}

	public static void submitExternalData(String subhead, JSONObject content) {

		GameDataRequest request = new GameDataRequest();
		request.setSid(GlobalVars.currentSid);
		// If building the payload throws, the stack trace is printed and the request is still sent
		// without data set.
		try {
			request.setData(buildPayload(subhead, content));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ServerApi.callServiceAsync("ucid.game.gameData", request,
				new ResultCallback() {
					@Override
					public void onResult(CallResult result) {
						// Only failures are logged; a failed call is not retried.
						if (!result.isSuccess()) {
							Logger.warn(TAG, "submitExternalData", "游戏数据收集接口出错,出错代码:"
									+ result.getCode() + ",出错信息:" + result.getMessage());
						}
					}
				}, "core_4.0.4");
	}
}
