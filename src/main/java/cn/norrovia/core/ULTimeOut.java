/*
 * Arms one main-thread timer per request key; if the request is not stopped in time, the timer
 * fails it through callBackExit with code 0 and the request's data, first removing the splash when
 * the ad is the splash one. Starts and stops share timeOutTaskMap under its lock, and whoever
 * removes a key's runnable owns the outcome, so a stop and a firing timer never both act.
 */
package cn.norrovia.core;

import android.os.Handler;
import android.os.Looper;

import com.eclipsesource.json.JsonObject;

import java.util.HashMap;

/**
 * Fails a request that is not answered within the cop's ADV_REQUEST_TIMEOUT seconds. Keys are
 * those of ULRequestManager, so the result that frees a request also stops its timeout.
 */
public class ULTimeOut {
    private static final String TAG = "ULTimeOut";
    private static final HashMap<String, Runnable> timeOutTaskMap = new HashMap<>();
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void startTimeOutTask(String cmdJson) {
        // With CLOSE_TIMEOUT_SYSTEM on, no timer is armed, and a later stop finds nothing to
        // remove.
        if (ULCop.getCopBoolean(ULCop.CLOSE_TIMEOUT_SYSTEM, false)) {
            return;
        }
        final String key = ULRequestManager.getTaskKey(cmdJson);
        final JsonObject data = JsonObject.readFrom(cmdJson).get("data").asObject();
        int timeout = ULCop.getCopIntRange(ULCop.ADV_REQUEST_TIMEOUT, 8, 3, 60);
        Runnable task = new Runnable() {
            @Override
            public void run() {
                synchronized (timeOutTaskMap) {
                    // Acts only if this runnable is still the key's entry; a stop or a newer start
                    // for the same key has already taken it out.
                    if (timeOutTaskMap.remove(key) != this) {
                        return;
                    }
                }
                ULLog.e(TAG, "request timeout:" + key);
                if (ULSplashActivity.SPLASH_ADV_ID.equals(data.get("advId").asString())) {
                    ULSplashActivity.removeULSplash();
                }
                ULCallBackManager.getInstance().callBackExit(0, "request timeout", data);
            }
        };
        synchronized (timeOutTaskMap) {
            Runnable old = timeOutTaskMap.put(key, task);
            if (old != null) {
                handler.removeCallbacks(old);
            }
        }
        handler.postDelayed(task, timeout * 1000L);
    }

    public static void stopTimeOutTask(String cmdJson) {
        Runnable task;
        synchronized (timeOutTaskMap) {
            task = timeOutTaskMap.remove(ULRequestManager.getTaskKey(cmdJson));
        }
        if (task != null) {
            handler.removeCallbacks(task);
        }
    }
}
