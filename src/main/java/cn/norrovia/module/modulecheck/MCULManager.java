/*
 * Watches volume key releases for three ups followed by three downs. It then lays a full-screen
 * panel over the game on the game activity's UI thread: a title bar with a close button, above a
 * scrolling list holding one MCULBase panel per configured module. The key counters, the overlay
 * and the panels list are static state shared by all calls. A non-null overlay marks the panel as
 * shown, and closing calls removeView on every panel before detaching the overlay and clearing
 * that state.
 */
package cn.norrovia.module.modulecheck;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.norrovia.core.NorroViaManager;
import cn.norrovia.core.ULConfig;
import cn.norrovia.core.ULLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens the module check panel after volume up x3 then volume down x3.
 */
public class MCULManager {
    private static final String TAG = "MCULManager";
    /**
     * Key codes are compared as strings because onBackPressed receives them as text.
     */
    private static final String KEY_UP = String.valueOf(KeyEvent.KEYCODE_VOLUME_UP);
    private static final String KEY_DOWN = String.valueOf(KeyEvent.KEYCODE_VOLUME_DOWN);
    private static final int PRESS_COUNT = 3;

    /**
     * Set to the game activity each time the sequence completes, before the panel is built.
     */
    public static Activity sActivity;

    private static int upCount = 0;
    private static int downCount = 0;
    private static View overlay;
    /**
     * Filled as showPanel creates panels and emptied by closePanel, both of which run on the UI
     * thread.
     */
    private static final List<MCULBase> panels = new ArrayList<MCULBase>();

    /**
     * Gets each volume key release ("24" up, "25" down).
     */
    public static synchronized void onBackPressed(String keyCode) {
        if (KEY_UP.equals(keyCode)) {
            // An up after downs starts a new sequence; extra ups keep the last three.
            if (downCount > 0) {
                downCount = 0;
                upCount = 0;
            }
            upCount = Math.min(upCount + 1, PRESS_COUNT);
        } else if (KEY_DOWN.equals(keyCode) && upCount == PRESS_COUNT) {
            // Downs count only after three ups; the third down clears both counters before
            // opening, so up x3 then down x3 opens once, and a fourth down starts nothing.
            downCount++;
            if (downCount == PRESS_COUNT) {
                upCount = 0;
                downCount = 0;
                open();
            }
        } else {
            // Any other key, or a down before three ups, drops all progress: up, up, down leaves
            // both counters at 0.
            upCount = 0;
            downCount = 0;
        }
    }

    private static void open() {
        final Activity activity = NorroViaManager.getGameActivity();
        if (activity == null) {
            ULLog.e(TAG, "game activity is null");
            return;
        }
        sActivity = activity;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked on the UI thread, where showPanel sets it, so two completed sequences
                // queued back to back still show only one panel.
                if (overlay != null) {
                    return;
                }
                showPanel(activity);
            }
        });
    }

    private static void showPanel(Activity activity) {
        ULLog.i(TAG, "showPanel");
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.parseColor("#CFD8DC"));
        // Keeps touches from reaching the game below.
        root.setClickable(true);

        // Title bar: title and close button.
        LinearLayout titleBar = new LinearLayout(activity);
        titleBar.setOrientation(LinearLayout.HORIZONTAL);
        titleBar.setBackgroundColor(Color.parseColor("#37474F"));
        int pad = dp(activity, 8);
        titleBar.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(activity);
        title.setText("模块检测");
        title.setTextColor(Color.WHITE);
        title.setTextSize(18);
        title.setGravity(Gravity.CENTER_VERTICAL);
        // Width 0 with weight 1 gives the title all the space the close button leaves, pushing the
        // button to the right edge.
        titleBar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        TextView close = new TextView(activity);
        close.setText("关闭");
        close.setTextColor(Color.WHITE);
        close.setBackgroundColor(Color.parseColor("#C62828"));
        close.setGravity(Gravity.CENTER);
        close.setPadding(dp(activity, 16), pad, dp(activity, 16), pad);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePanel();
            }
        });
        titleBar.addView(close, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(titleBar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Module panels, one row each.
        ScrollView scrollView = new ScrollView(activity);
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setPadding(pad, pad, pad, pad);
        scrollView.addView(list, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Height 0 with weight 1 makes the list fill the screen below the title bar and scroll
        // inside it.
        root.addView(scrollView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        String[] modules = ULConfig.getModuleList();
        if (modules != null) {
            for (String name : modules) {
                // A module without a class of this name has no panel and is skipped silently.
                String className = ULConfig.MODULE_CHECK_CLASS_PACKAGE + ULConfig.MODULE_CHECK_NAME_PREFIX + name;
                Class<?> clazz;
                try {
                    clazz = Class.forName(className);
                } catch (ClassNotFoundException e) {
                    continue;
                }
                try {
                    // Needs a public no-argument constructor; a class that isn't an MCULBase
                    // throws ClassCastException here and is only logged.
                    MCULBase panel = (MCULBase) clazz.newInstance();
                    // Kept first so close still calls removeView if initView fails.
                    panels.add(panel);
                    panel.initView();
                    list.addView(panel.getGroupLayout());
                } catch (Exception e) {
                    ULLog.e(TAG, "panel " + className + " failed: " + e);
                }
            }
        }

        overlay = root;
        // Added over the activity's content and filling the window, so the panel covers the game
        // until it is closed.
        activity.addContentView(root, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private static void closePanel() {
        ULLog.i(TAG, "closePanel");
        for (MCULBase panel : panels) {
            panel.removeView();
        }
        panels.clear();
        if (overlay != null && overlay.getParent() instanceof ViewGroup) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
        }
        overlay = null;
    }

    private static int dp(Activity act, int value) {
        // Rounds to the nearest pixel: 120 dp at density 1.33 is 159.6, plus 0.5, cast to 160.
        return (int) (value * act.getResources().getDisplayMetrics().density + 0.5f);
    }
}
