/*
 * Starts the application named in the manifest against a MockWebServer on port 8866, which serves
 * one cop response. The test checks the parameters of the cop request, waits for the cop values to
 * apply, and checks that the splash then hands over to the game activity. It also checks that the
 * game's first answer carries the raw cop text. The server is static, so it is started once for
 * the whole class and shut down after it.
 */
package cn.norrovia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import cn.norrovia.core.ULApplication;
import cn.norrovia.core.ULCop;
import cn.norrovia.core.ULSplashActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/**
 * The application from the manifest, against a cop server on the config's cop_addr.
 */
@Config(application = ULApplication.class)
public class AppStartTest extends SdkTestBase {
    /**
     * A cop body that closes the splash and sets a more-game URL. The test waits for that URL to
     * know the cop has been applied.
     */
    private static final String COP = "{\"code\":0,\"isCloseSplash\":\"true\",\"url_more_game\":\"http://127.0.0.1/more\"}";
    private static final MockWebServer server = new MockWebServer();

    @BeforeClass
    public static void startCopServer() throws Exception {
        server.start(8866);
        // Only one response is queued, so only the first cop request receives this body.
        server.enqueue(new MockResponse().setBody(COP));
    }

    @AfterClass
    public static void stopCopServer() throws Exception {
        server.shutdown();
    }

    @Override
    public void resetSdk() throws Exception {
        resetModules();
        config("b_sdk_open_account_system", "false");
        ULCop.getCopBeforeSplash = false;
    }

    @Test
    public void appStartFetchesTheCopAndTheSplashHandsOverToTheGame() throws Exception {
        assertTrue(logged("DuoKuAdSDK", "initApplication"));
        assertTrue(ULApplication.isAppMainProcess(RuntimeEnvironment.getApplication()));
        // takeRequest waits up to 10 s. It returns null if no request came, and the following
        // getPath call then fails.
        String path = server.takeRequest(10, TimeUnit.SECONDS).getPath();
        for (String parameter : new String[]{"gameid=1001", "version=1.0.0", "signmd5=", "qudao=2001", "uid=",
                "os=android-", "devices="}) {
            assertTrue(path, path.contains(parameter));
        }
        // The cop is applied off the test thread, so this polls for up to 50 × 100 ms = 5 s.
        for (int i = 0; i < 50 && !"http://127.0.0.1/more".equals(ULCop.getCopString(ULCop.UL_MORE_GAME_URL, "")); i++) {
            Thread.sleep(100);
        }
        assertEquals("http://127.0.0.1/more", ULCop.getCopString(ULCop.UL_MORE_GAME_URL, ""));
        idle();
        assertTrue(ULCop.getCopBeforeSplash);

        ULSplashActivity splash = Robolectric.buildActivity(ULSplashActivity.class).setup().get();
        idle();
        assertEquals("cn.norrovia.example.GameActivity",
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        startGame(true);
        // copInfo is the unparsed body string, and it must be the first answer sent to the game.
        assertEquals(COP, lastAnswer("/c/copInfoResult").get("copInfo").asString());
        assertTrue(answers.get(0).contains("/c/copInfoResult"));
    }
}
