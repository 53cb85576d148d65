/*
 * Checks the upload of account records against a local MockWebServer. Each test's setup starts the
 * server, points account_addr at it and turns the account system on; this runs after the base
 * reset. Records go in through ULAccountTask.postData or the eventULAccountTask event. nextPost
 * then advances the looper and waits for the server to receive a post. Queued responses are served
 * in the order requests arrive, so the enqueue order decides which post gets which answer.
 */
package cn.norrovia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.norrovia.core.ULCop;
import cn.norrovia.events.ULEventDispatcher;
import cn.norrovia.module.sdk.ULAccountTask;
import cn.norrovia.utils.ULGetDeviceId;

import com.eclipsesource.json.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public class StatisticsTest extends SdkTestBase {
    private final MockWebServer server = new MockWebServer();

    @Before
    public void startServer() throws Exception {
        server.start();
        config("account_addr", server.url("/account").toString());
        config("i_sdk_account_loop_timeout", "1");
        config("b_sdk_open_account_system", "true");
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    /**
     * Lets the loop run until the server got a post.
     */
    private RecordedRequest nextPost() throws InterruptedException {
        // Up to 50 rounds. Each advances the looper clock by 100 ms and then waits up to 100 ms of
        // real time, because the loop is timed on the looper while the request arrives on the
        // server's own thread. Gives null after about 5 s of both.
        for (int i = 0; i < 50; i++) {
            pass(100);
            RecordedRequest request = server.takeRequest(100, TimeUnit.MILLISECONDS);
            if (request != null) {
                return request;
            }
        }
        return null;
    }

    @Test
    public void recordsReachTheServerWithTheGameChannelAndUser() throws Exception {
        server.enqueue(new MockResponse().setBody("{}"));
        startGame(true);
        // Two routes in, one direct and one through the event dispatcher; the check below wants
        // both records in one body, in this order.
        ULAccountTask.postData(new String[]{"3", "direct"});
        ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask", new String[]{"2", "event"});
        JsonObject body = JsonObject.readFrom(nextPost().getBody().readUtf8());
        assertEquals("1001", body.get("gameid").asString());
        assertEquals("2001", body.get("qudao").asString());
        assertEquals(ULGetDeviceId.getUserId(game), body.get("uuid").asString());
        String data = body.get("data").toString();
        assertTrue(data, data.contains("[\"3\",\"direct\"],[\"2\",\"event\"]"));
    }

    @Test
    public void withTheSwitchOffNothingIsPosted() throws Exception {
        // Overrides the "true" set in startServer; since nothing arrives, nextPost runs all 50
        // rounds, so this test takes about five real seconds.
        config("b_sdk_open_account_system", "false");
        startGame(true);
        ULAccountTask.postData(new String[]{"3", "off"});
        assertNull(nextPost());
    }

    @Test
    public void aFailedPostKeepsItsRecordsForTheNextLoop() throws Exception {
        // The first post gets 500 and the second gets {}; "kept" in both bodies shows that the
        // record was not dropped after the failed post.
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setBody("{}"));
        startGame(true);
        ULAccountTask.postData(new String[]{"3", "kept"});
        assertTrue(nextPost().getBody().readUtf8().contains("kept"));
        assertTrue(nextPost().getBody().readUtf8().contains("kept"));
    }

    @Test
    public void aCopForAnUnknownGameIsReportedFailed() throws Exception {
        // The first queued response goes to the cop request made below, the second to the later
        // account post.
        server.enqueue(new MockResponse().setBody("{\"code\":-1,\"mess\":\"unknown game\"}"));
        server.enqueue(new MockResponse().setBody("{}"));
        config("cop_addr", server.url("/getdata/").toString());
        ULCop.initCopInfo(RuntimeEnvironment.getApplication());
        assertTrue(server.takeRequest(5, TimeUnit.SECONDS).getPath().startsWith("/getdata/?gameid=1001"));
        // The cop answer arrives off the test thread, so this waits up to about 5 s for the cop
        // object to gain its code before the game starts.
        for (int i = 0; i < 50 && ULCop.getCopJsonObject().get("code") == null; i++) {
            Thread.sleep(100);
        }
        startGame(true);
        String data = nextPost().getBody().readUtf8();
        // The failure is posted as a type-4 record carrying the server's message, and the game is
        // handed the raw cop text.
        assertTrue(data, data.contains("[\"4\",\"coprequest\",\"failed\",\"unknown game\""));
        assertEquals("{\"code\":-1,\"mess\":\"unknown game\"}", lastAnswer("/c/copInfoResult").get("copInfo").asString());
    }
}
