/*
 * Connects the DKPlatform single-player SDK to the module framework. onInitModule raises this
 * module's pay and exit priorities to channel level and registers event listeners. It then
 * initializes the SDK on the main thread and calls bdgameInit once init succeeds. Pay requests
 * come in through events or onOpenPay, are priced from a lazily built pay-info table and sent to
 * the SDK pay center, whose status codes are mapped to payResult. The pay flow keeps its state in
 * static fields (mParms, mPrice, paycompletelistener, the cached table), so each request
 * overwrites the previous one.
 */
package cn.norrovia.module.sdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.norrovia.core.ULConfig;
import cn.norrovia.core.ULLog;
import cn.norrovia.core.ULModuleBaseSdk;
import cn.norrovia.core.NorroViaManager;
import cn.norrovia.core.myinterface.ULILifeCycle;
import cn.norrovia.events.ULEvent;
import cn.norrovia.events.ULEventDispatcher;
import cn.norrovia.utils.ULTool;

import com.duoku.platform.single.DKPlatform;
import com.duoku.platform.single.DKPlatformSettings;
import com.duoku.platform.single.callback.IDKSDKCallBack;
import com.duoku.platform.single.item.GamePropsInfo;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ULBaidu extends ULModuleBaseSdk implements ULILifeCycle {
    private static final String TAG = ULBaidu.class.getSimpleName();
    public static boolean isHasStop = false;

    @Override
    public void onCreate() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
        ULLog.e(TAG, "this is onResume!");
        // Statistics are resumed here and paused in onPause, so they run only while the game
        // activity is in the foreground.
        DKPlatform.getInstance().resumeBaiduMobileStatistic(NorroViaManager.getGameActivity());
        isHasStop = false;

    }

    @Override
    public void onPause() {
        ULLog.e(TAG, "this is onPause!");
        DKPlatform.getInstance().pauseBaiduMobileStatistic(NorroViaManager.getGameActivity());
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onDestroy() {
        ULLog.e(TAG, "this is onDestroy!");
        // The suspension service is stopped only when a game activity is still available at
        // destroy time.
        if (NorroViaManager.getGameActivity() != null)
            DKPlatform.getInstance().stopSuspenstionService(NorroViaManager.getGameActivity());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onAttachedToWindow() {
    }

    /**
     * Holds the last parsed SDK response; the init callback and the pay callback both overwrite
     * it.
     */
    private static JsonObject jsonObject = null;
    /**
     * Rebuilt by payCallBack before each pay call and passed to the pay center.
     */
    private static IDKSDKCallBack paycompletelistener = null;
    /**
     * Cache for getPayInfoObj; while it is null the table is rebuilt on the next call.
     */
    private static JsonObject baiduPayInfoObj = null;

    private static boolean isYumiCallInit = false;
    /**
     * Raw price string of the current pay item as stored in the config; onPayResult parses it and
     * divides it by 100.
     */
    private static String mPrice = "";


    @Override
    public void onInitModule() {
        ULLog.i(TAG, "onInitModule");
        ulPriority.setPayPriority(PAY_PRIORITY_CHANNEL);
        ulPriority.setExitPriority(EXIT_PRIORITY_CHANNEL);

        addListener();

        // The SDK init is posted to the main looper so it runs on the UI thread whichever thread
        // calls onInitModule.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                IDKSDKCallBack initcompletelistener = new IDKSDKCallBack() {
                    @Override
                    public void onResponse(String response) {
                        jsonObject = JsonObject.readFrom(response);
                        ULLog.d("GameMainActivity", response);
                        try {
                            // JsonObject.get returns null for a missing key, so asInt then throws
                            // and the catch below skips bdgameInit.
                            int functionCode = jsonObject.get("function_code").asInt();
                            // 5001: SDK 初始化成功后再初始化 bdgame
                            if (functionCode == 5001) {
                                ULLog.e("baidu", "sd");

                                DKPlatform.getInstance().bdgameInit(NorroViaManager.getGameActivity(), new IDKSDKCallBack() {
                                    @Override
                                    public void onResponse(String response) {

                                    }
                                });

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                };
                // The orientation flag comes from the current activity, and the SDK is started in
                // SDK_PAY mode.
                DKPlatform.getInstance().init(NorroViaManager.getGameActivity(), ULTool.isLandscape(NorroViaManager.getGameActivity()),
                        DKPlatformSettings.SdkMode.SDK_PAY, initcompletelistener);
            }
        });
    }

    private void addListener() {
        ULEventDispatcher.getInstance().addEventListener("eventShowChannelPay", -1,
                new ULEvent.EventCallBack() {

                    @Override
                    public void callEvent(ULEvent event) {
                        // Stopping immediate propagation keeps other listeners of this event from
                        // also handling the pay request.
                        event.stopImmediatePropagation();
                        onOpenPay((JsonValue) event.data);
                    }
                });

        ULEventDispatcher.getInstance().addEventListener("eventOpenBaiduPay", -1,
                new ULEvent.EventCallBack() {
                    @Override
                    public void callEvent(ULEvent event) {
                        event.stopImmediatePropagation();
                        onOpenPay((JsonValue) event.data);
                    }
                });

        ULEventDispatcher.getInstance().addEventListener("eventHasThirdExit", -1,
                new ULEvent.EventCallBack() {
                    @Override
                    public void callEvent(ULEvent event) {

                    }
                });


        ULEventDispatcher.getInstance().addEventListener("/c/gamePause", -1,
                new ULEvent.EventCallBack() {
                    @Override
                    public void callEvent(ULEvent event) {
                        // Unlike the pay events, propagation is not stopped here, so other
                        // listeners of the pause event still run.
                        showPause((JsonValue) event.data);
                    }
                });
    }

    @Override
    public void onDisposeModule() {
        ULLog.e(TAG, "onDisposeModule");

        // With these cleared, the next getPayInfoObj call rebuilds the table, and a new pay
        // listener is made by payCallBack on the next pay.
        jsonObject = null;
        paycompletelistener = null;
        baiduPayInfoObj = null;
    }

    @Override
    public String onJsonAPI(String paramInJson) {
        return null;
    }


    /**
     * 声明由第三方处理退出，并合并支付信息
     */
    @Override
    public JsonObject onResultChannelInfo(JsonObject baseChannelInfo) {

        baseChannelInfo.set("isThirdExit", true);
        JsonObject payInfoJson = ULTool.GetJsonValObject(baseChannelInfo, "payInfo", null);
        if (payInfoJson != null) {
            // An existing payInfo object is merged with this module's table; otherwise this
            // module's table is set only if it is not null.
            JsonObject targetJson = ULTool.mergeJson(payInfoJson, getPayInfoObj(), false);
            baseChannelInfo.set("payInfo", targetJson);
        } else {
            if (getPayInfoObj() != null) {
                baseChannelInfo.set("payInfo", getPayInfoObj());
            }
        }
        // All changes are made on baseChannelInfo in place; the method itself returns null.
        return null;
    }

    private static JsonObject mParms;

    /**
     * 打开支付
     */
    @Override
    public void onOpenPay(final JsonValue parms) {

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Announces the request on eventULAccountTask with status requestPay; onPayResult
                // later reports the outcome on the same event.
                ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask", ULTool.getStrArray(String.valueOf(2), "", "", "", "requestPay"));
                // mParms and the listener must be set before invokePayCenterActivity, because the
                // callback reads mParms for isStopDispatch and for payResult.
                mParms = parms.asObject();
                payCallBack();

                // payId must be present as a string; a payId with no entry in the table makes
                // every lookup below fall back to its default.
                String payId = parms.asObject().get("payId").asString();
                JsonObject payIdData = ULTool.GetJsonValObject(getPayInfoObj(), payId, null);


                int price_int = ULTool.GetJsonValInt(payIdData, "price", 0);
                mPrice = ULTool.GetJsonVal(payIdData, "price", "0");

                // The config price is an integer in hundredths: 150 becomes 1.50 and then "1.5",
                // and 600 becomes "6"; a missing or non-positive price is sent as "0.1".
                String price = BigDecimal.valueOf(price_int, 2).stripTrailingZeros().toPlainString();
                if (price_int <= 0) {
                    price = "0.1";
                }
                String goodsName = ULTool.GetJsonVal(payIdData, "proName", "");
                String payCode = ULTool.GetJsonVal(payIdData, "payCode", "");


                GamePropsInfo gp = new GamePropsInfo(payCode, price, goodsName, "");
                gp.setThirdPay("qpfangshua");
                DKPlatform.getInstance().invokePayCenterActivity(NorroViaManager.getGameActivity(), gp,
                        null, null, paycompletelistener);
            }
        });

    }

    private void payCallBack() {
        paycompletelistener = new IDKSDKCallBack() {

            @Override
            public void onResponse(String response) {

                try {
                    jsonObject = JsonObject.readFrom(response);
                    // A response that fails to parse or lacks this key throws, and the empty catch
                    // means payResult is not called for it.
                    int functionCode = jsonObject.get("function_status_code").asInt();
                    boolean isStopDispatch = ULTool.GetJsonValBoolean(mParms, "isStopDispatch", false);

                    switch (functionCode) {

                        case 3010:
                            payResult(ULModuleBaseSdk.payState.paySuccess, mParms, isStopDispatch);
                            break; // 充值成功

                        case 3011:
                            payResult(ULModuleBaseSdk.payState.payFailed, mParms, isStopDispatch);
                            // A failure also dispatches eventOpenBaiduPayCallback with a fixed
                            // text.
                            ULEventDispatcher.getInstance().dispatchEventWith("eventOpenBaiduPayCallback",
                                    "no reason to show");
                            break; // 充值失败

                        case 3012:
                            payResult(ULModuleBaseSdk.payState.payCancel, mParms, isStopDispatch);
                            break; // 取消充值
                        default: {
                            // Any status other than the three above is reported as a cancel.
                            payResult(ULModuleBaseSdk.payState.payCancel, mParms, isStopDispatch);
                        }
                        break;
                    }
                } catch (Exception e) {
                }
            }
        };
    }

    @Override
    public JsonObject getPayInfoObj() {
        if (baiduPayInfoObj == null) {
            // Config table under s_sdk_pay_baidu_pay_info; null when the key is absent.
            baiduPayInfoObj = ULTool.GetJsonValObject(ULConfig.getConfigJsonObject(), "s_sdk_pay_baidu_pay_info", null);

            JsonObject basePayInfo = getBasePayInfo();
            if (basePayInfo == null) {
                // Without a base table the config table is returned as is; if it is null nothing
                // is cached, so the next call tries again.
                return baiduPayInfoObj;
            }
            // Serializing and re-parsing gives an independent copy, so removing keys below leaves
            // the object from getBasePayInfo unchanged.
            JsonObject object = JsonObject.readFrom(basePayInfo.toString());//深度拷贝

            // Keys are collected first and removed after the loop so the object is not modified
            // while it is being iterated.
            List<String> keyList = new ArrayList<String>();
            Iterator<JsonObject.Member> iterator = object.iterator();
            while (iterator.hasNext()) {
                JsonObject.Member member = iterator.next();
                JsonValue value = member.getValue();
                String payPolicy = ULTool.GetJsonVal(value.asObject(), "payPolicy", "");
                if ("2".equals(payPolicy)) {
                    keyList.add(member.getName());
                }
            }

            for (String key : keyList) {
                object.remove(key);
            }

            // The filtered base copy replaces the config table when that table is missing, empty,
            // or has "0" as its first key. For example, a config table {"0": ...} is dropped in
            // favour of the base copy.
            if (baiduPayInfoObj == null || baiduPayInfoObj.names().size() < 1 || "0".equals(baiduPayInfoObj.names().get(0))) {
                baiduPayInfoObj = object;
            }
            return baiduPayInfoObj;
        } else {
            return baiduPayInfoObj;
        }
    }

    /**
     * 退出游戏
     */
    @Override
    public void onExitGame(final JsonValue parms) {

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Log.d("ul", "exit game from lua");
                // The exit is reported as confirmed whatever response the SDK sends.
                DKPlatform.getInstance().bdgameExit(NorroViaManager.getGameActivity(), new IDKSDKCallBack() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("ul", "exit game from lua    onResponse");
                        exitGameResult(ULModuleBaseSdk.exitState.exitConfirm, parms);
                    }
                });
            }
        });

    }

    private void showPause(JsonValue data) {
        // The event data is not used; bdgamePause is called on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Log.d("ul", "exit game from lua");
                DKPlatform.getInstance().bdgamePause(NorroViaManager.getGameActivity(), new IDKSDKCallBack() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("GameMainActivity", "bggamePause success");
                    }
                });
            }
        });
    }

    @Override
    public void onOpenMoreGame(JsonValue parms) {
    }

    @Override
    public sortLoopLevel getSortLevel() {
        // Places this module at the third level of the module sort order.
        return sortLoopLevel.levelThird;
    }

    @Override
    public void onPayResult(payState state) {
        switch (state) {
            case paySuccess:
                // Each case reports the stored raw price divided by 100, so "600" gives "6.0",
                // together with TAG and the outcome name.
                ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask",
                        ULTool.getStrArray(String.valueOf(2), TAG, "",
                                String.valueOf(Float.parseFloat(mPrice) / 100), "success"));
                break;
            case payFailed:
                ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask",
                        ULTool.getStrArray(String.valueOf(2), TAG, "",
                                String.valueOf(Float.parseFloat(mPrice) / 100), "failed"));
                break;
            case payCancel:
                ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask",
                        ULTool.getStrArray(String.valueOf(2), TAG, "",
                                String.valueOf(Float.parseFloat(mPrice) / 100), "cancel"));
                break;
        }
    }

    @Override
    public void onExitGameResult(exitState state) {
        switch (state) {
            // No exit outcome is handled here; every state falls through to break.
            default:
                break;
        }
    }

    @Override
    public String onJsonRpcCall(String jsonRpcCallStr) {
        // No JSON-RPC calls are served; every call returns null.
        return null;
    }
}
