/*
 * Robolectric tests for the ad paths. A splash ad hands over to the game activity, and
 * interstitials and videos answer /c/clickAdvResult and /c/openAdvResult. Unknown, duplicate and
 * failing requests answer code 0. A failing network hands over to the next one in the priority
 * lists, and unanswered requests time out. Each test sets config or cop values, starts the game
 * and the ad modules, sends commands, then checks the answers it captured, the views on screen or
 * RecordingAdv.shown. Advertising ids 1, 2 and 3 stand for the interstitial, the video and the
 * banner, as the recorded show list spells out.
 */
package cn.norrovia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.norrovia.core.NorroViaManager;
import cn.norrovia.core.ULCop;
import cn.norrovia.core.ULModuleBaseAdv;
import cn.norrovia.core.ULSplashActivity;
import cn.norrovia.events.ULEvent;
import cn.norrovia.events.ULEventDispatcher;
import cn.norrovia.module.sdk.RecordingAdv;
import cn.norrovia.module.sdk.ULBaiduAdv;

import com.eclipsesource.json.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class AdvTest extends SdkTestBase {

    /**
     * Setting getCopBeforeSplash to true puts the splash in the state AppStartTest sees once the
     * cop has arrived.
     */
    private ULSplashActivity startSplash() throws Exception {
        // A device pauses the splash it left, which disarms the skip; the tests' splashes stay resumed.
        setStatic(ULBaiduAdv.class, "mCanJump", false);
        ULCop.getCopBeforeSplash = true;
        // setup() takes the activity through create, start and resume. idle() then runs the tasks
        // that were posted.
        ULSplashActivity splash = Robolectric.buildActivity(ULSplashActivity.class).setup().get();
        idle();
        return splash;
    }

    private static String startedActivity(ULSplashActivity splash) {
        // Robolectric removes the intent it returns from its queue, so a second call gives null
        // unless another activity was started.
        Intent intent = shadowOf(splash).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void theSplashAdShowsAndEndsInTheGame() throws Exception {
        ULSplashActivity splash = startSplash();
        assertTrue(find(splash.getWindow().getDecorView(), "开屏广告 AD") != null);
        assertNull(startedActivity(splash));
        // Moving the clock 3.1 s forward lets the shown ad end, and only then is the game activity
        // started.
        pass(3100);
        assertEquals("cn.norrovia.example.GameActivity", startedActivity(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aFailingSplashStartsTheGameAtOnce() throws Exception {
        // With splash id "0" the splash fails, and the game starts without any clock advance.
        config("s_sdk_adv_baidu_splashid", "0");
        ULSplashActivity splash = startSplash();
        assertEquals("cn.norrovia.example.GameActivity", startedActivity(splash));
    }

    @Test
    public void interstitialAndVideoAnswerClickAndClose() {
        startGame(true);
        NorroViaManager.initAdv();
        idle();
        send("/c/openAdv", "{\"advId\":\"1\",\"tag\":\"t\"}");
        click("插屏广告 AD");
        // The click answer repeats the request's fields and adds no code.
        assertEquals("{\"advId\":\"1\",\"tag\":\"t\"}", lastAnswer("/c/clickAdvResult").toString());
        click("关闭");
        // Closing a finished interstitial adds code 1 and a success message to the request's
        // fields.
        assertEquals("{\"advId\":\"1\",\"tag\":\"t\",\"code\":1,\"msg\":\"show adv success\"}",
                lastAnswer("/c/openAdvResult").toString());
        assertNull(find(game.getWindow().getDecorView(), "插屏广告 AD"));

        send("/c/openAdv", "{\"advId\":\"2\"}");
        // Closing the video before it has played gives code 0. After 3.1 s of play, closing gives
        // code 1.
        click("关闭");
        assertEquals(0, lastAnswer("/c/openAdvResult").get("code").asInt());
        send("/c/openAdv", "{\"advId\":\"2\"}");
        pass(3100);
        click("关闭");
        assertEquals(1, lastAnswer("/c/openAdvResult").get("code").asInt());
    }

    @Test
    public void unknownUnservedDuplicateAndFailingRequestsAnswerCodeZero() {
        // Interstitial id "0" makes the interstitial fail with error code 100. That is the only
        // text the panel listener receives.
        config("s_sdk_adv_baidu_interid", "0");
        startGame(true);
        NorroViaManager.initAdv();
        idle();
        final List<Object> panelText = new ArrayList<>();
        ULEventDispatcher.getInstance().addEventListener("eventShowBaiduAdvCallBack", 0, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent event) {
                panelText.add(event.data);
            }
        });
        send("/c/openAdv", "{\"advId\":\"404\"}");
        send("/c/openAdv", "{\"advId\":\"3\"}");
        send("/c/openAdv", "{\"advId\":\"1\"}");
        assertEquals("[error code:100]", panelText.toString());
        // The second request for advId 2 arrives while the first is still showing. It is answered
        // at once with code 0, and the first is never answered, which is why advId 2 appears only
        // once in the list.
        send("/c/openAdv", "{\"advId\":\"2\"}");
        send("/c/openAdv", "{\"advId\":\"2\"}");
        assertEquals("[404, 3, 1, 2]", resultIds());
    }

    @Test
    public void aFailingNetworkHandsOverByPriorityButNotForAPanel() {
        config("s_sdk_adv_baidu_interid", "0");
        // Interstitials try ULBaiduAdv first and then RecordingAdv. Banners go only to
        // RecordingAdv.
        config("s_sdk_adv_show_inter_list", "ULBaiduAdv_RecordingAdv");
        config("s_sdk_adv_show_banner_list", "RecordingAdv");
        RecordingAdv.shown.clear();
        startGame(true);
        NorroViaManager.initAdv();
        idle();
        send("/c/openAdv", "{\"advId\":\"1\"}");
        // The banner ULBaiduAdv disables goes to RecordingAdv; the video it is not listed for (-2) does not.
        send("/c/openAdv", "{\"advId\":\"3\"}");
        send("/c/openAdv", "{\"advId\":\"2\"}");
        assertEquals("[interstitial:1, banner:3]", RecordingAdv.shown.toString());

        // isStopDispatch marks a request from the panel. It does not move on to RecordingAdv, so
        // the show count stays at 2.
        ULEventDispatcher.getInstance().dispatchEventWith("eventShowIntersititialAdv",
                JsonObject.readFrom("{\"advId\":\"1\",\"isStopDispatch\":true}"));
        idle();
        assertEquals(2, RecordingAdv.shown.size());
        assertEquals("[]", resultIds());
    }

    /**
     * Lists the advId of each /c/openAdvResult in order, with a "+" after those with code 1. For
     * example, "[404, 3, 1, 2]" means four answers, all with code 0.
     */
    private String resultIds() {
        List<String> ids = new ArrayList<>();
        for (JsonObject result : answersOf("/c/openAdvResult")) {
            ids.add(result.get("advId").asString() + (result.get("code").asInt() == 1 ? "+" : ""));
        }
        return ids.toString();
    }

    @Test
    public void anUnansweredRequestTimesOutAndAnAnsweredOneDoesNot() {
        // Unanswered requests time out after 3 seconds.
        cop("{\"adv_timeout\":\"3\"}");
        config("s_sdk_adv_show_video_list", "RecordingAdv");
        startGame(true);
        NorroViaManager.initAdv();
        send("/c/openAdv", "{\"advId\":\"2\"}");
        // At 2.9 s there is still no answer. Another 0.2 s crosses the 3 s mark and brings the
        // "request timeout" answer.
        pass(2900);
        assertTrue(answersOf("/c/openAdvResult").isEmpty());
        pass(200);
        assertEquals("request timeout", lastAnswer("/c/openAdvResult").get("msg").asString());

        send("/c/openAdv", "{\"advId\":\"2\"}");
        ((ULModuleBaseAdv) NorroViaManager.moduleObjectMap.get("RecordingAdv"))
                .showClose(ULModuleBaseAdv.advType.typeVideo, RecordingAdv.lastRequest);
        // After an explicit close, the clock moves well past the timeout, yet no third answer
        // arrives. The close answer carries code 1 and does not include the internal
        // requestSerialNum.
        pass(5000);
        assertEquals(2, answersOf("/c/openAdvResult").size());
        assertEquals(1, lastAnswer("/c/openAdvResult").get("code").asInt());
        assertFalse(lastAnswer("/c/openAdvResult").toString().contains("requestSerialNum"));
    }
}
