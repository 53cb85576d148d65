/*
 * Stands in as an extra ad module so tests can see which show requests reach it. Each of the six
 * show calls it records is stored as "kind:advId", so showVideoAdv with {"advId":"v1"} adds
 * "video:v1" and keeps that object as lastRequest. Every other override does nothing or returns
 * null.
 */
package cn.norrovia.module.sdk;

import cn.norrovia.core.ULModuleBaseAdv;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import java.util.ArrayList;
import java.util.List;

/**
 * A second ad network for the tests: it records what it is asked to show and answers nothing.
 */
public class RecordingAdv extends ULModuleBaseAdv {
    /**
     * Static, so it survives from one test to the next, and SdkTestBase's reset does not clear it;
     * tests that read it must clear it themselves.
     */
    public static final List<String> shown = new ArrayList<>();
    public static JsonObject lastRequest;

    private void record(String type, JsonValue json) {
        // The request must be an object with a string advId, or this throws before anything is
        // recorded.
        shown.add(type + ":" + json.asObject().get("advId").asString());
        lastRequest = json.asObject();
    }

    @Override public void showSplashAdv(JsonValue json) { record("splash", json); }
    @Override public void showInterstitialAdv(JsonValue json) { record("interstitial", json); }
    @Override public void showVideoAdv(JsonValue json) { record("video", json); }
    @Override public void showBannerAdv(JsonValue json) { record("banner", json); }
    @Override public void showUrlAdv(JsonValue json) { record("url", json); }
    @Override public void showEmbeddedAdv(JsonValue json) { record("embedded", json); }
    @Override public void showGiftAdv(JsonValue json) { }
    @Override public void showIconAdv(JsonValue json) { }
    @Override public void closeAdv(JsonValue json) { }
    @Override public void initModuleAdv() { }
    @Override public void onConstructorAdv() { }
    @Override public void onShowSuccess(advType advType) { }
    @Override public void onShowFailed(advType advType) { }
    @Override public void onShowCancel(advType advType) { }
    @Override public void onInitModule() { }
    @Override public void onDisposeModule() { }
    @Override public String onJsonAPI(String paramInJson) { return null; }
    @Override public JsonObject onResultChannelInfo(JsonObject baseChannelInfo) { return null; }
    @Override public String onJsonRpcCall(String jsonRpcCallStr) { return null; }
}
