/*
 * ServerApi.callServiceAsync calls this from the background thread it starts.
 */
package cn.uc.gamesdk.lib.net;

/**
 * 接收异步调用的结果。
 */
public interface ResultCallback {
    void onResult(CallResult result);
}
