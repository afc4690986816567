/*
 * Holds the outcome of one call and is never changed after construction, since there are no
 * setters. The private constructor is reached only through the static factories. A success always
 * carries code 0, and a failure always carries null data. ServerApi builds these from server
 * answers, and callers read them through the getters.
 */
package cn.uc.gamesdk.lib.net;

import org.json.JSONObject;

/**
 * 一次调用的结果：是否成功、代码、信息和数据。
 */
public class CallResult {
    private boolean success;

    private int code;

    private String message;

    private Object data;

    private CallResult(boolean success, int code, String message, Object data) {
        this.success = success;
        this.code = code;
        this.message = message;
        this.data = data;
    }

    public static CallResult failed(String message) {
        // Failures that have no server code use -1.
        return withError(-1, message);
    }

    public static CallResult withError(int code, String message) {
        return new CallResult(false, code, message, null);
    }

    public static CallResult failedWithCode(int code, String message) {
        return withError(code, message);
    }

    public static CallResult withData(Object data, String message) {
        return new CallResult(true, 0, message, data);
    }

    public boolean isSuccess() {
        return success;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Object getData() {
        return data;
    }

    public JSONObject getJsonData() {
        // Returns null when the data is missing or is not a JSON object, for example a JSON array
        // or a plain string.
        return data instanceof JSONObject ? (JSONObject) data : null;
    }
}
