/*
 * Routes ad show requests to ad modules by priority for each ad type. Each module stores its own
 * priorities, and every module registers the same show-event listeners; those listeners call the
 * static showAdvBelowPriority, which scans all modules, so the chosen module does not depend on
 * which listener ran. When the chosen module fails, it calls showNextAdv, which searches again
 * strictly below its own priority. showClose, showFailed and showClicked send results back through
 * ULCallBackManager or JsonRpcCall, unless the request was marked isStopDispatch.
 */
package cn.norrovia.core;

import cn.norrovia.events.ULEvent;
import cn.norrovia.events.ULEventDispatcher;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import java.util.HashMap;

/**
 * Base of the ad modules. Each ad type goes to the module with the highest positive priority for
 * it (see NorroViaManager.initAdv); a module that fails hands the request to the next one down.
 */
public abstract class ULModuleBaseAdv extends ULModuleBaseSdk {
    private static final String TAG = "ULModuleBaseAdv";

    public enum advType {typeSplash, typeInterstitial, typeVideo, typeBanner, typeUrl, typeEmbedded, typeGift, typeIcon}

    /**
     * Any value of 0 or less is never chosen, because selection requires a priority above 0.
     */
    private static final int PRIORITY_DISABLED = -1;
    /**
     * Each second entry must be an advType name, or valueOf throws; gift and icon ads have no show
     * event in this table.
     */
    private static final String[][] SHOW_ADV_EVENTS = {
            {"eventShowSplashAdv", "typeSplash"},
            {"eventShowIntersititialAdv", "typeInterstitial"},
            {"eventShowVideoAdv", "typeVideo"},
            {"eventShowBannerAdv", "typeBanner"},
            {"eventShowUrlAdv", "typeUrl"},
            {"eventShowEmbeddedAdv", "typeEmbedded"}};

    private HashMap<advType, Integer> advPriorityMap = new HashMap<>();

    /**
     * The config's ads: advId -> {type, groupId}.
     */
    private static JsonObject getBaseAdvInfoById(String advId) {
        JsonObject baseAdvInfo = ULTool.GetJsonValObject(ULConfig.getConfigJsonObject(), "s_sdk_adv_base_info", null);
        return ULTool.GetJsonValObject(baseAdvInfo, advId, null);
    }

    public static String getBaseAdvInfoTypeById(String advId) {
        return ULTool.GetJsonVal(getBaseAdvInfoById(advId), "type", "");
    }

    public static String getBaseAdvInfoGroupIdById(String advId) {
        return ULTool.GetJsonVal(getBaseAdvInfoById(advId), "groupId", "");
    }

    /**
     * onConstructorAdv runs after the priorities are copied in, so a setDisableAdvPriority call
     * inside it overrides them. initModuleAdv runs last, after the listeners exist.
     */
    public void initModuleBaseAdv(HashMap<advType, Integer> priorityMap) {
        advPriorityMap.putAll(priorityMap);
        onConstructorAdv();
        // Every ad module listens; the first to get a request serves it by priority and stops the
        // others.
        for (String[] showEvent : SHOW_ADV_EVENTS) {
            final advType type = advType.valueOf(showEvent[1]);
            ULEventDispatcher.getInstance().addEventListener(showEvent[0], -1, new ULEvent.EventCallBack() {
                @Override
                public void callEvent(ULEvent event) {
                    event.stopImmediatePropagation();
                    JsonObject json = ((JsonValue) event.data).asObject();
                    // Integer.MAX_VALUE as the ceiling lets every positive priority compete on the
                    // first attempt.
                    showAdvBelowPriority(type, json, Integer.MAX_VALUE,
                            ULTool.GetJsonValBoolean(json, "isStopDispatch", false));
                }
            });
        }
        initModuleAdv();
    }

    public void setDisableAdvPriority(advType... types) {
        for (advType type : types) {
            advPriorityMap.put(type, PRIORITY_DISABLED);
        }
    }

    private int getAdvPriority(advType type) {
        Integer priority = advPriorityMap.get(type);
        // A type the map lacks counts as disabled.
        return priority == null ? PRIORITY_DISABLED : priority;
    }

    /**
     * The module with the highest positive priority below maxPriority shows the ad; with none the
     * request fails.
     */
    private static void showAdvBelowPriority(advType type, JsonObject json, int maxPriority, boolean isStopDispatch) {
        // Video priorities A=3 and B=2: the first request picks A; when A fails, the ceiling is 3
        // and B is picked; when B fails, the ceiling is 2, nothing qualifies, and the request
        // fails with code 0. Because the comparison is strict, the first module in list order wins
        // among equal priorities, and showNextAdv from either of them skips both.
        ULModuleBaseAdv advModule = null;
        for (ULModuleBaseSdk module : getModuleList()) {
            if (module instanceof ULModuleBaseAdv) {
                int priority = ((ULModuleBaseAdv) module).getAdvPriority(type);
                if (priority > 0 && priority < maxPriority
                        && (advModule == null || priority > advModule.getAdvPriority(type))) {
                    advModule = (ULModuleBaseAdv) module;
                }
            }
        }
        if (advModule == null) {
            ULLog.e(TAG, "no adv module left for " + type + ":" + json);
            if (type == advType.typeSplash) {
                ULSplashActivity.removeULSplash();
            }
            if (!isStopDispatch) {
                ULCallBackManager.getInstance().callBackExit(0, "show adv failed", json);
            }
            return;
        }
        switch (type) {
            case typeSplash: advModule.showSplashAdv(json); break;
            case typeInterstitial: advModule.showInterstitialAdv(json); break;
            case typeVideo: advModule.showVideoAdv(json); break;
            case typeBanner: advModule.showBannerAdv(json); break;
            case typeUrl: advModule.showUrlAdv(json); break;
            case typeEmbedded: advModule.showEmbeddedAdv(json); break;
            case typeGift: advModule.showGiftAdv(json); break;
            case typeIcon: advModule.showIconAdv(json); break;
        }
    }

    /**
     * Hands a request this module failed to the module with the next lower priority; a panel's
     * request (isStopDispatch) is not handed on.
     */
    public void showNextAdv(advType type, JsonObject json, boolean isStopDispatch) {
        // A ceiling of 0 admits no module, so an isStopDispatch request fails at once without a
        // callback.
        showAdvBelowPriority(type, json, isStopDispatch ? 0 : getAdvPriority(type), isStopDispatch);
    }

    public void showReady(advType type, JsonObject json) {
        ULLog.i(TAG, "showReady:" + type + ":" + json);
    }

    /**
     * On screen: the request is answered, so its timeout stops.
     */
    public void showAdv(advType type, JsonObject json) {
        ULLog.i(TAG, "showAdv:" + type + ":" + json);
        // Rebuilds the request text as cmd then data, so the timeout is stopped only if it was
        // registered under that same JSON text.
        JsonObject request = new JsonObject();
        request.add("cmd", "/c/openAdv");
        request.add("data", json);
        ULTimeOut.stopTimeOutTask(request.toString());
    }

    public void showClicked(advType type, JsonObject json) {
        if (!ULTool.GetJsonValBoolean(json, "isStopDispatch", false)) {
            // The copy lets requestSerialNum be dropped from the click result while the caller's
            // object keeps it.
            JsonObject result = JsonObject.readFrom(json.toString());
            result.remove("requestSerialNum");
            NorroViaManager.JsonRpcCall("/c/clickAdvResult", result);
        }
    }

    public void showClose(advType type, JsonObject json) {
        onShowSuccess(type);
        showEnd(type, json, 1, "show adv success");
    }

    public void showFailed(advType type, JsonObject json) {
        onShowFailed(type);
        showEnd(type, json, 0, "show adv failed");
    }

    /**
     * A splash is removed on either outcome; the success or failure code goes back only for
     * requests not marked isStopDispatch.
     */
    private void showEnd(advType type, JsonObject json, int code, String msg) {
        if (type == advType.typeSplash) {
            ULSplashActivity.removeULSplash();
        }
        if (!ULTool.GetJsonValBoolean(json, "isStopDispatch", false)) {
            ULCallBackManager.getInstance().callBackExit(code, msg, json);
        }
    }

    public abstract void showSplashAdv(JsonValue json);

    public abstract void showInterstitialAdv(JsonValue json);

    public abstract void showVideoAdv(JsonValue json);

    public abstract void showBannerAdv(JsonValue json);

    public abstract void showUrlAdv(JsonValue json);

    public abstract void showEmbeddedAdv(JsonValue json);

    public abstract void showGiftAdv(JsonValue json);

    public abstract void showIconAdv(JsonValue json);

    public abstract void closeAdv(JsonValue json);

    public abstract void initModuleAdv();

    public abstract void onConstructorAdv();

    public abstract void onShowSuccess(advType advType);

    public abstract void onShowFailed(advType advType);

    public abstract void onShowCancel(advType advType);
}
