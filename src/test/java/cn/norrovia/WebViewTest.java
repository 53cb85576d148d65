/*
 * Tests the SDK's web view overlay through game commands. webView finds the first WebView under
 * the content frame, or null when no overlay is open. The test runs in order: a more-games command
 * without a cop url opens nothing; with one it loads that url; a second open while the overlay is
 * up keeps the first page; market links become ACTION_VIEW intents; downloads are saved and
 * reported by toast; and the close image removes the overlay so a new one can open.
 */
package cn.norrovia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

public class WebViewTest extends SdkTestBase {

    private WebView webView() {
        // android.R.id.content is the frame that addContentView places overlays in.
        ViewGroup content = game.findViewById(android.R.id.content);
        return first(content, WebView.class);
    }

    private String toastAfterDownload(String url) throws InterruptedException {
        // Clears the previous toast so it is not read as this download's result.
        ShadowToast.reset();
        // Calls the download listener as a WebView would, with empty type strings and a length of
        // 0.
        shadowOf(webView()).getDownloadListener().onDownloadStart(url, "", "", "", 0);
        // The download finishes off the main thread and its toast is posted to the looper, so each
        // round sleeps 50 ms and idles, for up to 100 rounds.
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(50);
            idle();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void theWebViewOverlayShowsDownloadsHandsOnMarketLinksAndCloses() throws Exception {
        startGame(true);
        send("/c/openUlMoreGame", "{}");
        assertNull(webView());

        cop("{\"url_more_game\":\"http://127.0.0.1/more\"}");
        send("/c/openUlMoreGame", "{}");
        assertEquals("http://127.0.0.1/more", shadowOf(webView()).getLastLoadedUrl());
        send("/c/ulWebView", "{\"url\":\"http://127.0.0.1/other\"}");
        // Still the first url: an overlay already open is not replaced by a second request.
        assertEquals("http://127.0.0.1/more", shadowOf(webView()).getLastLoadedUrl());

        assertTrue(shadowOf(webView()).getWebViewClient().shouldOverrideUrlLoading(webView(), "market://details?id=a.b"));
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=a.b", intent.getDataString());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(shadowOf(webView()).getWebViewClient().shouldOverrideUrlLoading(webView(), "market://details?id=a.b"));

        MockWebServer server = new MockWebServer();
        // Served in order: the first download gets the body, the second gets 404.
        server.enqueue(new MockResponse().setBody("apk-bytes"));
        server.enqueue(new MockResponse().setResponseCode(404));
        server.start();
        assertEquals("下载完成:game.apk", toastAfterDownload(server.url("/files/game.apk").toString()));
        // The file is named after the url's last path segment, game.apk, in the app's external
        // downloads folder.
        File file = new File(game.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "game.apk");
        assertEquals("apk-bytes", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
        assertEquals("下载失败:HTTP 404", toastAfterDownload(server.url("/files/gone.apk").toString()));
        server.shutdown();

        // The first ImageView in the content frame is the overlay's close control; after the click
        // nothing under content is a WebView.
        first(game.findViewById(android.R.id.content), ImageView.class).performClick();
        idle();
        assertNull(webView());
        send("/c/ulWebView", "{\"url\":\"http://127.0.0.1/other\"}");
        assertEquals("http://127.0.0.1/other", shadowOf(webView()).getLastLoadedUrl());
    }
}
