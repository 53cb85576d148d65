/*
 * Tests the bridge between the game and the manager. Lifecycle answers are queued until
 * /c/setVersion, which then adds a channel info answer. Lifecycle calls reach the game as
 * /c/lifeCycle answers in order and reach the Baidu modules, as their log lines show. An
 * unrecognised command is dispatched as an event under its own name. initView rewrites a view's
 * margins. Answers are read as raw JSON strings in which each message carries its data under
 * "data".
 */
package cn.norrovia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;

import cn.norrovia.core.NorroViaManager;
import cn.norrovia.events.ULEvent;
import cn.norrovia.events.ULEventDispatcher;

import com.eclipsesource.json.JsonObject;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class GameFlowTest extends SdkTestBase {

    @Test
    public void setVersionAnswersChannelInfoAfterTheQueuedAnswers() {
        // Sets a more-game URL and turns on ulMoreGame, which show up as isMoreGame and
        // isULMoreGame.
        cop("{\"url_more_game\":\"http://127.0.0.1/more\",\"ulMoreGame\":\"true\"}");
        startGame(false);
        NorroViaManager.onStart();
        NorroViaManager.onResume();
        idle();
        // The game was started with false, so onStart and onResume produce no answers until
        // /c/setVersion arrives.
        assertTrue(answers.isEmpty());

        send("/c/setVersion", "{}");

        // Three answers: the two queued lifecycle answers in their original order, then the
        // channel info.
        assertEquals(3, answers.size());
        assertEquals("onStart", lastAnswerAt(0).get("data").asObject().get("lifeCycle").asString());
        assertEquals("onResume", lastAnswerAt(1).get("data").asObject().get("lifeCycle").asString());
        JsonObject info = lastAnswer("/c/channelInfoResult");
        for (String key : new String[]{"uuid", "sdcardPath", "packageVersion", "copChannelId", "cdkChannelId",
                "norroviaVersion", "isPayEnabled", "copInfo"}) {
            assertTrue(key, info.get(key) != null);
        }
        assertEquals("2001", info.get("copChannelId").asString());
        assertEquals("1.0.0", info.get("packageVersion").asString());
        assertTrue(info.get("isMoreGame").asBoolean());
        assertTrue(info.get("isULMoreGame").asBoolean());
        // No URL ad icon is configured here, so the flag is false.
        assertFalse(info.get("isShowUrlAdIcon").asBoolean());
        // ULBaidu, built from moduleList, takes the exit and merges its pay points.
        assertTrue(info.get("isThirdExit").asBoolean());
        assertEquals("bd_pay_1", info.get("payInfo").asObject().get("1").asObject().get("payCode").asString());
    }

    /**
     * Parses the answer at the given index, counting from the first one sent.
     */
    private JsonObject lastAnswerAt(int idx) {
        return JsonObject.readFrom(answers.get(idx));
    }

    @Test
    public void lifeCycleAnswersAndReachesTheModules() {
        startGame(true);
        assertTrue(logged("DKPlatform", "bdgameInit"));
        NorroViaManager.onPause();
        NorroViaManager.onResume();
        NorroViaManager.onStop();
        NorroViaManager.onRestart();
        NorroViaManager.onActivityResult(1, 2, null);
        NorroViaManager.onBackPressed();
        NorroViaManager.onDestroy();
        idle();
        List<String> names = new ArrayList<>();
        // Each lifecycle call gives one /c/lifeCycle answer, in the order of the calls.
        for (JsonObject data : answersOf("/c/lifeCycle")) {
            names.add(data.get("lifeCycle").asString());
        }
        assertEquals("[onPause, onResume, onStop, onRestart, onActivityResult, onBackPressed, onDestroy]",
                names.toString());
        // The pause, resume and stop calls reach the Baidu platform module, and onDestroy disposes
        // the ULBaidu module.
        assertTrue(logged("DKPlatform", "pauseBaiduMobileStatistic"));
        assertTrue(logged("DKPlatform", "resumeBaiduMobileStatistic"));
        assertTrue(logged("DKPlatform", "stopSuspenstionService"));
        assertTrue(logged("ULBaidu", "onDisposeModule"));
    }

    @Test
    public void anUnknownCommandReachesTheListenersOfItsName() {
        startGame(true);
        final List<Object> got = new ArrayList<>();
        // A listener under the command's own path receives the command's parsed data.
        ULEventDispatcher.getInstance().addEventListener("/c/custom", 0, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent event) {
                got.add(event.data);
            }
        });
        send("/c/custom", "{\"a\":1}");
        assertEquals("[{\"a\":1}]", got.toString());
    }

    @Test
    public void initViewSetsTheSafeAreaMargins() {
        startGame(true);
        View view = new View(game);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(10, 10);
        params.setMargins(5, 5, 5, 5);
        view.setLayoutParams(params);
        NorroViaManager.initView(view);
        FrameLayout.LayoutParams applied = (FrameLayout.LayoutParams) view.getLayoutParams();
        // All four margins of 5 must be 0 after initView in this environment.
        assertEquals(0, applied.topMargin + applied.leftMargin + applied.bottomMargin + applied.rightMargin);
    }
}
