/*
 * Runs the example game on a simulated device from the command line and prints what a tester would
 * see. main hands the commands file path to the JUnit test through a system property, and the test
 * drives the splash, then the game activity, then each scripted command. Simulated time moves only
 * through pass, which also reports new toasts. printScreen, click and the key command all work on
 * whichever activity is in shown, so that field must be switched to the game once the splash hands
 * over.
 */
package cn.norrovia.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.norrovia.core.NorroViaManager;
import cn.norrovia.core.ULCop;
import cn.norrovia.core.ULSplashActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays the device for the example game: Robolectric creates the application from the manifest,
 * then the splash starts, then the game activity it hands over to. Then each line of the commands
 * file runs: a JSON line goes to NorroViaManager.JsonAPI, "wait N" lets N seconds pass, "key N"
 * presses and releases key N, "click WORD" clicks the shown view with that text.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {
    /**
     * args[0] is required; JUnit creates the test instance itself, so the path reaches run only
     * through the system property, and the exit status is 0 when the test passed and 1 otherwise.
     */
    public static void main(String[] args) {
        System.setProperty("example.commands", args[0]);
        System.exit(JUnitCore.runClasses(ExampleHost.class).wasSuccessful() ? 0 : 1);
    }

    /**
     * The activity whose decor view is printed and clicked and which receives key events; it is
     * the splash first, then the game.
     */
    private Activity shown;
    /**
     * The last toast object printed, so each toast is reported once.
     */
    private CharSequence lastToast;

    @Test
    public void run() throws Exception {
        List<String> commands = Files.readAllLines(Paths.get(System.getProperty("example.commands")), StandardCharsets.UTF_8);
        // The cop fetch started with the application; a device's launcher comes a little later.
        for (int i = 0; i < 50 && ULCop.getCopJsonObject() == null; i++) {
            pass(100);
        }
        ActivityController<ULSplashActivity> splash = Robolectric.buildActivity(ULSplashActivity.class).setup();
        shown = splash.get();
        pass(200);
        printScreen();
        Intent next = null;
        // Polls for up to 100 steps of 100 ms, about ten seconds, for the intent the splash
        // starts.
        for (int i = 0; i < 100 && next == null; i++) {
            pass(100);
            next = shadowOf(splash.get()).getNextStartedActivity();
        }
        if (next == null) {
            throw new AssertionError("the splash did not start the game");
        }
        // The game is built from the splash's own intent, so it sees whatever extras the splash
        // put in it.
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class, next).setup();
        shown = game.get();
        printScreen();
        for (String command : commands) {
            command = command.trim();
            // Blank and '#' lines are skipped before echoing; any other line that matches no
            // prefix is echoed and followed by a screen print but does nothing.
            if (command.isEmpty() || command.startsWith("#")) {
                continue;
            }
            System.out.println("> " + command);
            if (command.startsWith("{")) {
                NorroViaManager.JsonAPI(command);
                pass(100);
            } else if (command.startsWith("wait ")) {
                // "wait 3" becomes 3000 ms, which pass runs as 30 steps of 100 ms.
                pass(Integer.parseInt(command.substring(5).trim()) * 1000);
            } else if (command.startsWith("key ")) {
                int keyCode = Integer.parseInt(command.substring(4).trim());
                shown.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
                shown.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
                pass(100);
            } else if (command.startsWith("click ")) {
                click(command.substring(6).trim());
                pass(100);
            }
            printScreen();
        }
        // Drives onPause, onStop and onDestroy of the game so the SDK also gets its shutdown
        // calls.
        game.pause().stop().destroy();
        pass(200);
    }

    /**
     * Lets real and looper time pass together, in steps.
     */
    private void pass(int millis) throws InterruptedException {
        // Steps are 100 ms, so time rounds up: 250 gives three steps (300 ms), and 0 or a negative
        // value gives none but still checks for a toast.
        for (int done = 0; done < millis; done += 100) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        // Compared by reference, so a new toast with the same text is still printed.
        if (toast != null && toast != lastToast) {
            System.out.println("toast: " + toast);
            lastToast = toast;
        }
    }

    private void printScreen() {
        List<String> items = new ArrayList<>();
        collect(shown.getWindow().getDecorView(), items);
        System.out.println("screen: " + items);
    }

    private void collect(View view, List<String> items) {
        // A hidden view hides its whole subtree, since its children are never visited.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            items.add(((TextView) view).getText().toString());
        } else if (view instanceof WebView) {
            items.add("WebView(" + shadowOf((WebView) view).getLastLoadedUrl() + ")");
        } else if (view instanceof ImageView) {
            items.add("Image");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), items);
            }
        }
    }

    private void click(String word) {
        View view = find(shown.getWindow().getDecorView(), word);
        // Climbs to the nearest clickable ancestor; if none is clickable the walk stops at the top
        // view, which is clicked anyway.
        while (view != null && !view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        if (view == null) {
            System.out.println("nothing shown says " + word);
        } else {
            view.performClick();
        }
    }

    /**
     * Pre-order search in which a later match replaces an earlier one, so the last matching view
     * in traversal order is returned.
     */
    private View find(View view, String word) {
        View found = null;
        if (view instanceof TextView && word.equals(((TextView) view).getText().toString())) {
            found = view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = find(((ViewGroup) view).getChildAt(i), word);
                if (child != null) {
                    found = child;
                }
            }
        }
        return found;
    }
}
