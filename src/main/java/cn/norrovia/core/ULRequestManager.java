package cn.norrovia.core;

import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;

import java.util.HashSet;

/**
 * Open requests, keyed by their cmd and advId: a result ("...Result") frees the request its cmd
 * made for the same advId.
 */
public class ULRequestManager {
    /**
     * A set: creating the same request twice and destroying it once frees it.
     */
    private static final HashSet<String> requestTaskSet = new HashSet<>();

    /**
     * @param cmdJson {"cmd":..., "data":{...}}
     */
    static String getTaskKey(String cmdJson) {
        // {"cmd":"/c/openAdvResult","data":{"advId":"a1"}} gives "/c/openAdv_a1", the same key as
        // its request.
        try {
            JsonObject json = JsonObject.readFrom(cmdJson);
            // Data that is not an object is passed on as null.
            JsonObject data = json.get("data") != null && json.get("data").isObject() ? json.get("data").asObject() : null;
            return getTaskKey(ULTool.GetJsonVal(json, "cmd", ""), data);
        } catch (Exception e) {
            // Text that does not parse is its own key.
            return cmdJson;
        }
    }

    private static String getTaskKey(String cmd, JsonObject data) {
        if (cmd.endsWith("Result")) {
            cmd = cmd.substring(0, cmd.length() - "Result".length());
        }
        return cmd + "_" + ULTool.GetJsonVal(data, "advId", "");
    }

    public static synchronized void createRequestTask(String cmdJson) {
        requestTaskSet.add(getTaskKey(cmdJson));
    }

    public static synchronized void destroyRequestTask(String cmdJson) {
        requestTaskSet.remove(getTaskKey(cmdJson));
    }

    /**
     * @return true while a request for this cmd and advId is open
     */
    public static synchronized boolean getRequestTaskState(String cmd, JsonObject data) {
        // Takes cmd and data separately, not the cmd JSON text.
        return requestTaskSet.contains(getTaskKey(cmd, data));
    }
}
