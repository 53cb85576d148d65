/*
 * Unit tests for the shared rules. They cover the order in which the event dispatcher runs
 * listeners and when it stops, how ULTool converts JSON values and when it falls back to defaults,
 * and how a cop value takes precedence over config under either key name. They also check that a
 * cop request without an address uses https, and that a result frees a pending request only when
 * its cmd and advId match.
 */
package cn.norrovia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import cn.norrovia.core.ULCop;
import cn.norrovia.core.ULRequestManager;
import cn.norrovia.events.ULEvent;
import cn.norrovia.events.ULEventDispatcher;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class RulesTest extends SdkTestBase {

    /**
     * Returns a listener that records its name and, if stop is set, stops the event before any
     * later listener runs.
     */
    private ULEvent.EventCallBack recorder(final List<String> got, final String name, final boolean stop) {
        return new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent event) {
                got.add(name);
                if (stop) {
                    event.stopImmediatePropagation();
                }
            }
        };
    }

    @Test
    public void listenersRunByPriorityThenInOrderAddedUntilOneStops() {
        ULEventDispatcher dispatcher = ULEventDispatcher.getInstance();
        // With no listeners, dispatching returns false.
        assertFalse(dispatcher.dispatchEventWith("e", null));
        List<String> got = new ArrayList<>();
        dispatcher.addEventListener("e", -1, recorder(got, "low", false));
        dispatcher.addEventListener("e", 5, recorder(got, "high", false));
        dispatcher.addEventListener("e", 0, recorder(got, "mid1", false));
        dispatcher.addEventListener("e", 0, recorder(got, "mid2", true));
        assertTrue(dispatcher.dispatchEventWith("e", null));
        // Priority 5 runs first. The two priority-0 listeners follow in the order they were added,
        // and mid2 stops the event, so the listener at -1 never runs.
        assertEquals("[high, mid1, mid2]", got.toString());
    }

    @Test
    public void jsonValuesConvertFromTextAndDefaultWhenMissing() {
        JsonObject json = JsonObject.readFrom("{\"s\":\"7\",\"n\":3,\"b\":true,\"t\":\"false\",\"bad\":\"x\","
                + "\"o\":{\"k\":1},\"os\":\"{\\\"k\\\":2}\"}");
        // Numbers and booleans come back in their text form. A missing key or a null object gives
        // the default.
        assertEquals("3", ULTool.GetJsonVal(json, "n", "d"));
        assertEquals("true", ULTool.GetJsonVal(json, "b", "d"));
        assertEquals("d", ULTool.GetJsonVal(json, "missing", "d"));
        assertEquals("d", ULTool.GetJsonVal(null, "s", "d"));
        // "7" parses to 7. A value that cannot be converted, such as "x", gives the default for
        // ints and for booleans alike, while the string "false" reads as false.
        assertEquals(7, ULTool.GetJsonValInt(json, "s", 0));
        assertEquals(9, ULTool.GetJsonValInt(json, "bad", 9));
        assertTrue(ULTool.GetJsonValBoolean(json, "b", false));
        assertFalse(ULTool.GetJsonValBoolean(json, "t", true));
        assertTrue(ULTool.GetJsonValBoolean(json, "bad", true));
        assertEquals(1, ULTool.GetJsonValObject(json, "o", null).get("k").asInt());
        // An object stored as a JSON string is parsed into an object. An unparseable string gives
        // the default.
        assertEquals(2, ULTool.GetJsonValObject(json, "os", null).get("k").asInt());
        assertNull(ULTool.GetJsonValObject(json, "bad", null));
    }

    @Test
    public void theCopComesBeforeTheConfigUnderAnyOfItsKeys() {
        // With no cop, the config value is used. ADV_H5_URL is in neither, so the default comes
        // back.
        assertEquals("ULBaiduAdv", ULTool.getCopOrConfigString(ULCop.ADV_SHOW_INTER_LIST, "d"));
        assertEquals("d", ULTool.getCopOrConfigString(ULCop.ADV_H5_URL, "d"));
        assertFalse(ULTool.getCopOrConfigBoolean(ULCop.CLOSE_SPLASH, true));
        assertEquals("10002", ULTool.getCopOrConfigString("s_sdk_adv_baidu_interid", "d"));
        // The cop overrides the config, both under its own key and under the config key. For
        // example, advshowinterlist overrides ADV_SHOW_INTER_LIST.
        cop("{\"advshowinterlist\":\"Other\",\"isCloseSplash\":\"true\",\"s_sdk_adv_baidu_interid\":\"5\"}");
        assertEquals("Other", ULTool.getCopOrConfigString(ULCop.ADV_SHOW_INTER_LIST, "d"));
        assertTrue(ULTool.getCopOrConfigBoolean(ULCop.CLOSE_SPLASH, false));
        assertEquals("5", ULTool.getCopOrConfigString("s_sdk_adv_baidu_interid", "d"));
    }

    @Test
    public void withoutACopAddressTheCopIsFetchedOverHttps() throws Exception {
        // getRequestUrl is private and static, so it is called through reflection with an empty
        // config.
        Method getRequestUrl = ULCop.class.getDeclaredMethod("getRequestUrl", JsonObject.class, Context.class);
        getRequestUrl.setAccessible(true);
        String url = (String) getRequestUrl.invoke(null, new JsonObject(), RuntimeEnvironment.getApplication());
        assertTrue(url, url.startsWith("https://"));
    }

    @Test
    public void aResultFreesTheRequestOfItsCmdAndAdvId() {
        JsonObject adv1 = JsonObject.readFrom("{\"advId\":\"1\"}");
        // Registers a pending /c/openAdv for advId 1, carrying a serial number.
        ULRequestManager.createRequestTask("{\"cmd\":\"/c/openAdv\",\"data\":{\"advId\":\"1\",\"requestSerialNum\":4}}");
        assertTrue(ULRequestManager.getRequestTaskState("/c/openAdv", adv1));
        assertFalse(ULRequestManager.getRequestTaskState("/c/openAdv", JsonObject.readFrom("{\"advId\":\"2\"}")));
        // A result for advId 2 leaves advId 1 pending. The advId 1 result with code 0 then frees
        // it, since failures count as well.
        ULRequestManager.destroyRequestTask("{\"cmd\":\"/c/openAdvResult\",\"data\":{\"advId\":\"2\",\"code\":1}}");
        assertTrue(ULRequestManager.getRequestTaskState("/c/openAdv", adv1));
        ULRequestManager.destroyRequestTask("{\"cmd\":\"/c/openAdvResult\",\"data\":{\"advId\":\"1\",\"code\":0}}");
        assertFalse(ULRequestManager.getRequestTaskState("/c/openAdv", adv1));
    }
}
