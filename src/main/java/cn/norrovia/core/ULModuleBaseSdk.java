/*
 * Provides the shared base and routing for SDK modules. Each module subscribes to lifecycle events
 * according to the interfaces it implements. The static init registers one set of global
 * listeners: pay and exit go to the single module with the highest positive priority, while
 * channel info and JSON-RPC calls go to every module in sortLoopLevel order. The module list is
 * rebuilt from NorroViaManager.moduleObjectMap on each use, so routing sees modules added at any
 * time. payResult and exitGameResult report outcomes back to the game through
 * NorroViaManager.JsonRpcCall.
 */
package cn.norrovia.core;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;

import cn.norrovia.core.myinterface.ULILifeCycle;
import cn.norrovia.core.myinterface.ULISplashLifeCycle;
import cn.norrovia.events.ULEvent;
import cn.norrovia.events.ULEventDispatcher;
import cn.norrovia.utils.ULTool;
import cn.norrovia.utils.ULVerifyPayStatus;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Base of every module. Modules are built by reflection (NorroViaManager.initModuleClassByClass)
 * and kept in NorroViaManager.moduleObjectMap, which is the module list the routing below reads.
 */
public abstract class ULModuleBaseSdk {
    private static final String TAG = "ULModuleBaseSdk";

    public enum payState {paySuccess, payFailed, payCancel}

    public enum exitState {exitConfirm, exitCancel}

    /**
     * Module loops run in this order.
     */
    public enum sortLoopLevel {levelFirst, levelSecond, levelThird, levelDefault}

    public static final int PAY_PRIORITY_CHANNEL = 2;
    public static final int EXIT_PRIORITY_CHANNEL = 2;

    /**
     * Pay and exit go to the module with the highest priority; 0 means the module is never chosen.
     */
    public static class ULPriority {
        int payPriority = 0;
        int exitPriority = 0;

        public void setPayPriority(int priority) {
            payPriority = priority;
        }

        public void setExitPriority(int priority) {
            exitPriority = priority;
        }
    }

    /**
     * Subclasses set their pay and exit priorities here; the default of 0 keeps them out of both
     * routings.
     */
    protected ULPriority ulPriority = new ULPriority();

    private static final String[] LIFE_CYCLE_EVENTS = {"eventOnStart", "eventOnResume", "eventOnPause",
            "eventOnStop", "eventOnRestart", "eventOnDestroy", "eventOnActivityResult", "eventOnBackPressed",
            "eventOnConfigurationChanged", "eventOnNewIntent", "eventOnAttachedToWindow"};
    private static final String[] SPLASH_LIFE_CYCLE_EVENTS = {"eventOnSplashStart", "eventOnSplashRestart",
            "eventOnSplashResume", "eventOnSplashPause", "eventOnSplashStop", "eventOnSplashDestroy",
            "eventOnSplashActivityResult", "eventOnSplashDispatchTouchEvent"};

    /**
     * Listeners are registered before onInitModule, and onInitModule runs from this constructor,
     * so a subclass's own field initializers have not yet run when it is called.
     */
    public ULModuleBaseSdk() {
        if (this instanceof ULILifeCycle) {
            addLifeCycleListener(LIFE_CYCLE_EVENTS);
        }
        if (this instanceof ULISplashLifeCycle) {
            addLifeCycleListener(SPLASH_LIFE_CYCLE_EVENTS);
        }
        onInitModule();
    }

    private void addLifeCycleListener(String[] events) {
        for (final String eventName : events) {
            ULEventDispatcher.getInstance().addEventListener(eventName, -1, new ULEvent.EventCallBack() {
                @Override
                public void callEvent(ULEvent event) {
                    onLifeCycleEvent(eventName, event.data);
                }
            });
        }
    }

    private void onLifeCycleEvent(String eventName, Object data) {
        // No general lifecycle name starts with "eventOnSplash", so this prefix alone separates
        // the two event sets. The cast holds because these listeners exist only for
        // ULISplashLifeCycle modules.
        if (eventName.startsWith("eventOnSplash")) {
            ULISplashLifeCycle splash = (ULISplashLifeCycle) this;
            switch (eventName) {
                case "eventOnSplashStart": splash.onSplashStart(); break;
                case "eventOnSplashRestart": splash.onSplashRestart(); break;
                case "eventOnSplashResume": splash.onSplashResume(); break;
                case "eventOnSplashPause": splash.onSplashPause(); break;
                case "eventOnSplashStop": splash.onSplashStop(); break;
                case "eventOnSplashDestroy": splash.onSplashDestroy(); break;
                case "eventOnSplashActivityResult":
                    // The splash activity-result data is a Bundle with the keys requestCode,
                    // resultCode and intent.
                    Bundle bundle = (Bundle) data;
                    splash.onSplashActivityResult(bundle.getInt("requestCode"), bundle.getInt("resultCode"),
                            (Intent) bundle.getParcelable("intent"));
                    break;
                case "eventOnSplashDispatchTouchEvent": splash.onSplashDispatchTouchEvent((MotionEvent) data); break;
            }
            return;
        }
        // Safe to cast because general lifecycle listeners are added only to ULILifeCycle modules.
        ULILifeCycle lifeCycle = (ULILifeCycle) this;
        switch (eventName) {
            case "eventOnStart": lifeCycle.onStart(); break;
            case "eventOnResume": lifeCycle.onResume(); break;
            case "eventOnPause": lifeCycle.onPause(); break;
            case "eventOnStop": lifeCycle.onStop(); break;
            case "eventOnRestart": lifeCycle.onRestart(); break;
            // Destroy also disposes the module, after its own onDestroy.
            case "eventOnDestroy":
                lifeCycle.onDestroy();
                onDisposeModule();
                break;
            case "eventOnActivityResult":
                // Here the data is an Object[] of {requestCode, resultCode, intent}, unlike the
                // splash form.
                Object[] result = (Object[]) data;
                lifeCycle.onActivityResult((Integer) result[0], (Integer) result[1], (Intent) result[2]);
                break;
            case "eventOnBackPressed": lifeCycle.onBackPressed(); break;
            case "eventOnConfigurationChanged": lifeCycle.onConfigurationChanged((Configuration) data); break;
            case "eventOnNewIntent": lifeCycle.onNewIntent((Intent) data); break;
            case "eventOnAttachedToWindow": lifeCycle.onAttachedToWindow(); break;
        }
    }

    /**
     * The built modules, in sortLoopLevel order.
     */
    static List<ULModuleBaseSdk> getModuleList() {
        // A fresh list on each call, so callers may sort or iterate it freely.
        List<ULModuleBaseSdk> modules = new ArrayList<>();
        for (Object obj : NorroViaManager.moduleObjectMap.values()) {
            if (obj instanceof ULModuleBaseSdk) {
                modules.add((ULModuleBaseSdk) obj);
            }
        }
        // Sorts by enum order, levelFirst to levelDefault; the sort is stable, so modules at the
        // same level keep the order the map yields them in.
        Collections.sort(modules, new Comparator<ULModuleBaseSdk>() {
            @Override
            public int compare(ULModuleBaseSdk a, ULModuleBaseSdk b) {
                return a.getSortLevel().compareTo(b.getSortLevel());
            }
        });
        return modules;
    }

    /**
     * The module with the highest positive pay (or exit) priority; null when none has one.
     */
    private static ULModuleBaseSdk getTopPriorityModule(boolean isPay) {
        // Starting at 0 with a strict comparison means priority 0 never wins and the first module
        // in list order wins a tie: pay priorities 2, 2, 1 choose the first module with 2.
        ULModuleBaseSdk topModule = null;
        int topPriority = 0;
        for (ULModuleBaseSdk module : getModuleList()) {
            int priority = isPay ? module.ulPriority.payPriority : module.ulPriority.exitPriority;
            if (priority > topPriority) {
                topModule = module;
                topPriority = priority;
            }
        }
        return topModule;
    }

    public static void init() {
        ULEventDispatcher.getInstance().addEventListener("eventOpenPay", -1, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent event) {
                ULModuleBaseSdk payModule = getTopPriorityModule(true);
                JsonValue parms = (JsonValue) event.data;
                // With no pay module, the game still gets a payFailed result with the msg "no pay
                // module", built on a copy of its own parameters.
                if (payModule != null) {
                    payModule.onOpenPay(parms);
                } else {
                    ULLog.e(TAG, "eventOpenPay: no pay module");
                    JsonObject result = JsonObject.readFrom(parms.toString());
                    result.set("payState", payState.payFailed.name());
                    result.set("msg", "no pay module");
                    NorroViaManager.JsonRpcCall("/c/payResult", result);
                }
            }
        });
        ULEventDispatcher.getInstance().addEventListener("eventExitGame", -1, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent event) {
                ULModuleBaseSdk exitModule = getTopPriorityModule(false);
                // Unlike pay, a missing exit module only logs an error and sends no reply to the
                // game.
                if (exitModule != null) {
                    exitModule.onExitGame((JsonValue) event.data);
                } else {
                    ULLog.e(TAG, "eventExitGame: no exit module");
                }
            }
        });
        ULEventDispatcher.getInstance().addEventListener("eventOnInitSdkInMainActivity", -1, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent event) {
                for (ULModuleBaseSdk module : getModuleList()) {
                    // Each module's returned JsonObject is ignored here.
                    module.onResultChannelInfo(NorroViaManager.baseChannelInfo);
                }
            }
        });
        ULEventDispatcher.getInstance().addEventListener("eventOnJsonRpcCall", -1, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent event) {
                for (ULModuleBaseSdk module : getModuleList()) {
                    // Every module receives the call string; their return values are ignored.
                    module.onJsonRpcCall((String) event.data);
                }
            }
        });
    }

    /**
     * The config's pay points: payId -> {price (fen), proName, payPolicy}.
     */
    public static JsonObject getBasePayInfo() {
        return ULTool.GetJsonValObject(ULConfig.getConfigJsonObject(), "s_sdk_pay_base_info", null);
    }

    /**
     * A missing payId or payPolicy falls back to the default of 0.
     */
    public static int getBasePayInfoPolicy(String payId) {
        return ULTool.GetJsonValInt(ULTool.GetJsonValObject(getBasePayInfo(), payId, null), "payPolicy", 0);
    }

    /**
     * A request made by the module check panel (isStopDispatch) sends nothing to the game.
     */
    public void payResult(payState state, JsonObject parms, boolean isStopDispatch) {
        // The module's hook runs first, and a success is recorded in ULVerifyPayStatus even for
        // isStopDispatch requests; only the reply to the game is suppressed.
        onPayResult(state);
        if (state == payState.paySuccess) {
            ULVerifyPayStatus.addPaySuccess(parms);
        }
        if (!isStopDispatch) {
            JsonObject result = JsonObject.readFrom(parms.toString());
            result.set("payState", state.name());
            NorroViaManager.JsonRpcCall("/c/payResult", result);
        }
    }

    public void exitGameResult(exitState state, JsonValue parms) {
        onExitGameResult(state);
        // Null or non-object parameters give a result that holds only exitState.
        JsonObject result = parms != null && parms.isObject() ? JsonObject.readFrom(parms.toString()) : new JsonObject();
        result.set("exitState", state.name());
        NorroViaManager.JsonRpcCall("/c/exitGame", result);
    }

    public abstract void onInitModule();

    public abstract void onDisposeModule();

    public abstract String onJsonAPI(String paramInJson);

    public abstract JsonObject onResultChannelInfo(JsonObject baseChannelInfo);

    public abstract String onJsonRpcCall(String jsonRpcCallStr);

    public void onOpenPay(JsonValue parms) {
    }

    public JsonObject getPayInfoObj() {
        return null;
    }

    public void onExitGame(JsonValue parms) {
    }

    public void onOpenMoreGame(JsonValue parms) {
    }

    public sortLoopLevel getSortLevel() {
        return sortLoopLevel.levelDefault;
    }

    public void onPayResult(payState state) {
    }

    public void onExitGameResult(exitState state) {
    }
}
