/*
 * Fetches a remote JSON configuration (cop) and serves its values through typed getters keyed by
 * an index. Unless the local config sets isUseCop to "0", initCopInfo starts a HandlerThread and a
 * Timer that asks that thread to send an HTTP GET at once and then every 30 seconds. The first
 * reply that parses as JSON is stored and passed on over JSON-RPC. That reply also stops the
 * polling and fires an event on the main thread. Each outcome is reported via ULAccountTask, with
 * failures capped per reason. The getters fall back to the caller's default when the config, the
 * key or a string value is missing.
 */
package cn.norrovia.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;

import cn.norrovia.core.myinterface.ULIOkgo;
import cn.norrovia.events.ULEventDispatcher;
import cn.norrovia.module.sdk.ULAccountTask;
import cn.norrovia.utils.ULGetSign;
import cn.norrovia.utils.ULOkgoUtils;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Response;

public class ULCop {

    private static String TAG = "ULCop";

    //根据下面枚举来新加cop属性
    public static final int ADV_NATIVE_RESPONSE_CACHE_TIMEOUT;
    public static final int ADV_OPPO_INTER_REQUEST_CD;
    public static final int ADV_SHOW_SPLASH_LIST;
    public static final int ADV_SHOW_INTER_LIST;
    public static final int ADV_SHOW_VIDEO_LIST;
    public static final int ADV_SHOW_BANNER_LIST;
    public static final int ADV_SHOW_URL_LIST;
    public static final int ADV_SHOW_EMBEDDED_LIST;
    public static final int SDK_MORE_GAME;
    public static final int UL_MORE_GAME_URL;
    public static final int WEB_VIEW_PORTRAIT;
    public static final int PAY_PRIORITY_OPERATOR;
    public static final int PAY_PRIORITY_CHANNEL;
    public static final int EXIT_PRIORITY_OPERATOR;
    public static final int EXIT_PRIORITY_CHANNEL;
    public static final int CLOSE_SPLASH;
    public static final int ACCOUNT_LOOP_TIMEOUT;
    public static final int OPEN_ACCOUNT_SYSTEM;
    public static final int CLOSE_TIMEOUT_SYSTEM;
    public static final int ADV_REQUEST_TIMEOUT;
    public static final int CLOSE_PAY_LIMIT;
    public static final int PAY_BY_DAY_LIMIT;
    public static final int REQUEST_PAY_CD;
    public static final int CLOSE_PAY_CD_SYSTEM;
    public static final int UL_PAY_LIST;
    public static final int UL_PAY_NAME_LIST;
    public static final int OPEN_UTWO_ADV;
    public static final int ADV_H5_URL;

    /**
     * Running counter for the static block below; its initializer runs before the block because it
     * appears earlier in the class, so the first constant gets 0.
     */
    private static int _ADD_IDX = 0;

    static {
        // Each constant is a row number into COP_ACCESS_KEY, numbered 0 to 27 in assignment order;
        // for example ADV_SHOW_SPLASH_LIST gets 2 and reads the third row. A new setting must be
        // added at the same position here and in the key table, or every later index reads the
        // wrong row.
        ADV_NATIVE_RESPONSE_CACHE_TIMEOUT = _ADD_IDX++;
        ADV_OPPO_INTER_REQUEST_CD = _ADD_IDX++;
        ADV_SHOW_SPLASH_LIST = _ADD_IDX++;
        ADV_SHOW_INTER_LIST = _ADD_IDX++;
        ADV_SHOW_VIDEO_LIST = _ADD_IDX++;
        ADV_SHOW_BANNER_LIST = _ADD_IDX++;
        ADV_SHOW_URL_LIST = _ADD_IDX++;
        ADV_SHOW_EMBEDDED_LIST = _ADD_IDX++;
        SDK_MORE_GAME = _ADD_IDX++;
        UL_MORE_GAME_URL = _ADD_IDX++;
        WEB_VIEW_PORTRAIT = _ADD_IDX++;
        PAY_PRIORITY_OPERATOR = _ADD_IDX++;
        PAY_PRIORITY_CHANNEL = _ADD_IDX++;
        EXIT_PRIORITY_OPERATOR = _ADD_IDX++;
        EXIT_PRIORITY_CHANNEL = _ADD_IDX++;
        CLOSE_SPLASH = _ADD_IDX++;
        ACCOUNT_LOOP_TIMEOUT = _ADD_IDX++;
        OPEN_ACCOUNT_SYSTEM = _ADD_IDX++;
        CLOSE_TIMEOUT_SYSTEM = _ADD_IDX++;
        ADV_REQUEST_TIMEOUT = _ADD_IDX++;
        CLOSE_PAY_LIMIT = _ADD_IDX++;
        PAY_BY_DAY_LIMIT = _ADD_IDX++;
        REQUEST_PAY_CD = _ADD_IDX++;
        CLOSE_PAY_CD_SYSTEM = _ADD_IDX++;
        UL_PAY_LIST = _ADD_IDX++;
        UL_PAY_NAME_LIST = _ADD_IDX++;
        OPEN_UTWO_ADV = _ADD_IDX++;
        ADV_H5_URL = _ADD_IDX++;
    }

    //定义cop关键字，每项按顺序查找，取第一个存在的关键字的值，都没有则为null
    public static final String[][] COP_ACCESS_KEY = {
            {"i_sdk_adv_native_response_cache_timeout"},
            {"i_sdk_adv_oppo_inter_request_cd"},
            {"s_sdk_adv_show_splash_list", "advshowsplashlist"},
            {"s_sdk_adv_show_inter_list", "advshowinterlist"},
            {"s_sdk_adv_show_video_list", "advshowvideolist"},
            {"s_sdk_adv_show_banner_list", "advshowbannerlist"},
            {"s_sdk_adv_show_url_list", "advshowurllist"},
            {"s_sdk_adv_show_embedded_list", "advshowembeddedlist"},
            {"b_sdk_more_game", "ulMoreGame"},
            {"s_sdk_adv_ul_more_game_url", "url_more_game"},
            {"i_sdk_adv_web_view_portrait", "isForcePortrait"},
            {"s_sdk_pay_priority_operator", "payPriorityOperator"},
            {"s_sdk_pay_priority_channel", "payPriorityChannel"},
            {"s_sdk_exit_priority_operator", "exitPriorityOperator"},
            {"s_sdk_exit_priority_channel", "exitPriorityChannel"},
            {"b_sdk_adv_close_splash", "isCloseSplash"},
            {"i_sdk_account_loop_timeout", "accountLoopTime"},
            {"b_sdk_open_account_system", "isOpenAccount"},
            {"b_sdk_close_timeout_system", "isCloseTimeOut"},
            {"i_sdk_adv_request_timeout", "adv_timeout"},
            {"b_sdk_close_pay_limit", "isCloseSumLimited"},
            {"i_sdk_pay_by_day_limit", "DaySumLimited"},
            {"i_sdk_request_pay_cd", "payCooldownTime"},
            {"b_sdk_close_pay_cd_system", "isClosePayCoolDown"},
            {"s_sdk_ul_pay_list", "ulpay"},
            {"s_sdk_ul_pay_name_list", "ulpayname"},
            {"i_sdk_adv_open_utwo", "isUUCloseAdv"},
            {"s_sdk_adv_h5_url", "url_ad_h5"}
    };

    /**
     * Holds the whole parsed reply, including its code and mess fields; it stays null until a
     * reply parses, and any later setCopJsonObject call replaces it.
     */
    private static JsonObject copJsonObject = null;                         // Cop Json对象
    private static String copRequestUrl = "";                               // Cop请求URL
    private static boolean copInitFlag = false;                             // Cop是否初始化
    /**
     * Read from the local config in initCopInfo; "0" disables fetching entirely, while any other
     * value or a missing key (default "1") enables it.
     */
    private static String isUseCop = "1";                                   // 是否使用COP功能
    /**
     * Holds "default" until the first response, then "success" or "failed" for the latest attempt.
     */
    private static String copRequestResult = "default";                     // Cop请求结果
    private static String copRequestFailReason = "";                        // Cop请求失败原因
    /**
     * Kept across requests: if a later call finds no signature digest, the previous one is still
     * sent.
     */
    private static String signmd5 = "";

    /**
     * Set on the main thread after a reply is stored, and only when the event dispatch returns
     * false.
     */
    public static boolean getCopBeforeSplash = false;   //是在展示splash之前获取到cop


    /**
     * 获取Cop的请求地址
     *
     * @param configJsonObject ConfigJson对象
     * @return 返回Cop的URL地址
     */
    private static String getRequestUrl(JsonObject configJsonObject, Context activity) {
        // Stays empty if anything throws before the URL is assembled, and the empty string is then
        // returned.
        String getDataRequestUrl = "";
        try {
            // A private preferences file switches debug mode: it rewrites the path segment and
            // appends carrierid=0 plus the stored zoneid, which is 0 when none is saved.
            SharedPreferences ul_cop_debug = activity.getSharedPreferences("ul_cop_debug", Context.MODE_PRIVATE);
            boolean isCopDebugOpen = ul_cop_debug.getBoolean("isCopDebugOpen", false);
            int copDebugCityId = 0;
            if (isCopDebugOpen) {
                copDebugCityId = ul_cop_debug.getInt("copDebugCityId", 0);
            }

            String localCopAddr = "https://cop.example/getdata/";
            // Config keys override the built-in address and ids; game and channel ids default to
            // "-1" and version defaults to empty.
            String copAddr = ULTool.GetJsonVal(configJsonObject, "cop_addr", localCopAddr);
            if (isCopDebugOpen) {
                copAddr = copAddr.replace("getdata/", "getdatadebug");
            }
            String copGameId = ULTool.GetJsonVal(configJsonObject, "cop_game_id", "-1");
            String copChannelId = ULTool.GetJsonVal(configJsonObject, "cop_channel_id", "-1");
            String versionName = ULTool.GetJsonVal(configJsonObject, "cop_version", "");
            // Only the first signature digest in the returned list is sent.
            if (ULGetSign.getSignInfo(activity, "MD5").size() > 0) {
                signmd5 = ULGetSign.getSignInfo(activity, "MD5").get(0);
            }
            String imsi = ULTool.getIMSI(activity);
            String iccid = ULTool.getSimSerialNumber(activity);
            String deviceCode = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
            // Spaces in the model name become underscores so it stays one query token, e.g. "ABC
            // 12" becomes "ABC_12".
            String device = Build.MODEL.replace(' ', '_');


            // The query carries gameid, version, signmd5, qudao (the channel id) and uid
            // (ANDROID_ID), then os, devices, imsi and iccid.
            getDataRequestUrl = copAddr + "?gameid=" + copGameId + "&version="
                    + versionName + "&signmd5=" + signmd5 + "&qudao=" + copChannelId + "&uid=" + deviceCode;

            getDataRequestUrl += "&os=android-" + Build.VERSION.RELEASE + "&devices=" + device + "&imsi=" + imsi + "&iccid=" + iccid;

            if (isCopDebugOpen) {
                getDataRequestUrl += "&carrierid=0" + "&zoneid=" + copDebugCityId;
            }

            ULLog.e(TAG, "copRequestUrl------->" + getDataRequestUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getDataRequestUrl;
    }

    public static void initCopInfo(Context activity) {

        JsonObject configObject = ULConfig.getConfigJsonObject();
        isUseCop = ULTool.GetJsonVal(configObject, "isUseCop", "1");
        if ("0".equals(isUseCop)) {
            ULLog.e(TAG, "cop is unavailable!");
            return;
        }

        //拉取cop信息
        createGetCopThread(activity);
        // The handler must exist before the timer starts, because the task fires with zero delay
        // and calls copHandler.sendMessage; in the reverse order the Timer thread would hit a null
        // handler.
        createTimerTask();
    }

    private static Timer mTimer;
    private static TimerTask mTimerTask;
    private static HandlerThread copHandlerThread;              // Cop获取线程类
    private static Handler copHandler;                          // Cop获取线程
    private static final int TIMER_DELAY_TIME = 0;             // 定时器 延时触发时间
    /**
     * Retry period: until a reply parses, attempts run at 0 s, 30 s, 60 s and so on.
     */
    private static final int TIMER_LOOP_TIME = 30000;          // Cop获取定时器 循环时间

    /**
     * 创建Cop信息获取进程
     */
    private static void createGetCopThread(final Context activity) {

        // Requests run on this dedicated looper thread, so the Timer thread only posts messages
        // and attempts are handled one at a time, in order.
        copHandlerThread = new HandlerThread("cop-handler-thread");
        copHandlerThread.start();
        copHandler = new Handler(copHandlerThread.getLooper()) {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                ULLog.i(TAG, "消息： " + msg.what + "  线程： " + Thread.currentThread().getName());
                switch (msg.what) {
                    // Message 0, sent by the timer task, is the only value acted on; other values
                    // are ignored.
                    case 0:
                        doRequestCop(activity);
                        break;
                }
            }
        };
    }

    private static void createTimerTask() {
        // 初始化TIMER
        if (mTimer == null) {
            // An existing Timer and task are reused rather than replaced.
            mTimer = new Timer();
        }
        // 初始化TIMER_TASK
        if (mTimerTask == null) {
            mTimerTask = new TimerTask() {
                public void run() {
                    Message message = Message.obtain();
                    message.what = 0;
                    // Hands the work to the handler thread instead of requesting on the Timer
                    // thread.
                    copHandler.sendMessage(message);
                }
            };
        }
        // 触发TIMERTASK
        mTimer.schedule(mTimerTask, TIMER_DELAY_TIME, TIMER_LOOP_TIME);
    }


    /**
     * Maps a failure reason to how many times it was reported; successes are not counted. Reasons
     * are cut to 120 characters before use, so reasons that differ only after that point share one
     * entry.
     */
    private static HashMap<String, Integer> copFailedDataCountMap = new HashMap<>();//云控失败缓存 同一个错误码只上传5次

    private static void doRequestCop(final Context mActivity) {
        //拉取cop信息
        JsonObject configObject = ULConfig.getConfigJsonObject();
        // The URL is rebuilt on every attempt, so changes to the config or the debug preferences
        // apply to the next poll.
        copRequestUrl = getRequestUrl(configObject, mActivity);
        ULOkgoUtils.doGet(copRequestUrl, mActivity, ULOkgoUtils.getStringCallback(new ULIOkgo() {
            @Override
            public void onSuccess(final Object body, Call call, Response response) {
                // A null body counts as a failure but leaves the timer running, so another attempt
                // follows.
                if (body == null) {
                    copRequestResult = "failed";
                    copRequestFailReason = "cop返回的对象为null";
                    ULLog.e(TAG, "initCopInfo: cop result error!");
                    doPostCopResultData(copRequestResult, copRequestFailReason, "");
                } else {
                    String upCopInfoString = "";
                    String copInfoString = (String) body;
                    ULLog.e(TAG, String.format("initCopInfo: copInfoString Is [%s]", copInfoString));

                    try {
                        JsonObject getConfigJsonObject = JsonObject.readFrom(copInfoString);
                        // A missing code defaults to 0 and counts as success; only -1 is a
                        // failure, and its text comes from mess.
                        int result = ULTool.GetJsonValInt(getConfigJsonObject, "code", 0);
                        copRequestResult = result == -1 ? "failed" : "success";
                        copRequestFailReason = "";
                        if (result == -1) {
                            copRequestFailReason = ULTool.GetJsonVal(getConfigJsonObject, "mess", "");
                        }
                        // The object is stored and polling stops even when code is -1, because any
                        // reply that parses is accepted.
                        setCopJsonObject(getConfigJsonObject);
                        returnCopInfo(copInfoString);

                        // Cancels the task and the timer and lets the handler thread quit after
                        // its pending messages; mTimer is set to null, so a later success skips
                        // this block.
                        if (mTimer != null) {
                            mTimerTask.cancel();
                            mTimerTask = null;
                            mTimer.cancel();
                            mTimer = null;
                            copHandlerThread.quitSafely();
                        }

                        // Posted to the main looper so the event dispatch runs on the UI thread.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                boolean dispatchEventWith = ULEventDispatcher.getInstance().dispatchEventWith("eventCallInitAdvTask", null);
                                if (!dispatchEventWith) {
                                    ULLog.i(TAG, "在splash之前获取到了cop");
                                    getCopBeforeSplash = true;
                                }
                            }
                        });

                    } catch (Exception ex) {
                        // Reached when the body is not valid JSON or a later step throws; the
                        // timer keeps running, so the request is retried on the next tick.
                        ULLog.e(TAG, "initCopInfo: JsonObject Read Failed!");
                        copRequestResult = "failed";
                        String exString = ex.toString();
                        // Reasons are cut to 120 characters; for example, a 300-character
                        // exception text keeps only its first 120.
                        if (exString.length() > 120) {
                            copRequestFailReason = exString.substring(0, 120);
                        } else {
                            copRequestFailReason = exString;
                        }
                    }

                    // Only the first 120 characters of the raw reply are reported, whether or not
                    // it parsed.
                    if (copInfoString.length() > 120) {
                        upCopInfoString = copInfoString.substring(0, 120);
                    } else {
                        upCopInfoString = copInfoString;
                    }

                    doPostCopResultData(copRequestResult, copRequestFailReason, upCopInfoString);
                }

            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                ULLog.e(TAG, "cop请求异常:" + e);

                // Transport errors leave polling active; the next attempt follows on the timer.
                copRequestResult = "failed";

                if (e != null) {
                    String exString = e.toString();
                    if (exString.length() > 120) {
                        copRequestFailReason = exString.substring(0, 120);
                    } else {
                        copRequestFailReason = exString;
                    }
                } else {
                    copRequestFailReason = "cop请求异常";
                }

                doPostCopResultData(copRequestResult, copRequestFailReason, "");
            }
        }));
    }

    /**
     * Success reports are always sent. Failure reports are sent at most five times per reason: the
     * first report sets the count to 1 and the next four raise it to 5, after which that reason is
     * no longer posted.
     */
    private static void doPostCopResultData(String copRequestResult, String copRequestFailReason, String upCopInfoString) {
        if ("success".equals(copRequestResult)) {
            // The array starts with the fixed value "4" and the tag coprequest, followed by the
            // result, the reason and the reply excerpt.
            ULAccountTask.postData(new String[]{String.valueOf(4), "coprequest", copRequestResult, copRequestFailReason, upCopInfoString});//成功次数不限
        } else {
            if (!copFailedDataCountMap.containsKey(copRequestFailReason)) {
                copFailedDataCountMap.put(copRequestFailReason, 1);//第一次出现
                ULAccountTask.postData(new String[]{String.valueOf(4), "coprequest", copRequestResult, copRequestFailReason, upCopInfoString});
            } else {
                Integer integer = copFailedDataCountMap.get(copRequestFailReason);//判断历史上传的数量
                if (integer == null || integer < 5) {
                    if (integer == null) {
                        integer = 1;
                        copFailedDataCountMap.put(copRequestFailReason, integer);//第一次出现
                    } else copFailedDataCountMap.put(copRequestFailReason, integer + 1);
                    ULAccountTask.postData(new String[]{String.valueOf(4), "coprequest", copRequestResult, copRequestFailReason, upCopInfoString});
                }
            }
        }
    }


    /**
     * 获取Cop值
     */
    public static JsonObject getCopJsonObject() {
        // Only logs when nothing is stored yet; callers still receive null.
        if (!copInitFlag) {
            ULLog.e(TAG, "getCopJsonObject: copJsonObject Is Not Inited!");
        }
        return copJsonObject;
    }

    public static String getCopJsonString() {
        // Returns "{}" instead of null, so callers always get parseable text.
        if (copJsonObject == null) {
            return "{}";
        } else {
            return copJsonObject.toString();
        }
    }

    /**
     * 设置Cop值
     */
    public static void setCopJsonObject(JsonObject objectCop) {
        // Marks the store as initialized even for a null argument, in which case the getters
        // return their defaults.
        copInitFlag = true;
        copJsonObject = objectCop;
    }

    public static String getCopStringByIdx(int cop_idx) {
        if (!copInitFlag) {
            ULLog.e(TAG, "getCopJsonObject: copJsonObject Is Not Inited!");
        }
        // Out-of-range indices and a missing object both yield null instead of throwing.
        if (copJsonObject == null || cop_idx >= COP_ACCESS_KEY.length || cop_idx < 0)
            return null;
        String[] curCopKeyList = COP_ACCESS_KEY[cop_idx];
        if (curCopKeyList == null)
            return null;
        JsonValue curCopObj = null;
        // Tries the row's keys in order and keeps the first one present; e.g. index 2 checks
        // s_sdk_adv_show_splash_list, then advshowsplashlist.
        for (int keyIdx = 0; keyIdx < curCopKeyList.length; ++keyIdx) {
            curCopObj = copJsonObject.get(curCopKeyList[keyIdx]);
            if (curCopObj != null) {
                break;
            }
        }
        if (curCopObj == null)
            return null;
        // Only JSON strings are accepted: a numeric value such as 5 yields null, while the string
        // "5" yields "5".
        if (curCopObj.isString()) {
            return curCopObj.asString();
        } else {
            Log.e(TAG, "getCopStringByIdx: Cop Value Is Not String, Return null!");
        }
        return null;
    }

    public static String getCopString(int cop_idx, String defaultVal) {
        try {
            // A null lookup or any exception yields defaultVal.
            String copVal = getCopStringByIdx(cop_idx);
            if (copVal != null)
                return copVal;
        } catch (Exception e) {
        }
        return defaultVal;
    }

    public static boolean getCopBoolean(int cop_idx, boolean defaultVal) {
        try {
            String copVal = getCopStringByIdx(cop_idx);
            // Boolean.parseBoolean returns true only for "true", ignoring case; any other string,
            // such as "1", gives false rather than the default.
            if (copVal != null)
                return Boolean.parseBoolean(copVal);
        } catch (Exception e) {
        }
        return defaultVal;
    }

    public static int getCopInt(int cop_idx, int defaultVal) {
        try {
            String copVal = getCopStringByIdx(cop_idx);
            // A non-numeric string makes parseInt throw, which returns defaultVal; e.g. "abc"
            // gives the default and "30" gives 30.
            if (copVal != null)
                return Integer.parseInt(copVal);
        } catch (Exception e) {
        }
        return defaultVal;
    }

    public static int getCopIntRange(int cop_idx, int defaultVal, int min, int max) {
        // The clamp also applies to defaultVal: with default 3000, min 1000 and max 10000, a
        // stored "500" gives 1000 and an absent key gives 3000.
        int val = getCopInt(cop_idx, defaultVal);
        if (val < min) {
            return min;
        } else if (val > max) {
            return max;
        }
        return val;
    }

    private static void returnCopInfo(String copInfoString) {
        // Sends the raw reply text under copInfo to the /c/copInfoResult JSON-RPC call.
        JsonObject jsonParms = new JsonObject();
        jsonParms.add("copInfo", copInfoString);
        NorroViaManager.JsonRpcCall("/c/copInfoResult", jsonParms);
    }
}
