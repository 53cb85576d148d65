// Stand-in for the Baidu game SDK, written so the project's code can run. Not the real SDK.
package com.duoku.platform.single;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.duoku.platform.single.callback.IDKSDKCallBack;
import com.duoku.platform.single.item.GamePropsInfo;

/**
 * Every call logs one line with tag "DKPlatform", starting with the method name. Answers are
 * posted on the main looper, except bdgameExit and bdgamePause, which answer at once.
 */
public class DKPlatform {
    private static final String TAG = "DKPlatform";

    private static DKPlatform instance;
    // 3011 is "not paid": this stand-in charges nothing, so that is what billing answers.
    private static volatile int payStatusCode = 3011;

    private DKPlatform() {
    }

    public static synchronized DKPlatform getInstance() {
        if (instance == null) {
            instance = new DKPlatform();
        }
        return instance;
    }

    /**
     * For tests only: sets the function_status_code that invokePayCenterActivity answers with
     * (3010 paid, 3011 unpaid, 3012 cancelled). Stays set until changed; set 3011 to restore.
     */
    public static void setTestPayStatusCode(int code) {
        payStatusCode = code;
    }

    public void init(Activity activity, boolean isLandscape, DKPlatformSettings.SdkMode mode,
            IDKSDKCallBack callBack) {
        Log.i(TAG, "init isLandscape=" + isLandscape + " mode=" + mode);
        post(callBack, "{\"function_code\":5001}");
    }

    public void bdgameInit(Activity activity, IDKSDKCallBack callBack) {
        Log.i(TAG, "bdgameInit");
        post(callBack, "{\"method\":\"bdgameInit\",\"result\":\"ok\"}");
    }

    public void invokePayCenterActivity(Activity activity, GamePropsInfo propsInfo, Object arg2,
            Object arg3, IDKSDKCallBack callBack) {
        int code = payStatusCode;
        Log.i(TAG, "invokePayCenterActivity propsId="
                + (propsInfo == null ? null : propsInfo.getPropsId())
                + " price=" + (propsInfo == null ? null : propsInfo.getPrice())
                + " answer=" + code);
        post(callBack, "{\"function_status_code\":" + code + "}");
    }

    public void resumeBaiduMobileStatistic(Activity activity) {
        Log.i(TAG, "resumeBaiduMobileStatistic");
    }

    public void pauseBaiduMobileStatistic(Activity activity) {
        Log.i(TAG, "pauseBaiduMobileStatistic");
    }

    public void stopSuspenstionService(Activity activity) {
        Log.i(TAG, "stopSuspenstionService");
    }

    public void bdgameExit(Activity activity, IDKSDKCallBack callBack) {
        Log.i(TAG, "bdgameExit");
        if (callBack != null) {
            callBack.onResponse("{\"method\":\"bdgameExit\",\"result\":\"ok\"}");
        }
    }

    public void bdgamePause(Activity activity, IDKSDKCallBack callBack) {
        Log.i(TAG, "bdgamePause");
        if (callBack != null) {
            callBack.onResponse("{\"method\":\"bdgamePause\",\"result\":\"ok\"}");
        }
    }

    private static void post(final IDKSDKCallBack callBack, final String answer) {
        if (callBack == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.onResponse(answer);
            }
        });
    }
}
