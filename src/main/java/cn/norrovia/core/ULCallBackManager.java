/*
 * Tracks open ad requests in a shared singleton list and answers each one by sending a copy of it,
 * carrying a code and message, to /c/openAdvResult.
 */
package cn.norrovia.core;

import com.eclipsesource.json.JsonObject;

import java.util.ArrayList;

/**
 * Keeps the open ad requests and answers each with /c/openAdvResult.
 */
public class ULCallBackManager {
    private static final String TAG = "ULCallBackManager";
    private static ULCallBackManager instance = null;
    private final ArrayList<JsonObject> requestList = new ArrayList<>();

    public static synchronized ULCallBackManager getInstance() {
        if (instance == null) {
            instance = new ULCallBackManager();
        }
        return instance;
    }

    public synchronized void callBackInit(JsonObject request) {
        requestList.add(request);
    }

    /**
     * @param code 1 success, 0 failed
     */
    public void callBackExit(int code, String msg, JsonObject request) {
        synchronized (this) {
            requestList.remove(request);
        }
        JsonObject result = JsonObject.readFrom(request.toString());
        result.set("code", code);
        result.set("msg", msg);
        ULLog.i(TAG, "callBackExit:" + result);
        NorroViaManager.JsonRpcCall("/c/openAdvResult", result);
    }
}
