/*
 * Collects records sent as String arrays on the "eventULAccountTask" event into a shared queue,
 * and drains it on a main-thread loop that starts at module init and stops at dispose. Each run
 * clears the queue and posts its whole contents as one JSON body with the game id, channel, this
 * install's user id and the records as nested arrays. A failed post puts its records back at the
 * front. While the switch is off, the loop keeps running and the queue keeps growing.
 */
package cn.norrovia.module.sdk;

import android.os.Handler;
import android.os.Looper;

import cn.norrovia.core.NorroViaManager;
import cn.norrovia.core.ULConfig;
import cn.norrovia.core.ULCop;
import cn.norrovia.core.ULLog;
import cn.norrovia.core.ULModuleBaseSdk;
import cn.norrovia.core.myinterface.ULIOkgo;
import cn.norrovia.events.ULEvent;
import cn.norrovia.events.ULEventDispatcher;
import cn.norrovia.utils.ULGetDeviceId;
import cn.norrovia.utils.ULOkgoUtils;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonObject;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Statistics: records (first item the kind: 2 pay, 3 ad, 4 cop) are queued and, while the cop or
 * config's OPEN_ACCOUNT_SYSTEM is on, posted to the config's account_addr every
 * ACCOUNT_LOOP_TIMEOUT seconds. Records of a failed post are kept for the next loop.
 */
public class ULAccountTask extends ULModuleBaseSdk {
    private static final String TAG = "ULAccountTask";
    /**
     * Shared by the event callback, the loop and OkHttp's callback thread, so every access locks
     * on it.
     */
    private static final List<String[]> recordList = new ArrayList<>();
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void postData(String[] record) {
        synchronized (recordList) {
            recordList.add(record);
        }
    }

    private static final Runnable loopTask = new Runnable() {
        @Override
        public void run() {
            postRecords();
            int loopTime = Integer.parseInt(ULTool.getCopOrConfigString(ULCop.ACCOUNT_LOOP_TIMEOUT, "10"));
            // Re-reads the interval on each run, so a cop change takes effect on the next loop;
            // values below 1 become 1 second.
            handler.postDelayed(this, Math.max(1, loopTime) * 1000L);
        }
    };

    @Override
    public void onInitModule() {
        ULEventDispatcher.getInstance().addEventListener("eventULAccountTask", -1, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent event) {
                postData((String[]) event.data);
            }
        });
        // Removing first keeps a second init from running two loops at once.
        handler.removeCallbacks(loopTask);
        handler.post(loopTask);
    }

    private static void postRecords() {
        if (!ULTool.getCopOrConfigBoolean(ULCop.OPEN_ACCOUNT_SYSTEM, false)) {
            return;
        }
        final List<String[]> records;
        synchronized (recordList) {
            if (recordList.isEmpty()) {
                return;
            }
            // Copied and cleared under the lock, so records added during the post wait for the
            // next loop.
            records = new ArrayList<>(recordList);
            recordList.clear();
        }
        JsonArray data = new JsonArray();
        for (String[] record : records) {
            JsonArray item = new JsonArray();
            for (String field : record) {
                // Null fields are sent as empty strings; e.g. {"3", null} becomes ["3",""].
                item.add(field == null ? "" : field);
            }
            data.add(item);
        }
        JsonObject body = new JsonObject();
        body.add("gameid", ULTool.GetJsonVal(ULConfig.getConfigJsonObject(), "cop_game_id", "-1"));
        body.add("qudao", ULTool.GetJsonVal(ULConfig.getConfigJsonObject(), "cop_channel_id", "-1"));
        body.add("uuid", ULGetDeviceId.getUserId(NorroViaManager.getGameActivity()));
        body.add("data", data);
        String url = ULTool.GetJsonVal(ULConfig.getConfigJsonObject(), "account_addr", "");
        ULIOkgo callback = new ULIOkgo() {
            @Override
            public void onSuccess(Object body, Call call, Response response) {
                ULLog.i(TAG, "posted " + records.size() + " records");
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                ULLog.e(TAG, "post failed, records kept:" + e);
                synchronized (recordList) {
                    // Inserted at index 0, so these older records stay ahead of any queued while
                    // the post was in flight.
                    recordList.addAll(0, records);
                }
            }
        };
        try {
            ULOkgoUtils.doPostJson(url, TAG, body.toString(), ULOkgoUtils.getStringCallback(callback));
        } catch (IllegalArgumentException e) {
            // OkHttp rejects an unparseable url, such as an empty account_addr, by throwing; this
            // is treated as a failed post, so the records are requeued.
            callback.onError(null, null, e);
        }
    }

    @Override
    public void onDisposeModule() {
        handler.removeCallbacks(loopTask);
    }

    @Override
    public String onJsonAPI(String paramInJson) {
        return null;
    }

    @Override
    public JsonObject onResultChannelInfo(JsonObject baseChannelInfo) {
        return null;
    }

    @Override
    public String onJsonRpcCall(String jsonRpcCallStr) {
        return null;
    }
}
