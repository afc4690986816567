/*
 * Wraps a service name, version and JSON data into one POST to the server and turns the answer
 * into a CallResult. callService does the blocking round trip through HttpPoster.send.
 * callServiceAsync runs the same call on a new thread and hands the result to a callback.
 * serverUrl is shared static state that setServerUrl must fill before any call that passes a null
 * url.
 */
package cn.uc.gamesdk.lib.net;

import cn.uc.gamesdk.lib.log.Logger;
import cn.uc.gamesdk.lib.net.request.GameDataRequest;
import cn.uc.gamesdk.lib.util.http.HttpPoster;

import org.json.JSONObject;

/**
 * 调用服务端接口。请求体为 {"service", "ver", "data"}，应答为 {"code", "msg", "data"}，code 为 0 表示成功。
 */
public class ServerApi {
    private static final String TAG = "ServerApi";

    /** 服务器地址，没有内置值，由调用方设置。 */
    private static String serverUrl = null;

    public static void setServerUrl(String url) {
        serverUrl = url;
    }

    /**
     * 向 url 发送服务调用，url 为 null 时发往设置的服务器地址。网络错误或无法解析的应答返回失败结果。
     */
    public static CallResult callService(String url, String service, String data, String version) {
        try {
            JSONObject body = new JSONObject();
            body.put("service", service);
            body.put("ver", version);
            // data must be the text of a JSON object; otherwise the parse throws and the catch
            // below returns the generic failure.
            body.put("data", new JSONObject(data));
            String answer = HttpPoster.send(url != null ? url : serverUrl, "application/json",
                    body.toString());
            JSONObject answerObj = new JSONObject(answer);
            // A missing code counts as -1, so only an explicit 0 succeeds; for example
            // {"code":2,"msg":"x"} gives withError(2, "x").
            int code = answerObj.optInt("code", -1);
            String msg = answerObj.optString("msg", "");
            if (code != 0) {
                return CallResult.withError(code, msg);
            }
            // The data may be any JSON value, or null when absent; getJsonData exposes it only
            // when it is an object.
            return CallResult.withData(answerObj.opt("data"), msg);
        } catch (Exception e) {
            Logger.warn(TAG, "callService", service + " 调用失败: " + e);
            // Network errors, non-200 statuses and unparsable answers all collapse to code -1
            // here.
            return CallResult.failed("服务调用失败");
        }
    }

    /**
     * 在后台线程中调用服务，结果交给 callback。
     */
    public static void callServiceAsync(final String service, final GameDataRequest request,
            final ResultCallback callback, final String version) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                CallResult result;
                try {
                    // Any exception from building the request body becomes a failed result, so the
                    // callback still receives exactly one result per call.
                    result = callService(null, service, request.toJson().toString(), version);
                } catch (Exception e) {
                    result = CallResult.failed("请求数据错误");
                }
                callback.onResult(result);
            }
        }).start();
    }
}
