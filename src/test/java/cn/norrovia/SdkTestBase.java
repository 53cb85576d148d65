/*
 * Drives the SDK the way a game would, after putting its static state back before each test.
 * resetSdk clears module, event, request and record state by reflection, reloads the config and
 * sets a cop. startGame builds a Robolectric activity and inits the SDK with a listener that
 * collects every response in answers; send wraps a cmd and its data into one JSON command. Both
 * run the main looper until idle, so posted callbacks have run before a test asserts. Subclasses
 * must call startGame before game, shown or click, since game stays null until then.
 */
package cn.norrovia;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.norrovia.core.NorroViaManager;
import cn.norrovia.core.ULConfig;
import cn.norrovia.core.ULCop;
import cn.norrovia.core.ULRequestManager;
import cn.norrovia.core.ULSplashActivity;
import cn.norrovia.events.ULEventDispatcher;
import cn.norrovia.module.sdk.ULAccountTask;
import cn.norrovia.module.sdk.ULBaidu;
import cn.norrovia.reflecter.NorroViaListener;
import cn.norrovia.utils.ULVerifyPayStatus;

import com.duoku.platform.single.DKPlatform;
import com.eclipsesource.json.JsonObject;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The SDK's statics outlive a test; each test starts from the config, an empty cop and no modules.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public abstract class SdkTestBase {
    /**
     * Every string the SDK handed to onResponse, in arrival order; JUnit makes a new test instance
     * per test, so the list starts empty each time.
     */
    protected final List<String> answers = new ArrayList<>();
    protected Activity game;

    @Before
    public void resetSdk() throws Exception {
        // Clears old modules and state before the config is reloaded, so nothing from an earlier
        // test sees the new config.
        resetModules();
        ULConfig.initConfigInfo(RuntimeEnvironment.getApplication());
        // The account system starts switched off, so no test posts records unless it turns the
        // switch on itself.
        config("b_sdk_open_account_system", "false");
        cop("{}");
        // The stub keeps its pay code in a static that stays set until changed, so a test that set
        // 3010 or 3012 would leak into the next one without this.
        DKPlatform.setTestPayStatusCode(3011);
    }

    /**
     * Works on private statics by name; if one of these fields is renamed, getDeclaredField throws
     * and every test fails in setup.
     */
    static void resetModules() throws Exception {
        ULEventDispatcher.getInstance().eventsMap.clear();
        NorroViaManager.moduleClassMap.clear();
        NorroViaManager.moduleObjectMap.clear();
        // With isInit back to false, the next NorroViaManager.init runs its full start again.
        setStatic(NorroViaManager.class, "isInit", false);
        ((Collection<?>) getStatic(NorroViaManager.class, "msgList")).clear();
        ((Collection<?>) getStatic(ULRequestManager.class, "requestTaskSet")).clear();
        ((Collection<?>) getStatic(ULAccountTask.class, "recordList")).clear();
        setStatic(ULVerifyPayStatus.class, "lastRequestTime", 0L);
        setStatic(ULBaidu.class, "baiduPayInfoObj", null);
        ULSplashActivity.splashActivity = null;
    }

    /**
     * getDeclaredField finds only fields declared on that exact class, not inherited ones; passing
     * null to get works because the fields are static.
     */
    static Object getStatic(Class<?> aClass, String name) throws Exception {
        Field field = aClass.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    /**
     * A static final field cannot be changed this way, even after setAccessible.
     */
    static void setStatic(Class<?> aClass, String name, Object value) throws Exception {
        Field field = aClass.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Replaces the whole cop object; the text must be a JSON object.
     */
    protected void cop(String json) {
        ULCop.setCopJsonObject(JsonObject.readFrom(json));
    }

    protected void config(String key, String value) {
        // The value is stored as a JSON string, so "true" or "1" reach the SDK as text, not as a
        // boolean or number.
        ULConfig.getConfigJsonObject().set(key, value);
    }

    /**
     * What the game does at its start: init with a listener, then /c/setVersion.
     */
    protected void startGame(boolean setVersion) {
        // setup() takes the activity through create, start and resume, so it has a window and a
        // decor view to search.
        game = Robolectric.buildActivity(Activity.class).setup().get();
        NorroViaManager.init(game, new NorroViaListener() {
            @Override
            public void onResponse(String response) {
                answers.add(response);
            }
        });
        if (setVersion) {
            send("/c/setVersion", "{}");
        }
        // Runs whatever init and setVersion posted, so their answers are already in the list.
        idle();
    }

    protected void send(String cmd, String data) {
        // cmd goes in unescaped and data must already be JSON text; for example
        // send("/c/ulWebView", "{\"url\":\"x\"}") builds
        // {"cmd":"/c/ulWebView","data":{"url":"x"}}.
        NorroViaManager.JsonAPI("{\"cmd\":\"" + cmd + "\",\"data\":" + data + "}");
        idle();
    }

    protected static void idle() {
        // Runs only tasks that are due now; anything posted with a delay waits until pass moves
        // the clock far enough.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void pass(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * The data of the game's answers with that cmd, in order.
     */
    protected List<JsonObject> answersOf(String cmd) {
        List<JsonObject> found = new ArrayList<>();
        for (String answer : answers) {
            // An answer that is not an object with a string cmd and an object data makes this
            // throw.
            JsonObject json = JsonObject.readFrom(answer);
            if (cmd.equals(json.get("cmd").asString())) {
                found.add(json.get("data").asObject());
            }
        }
        return found;
    }

    protected JsonObject lastAnswer(String cmd) {
        List<JsonObject> found = answersOf(cmd);
        // The message lists all answers so a failure shows what did arrive; when a cmd answered
        // twice, the later one is returned.
        assertNotNull("no answer " + cmd + " in " + answers, found.isEmpty() ? null : found.get(0));
        return found.get(found.size() - 1);
    }

    /**
     * Depth-first with a parent before its children in index order, so find and first return the
     * earliest match in that order.
     */
    private static void collect(View view, List<View> views) {
        views.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), views);
            }
        }
    }

    protected static View find(View root, String text) {
        List<View> views = new ArrayList<>();
        collect(root, views);
        for (View view : views) {
            // Only an exact match of the whole text counts.
            if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
                return view;
            }
        }
        return null;
    }

    protected static <T extends View> T first(View root, Class<T> type) {
        List<View> views = new ArrayList<>();
        collect(root, views);
        for (View view : views) {
            if (type.isInstance(view)) {
                return type.cast(view);
            }
        }
        return null;
    }

    protected View shown(String text) {
        return find(game.getWindow().getDecorView(), text);
    }

    /**
     * Clicks the shown text, or the clickable view it stands on.
     */
    protected void click(String text) {
        // Throws if the text is not shown, since view is then null.
        View view = shown(text);
        // Climbs to the nearest clickable ancestor, for example a button layout around its label;
        // with none up to the top, getParent no longer gives a View and the cast or the next call
        // fails the test.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Runs anything the click posted before the test goes on.
        idle();
    }

    protected static int countLogged(String tag, String start) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // Counts only messages that begin with start, so "init" also matches a line such as
            // "initApplication".
            count += item.msg.startsWith(start) ? 1 : 0;
        }
        return count;
    }

    protected static boolean logged(String tag, String start) {
        return countLogged(tag, start) > 0;
    }
}
