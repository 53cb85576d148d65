// Stand-in for the Baidu ad SDK, written so the project's code can run. Not the real SDK.
package com.duoku.alone.ssp;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.duoku.alone.ssp.entity.ViewEntity;
import com.duoku.alone.ssp.listener.CallBackListener;
import com.duoku.alone.ssp.listener.InitListener;
import com.duoku.alone.ssp.listener.TimeOutListener;

/**
 * Shows plain placeholder ads: a solid coloured box with a word on it and a close (or skip)
 * button. A click on the box is onClick(2), the close/skip button removes the box and is
 * onClick(1). A seat id of 0 fails. Every call logs one line with tag "DuoKuAdSDK" starting with
 * the method name; the work itself (views and callbacks) is posted on the main looper.
 */
public class DuoKuAdSDK {
    private static final String TAG = "DuoKuAdSDK";
    private static final int ERROR_NO_AD = 100;
    private static final long SPLASH_MILLIS = 3000;
    private static final long VIDEO_MILLIS = 3000;
    private static final int SPLASH = 0;
    private static final int BLOCK = 1;
    private static final int VIDEO = 2;
    private static final int[] COLORS = {0xFF1565C0, 0xFF2E7D32, 0xFF6A1B9A};
    private static final String[] WORDS = {"开屏广告 AD", "插屏广告 AD", "视频广告 AD"};
    private static final int BUTTON_TEXT_COLOR = 0xFF212121;

    private static DuoKuAdSDK instance;

    /** The box on screen of each kind (SPLASH, BLOCK, VIDEO). */
    private final View[] shownViews = new View[3];
    private CallBackListener videoListener;
    private ViewEntity videoEntity;

    /** Where a box's clicks go: 2 the box, 1 its close or skip button. */
    private interface AdClick {
        void onClick(int code);
    }

    private DuoKuAdSDK() {
    }

    public static synchronized DuoKuAdSDK getInstance() {
        if (instance == null) {
            instance = new DuoKuAdSDK();
        }
        return instance;
    }

    public void initApplication(Application application) {
        Log.i(TAG, "initApplication");
    }

    public void setOnline(boolean online, Context context) {
        Log.i(TAG, "setOnline " + online);
    }

    public void setDebug(boolean debug) {
        Log.i(TAG, "setDebug " + debug);
    }

    /** Answers onBack(0, ...) later, on the main looper. */
    public void init(Activity activity, final InitListener listener) {
        Log.i(TAG, "init");
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onBack(0, "init success");
                }
            }
        });
    }

    /**
     * Puts the splash box into container. It ends by itself as a skip (onClick(1)) after about
     * three seconds unless it was skipped or removed before.
     */
    public void showSplashScreenView(final Activity activity, final ViewEntity entity,
            final ViewGroup container, final TimeOutListener listener) {
        Log.i(TAG, "showSplashScreenView seatId=" + seatId(entity));
        post(new Runnable() {
            @Override
            public void run() {
                if (seatId(entity) == 0 || activity == null || container == null) {
                    listener.onFailed(ERROR_NO_AD);
                    return;
                }
                final View box = makeAd(activity, SPLASH, "跳过", new AdClick() {
                    @Override
                    public void onClick(int code) {
                        listener.onClick(code);
                    }
                });
                // Plain params; the container turns them into its own kind when adding.
                container.addView(box, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                listener.onSuccess("splash shown");
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (shownViews[SPLASH] == box && isOnScreen(box)) {
                            Log.i(TAG, "splash time is up");
                            remove(SPLASH);
                            listener.onClick(1);
                        }
                    }
                }, SPLASH_MILLIS);
            }
        });
    }

    /** Shows the interstitial box over the activity. */
    public void showBlockView(final Activity activity, final ViewEntity entity,
            final TimeOutListener listener) {
        Log.i(TAG, "showBlockView seatId=" + seatId(entity));
        post(new Runnable() {
            @Override
            public void run() {
                if (seatId(entity) == 0 || activity == null) {
                    listener.onFailed(ERROR_NO_AD);
                    return;
                }
                View box = makeAd(activity, BLOCK, "关闭", new AdClick() {
                    @Override
                    public void onClick(int code) {
                        listener.onClick(code);
                    }
                });
                activity.addContentView(box, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                listener.onSuccess("interstitial shown");
            }
        });
    }

    /** Keeps the listener for showVideoImmediate and answers onReady(). */
    public void cacheVideo(final Activity activity, final ViewEntity entity,
            final CallBackListener listener) {
        Log.i(TAG, "cacheVideo seatId=" + seatId(entity));
        post(new Runnable() {
            @Override
            public void run() {
                if (seatId(entity) == 0 || activity == null) {
                    listener.onFailMsg("no video ad for seat " + seatId(entity));
                    return;
                }
                videoListener = listener;
                videoEntity = entity;
                listener.onReady();
            }
        });
    }

    /**
     * Shows the cached video box over the activity. After about three seconds on screen it
     * answers onComplete(); closing it earlier is allowed.
     */
    public void showVideoImmediate(final Activity activity, final ViewEntity entity) {
        Log.i(TAG, "showVideoImmediate seatId=" + seatId(entity));
        post(new Runnable() {
            @Override
            public void run() {
                final CallBackListener listener = videoListener;
                if (listener == null || activity == null) {
                    Log.i(TAG, "showVideoImmediate: no cached video");
                    return;
                }
                Log.i(TAG, "showing video cached for seat " + seatId(videoEntity));
                videoListener = null;
                videoEntity = null;
                final View box = makeAd(activity, VIDEO, "关闭", new AdClick() {
                    @Override
                    public void onClick(int code) {
                        listener.onClick(code);
                    }
                });
                activity.addContentView(box, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (shownViews[VIDEO] == box && isOnScreen(box)) {
                            listener.onComplete();
                        }
                    }
                }, VIDEO_MILLIS);
            }
        });
    }

    public void onDestoryBlock() {
        Log.i(TAG, "onDestoryBlock");
        post(new Runnable() {
            @Override
            public void run() {
                remove(BLOCK);
            }
        });
    }

    public void onDestoryVideo() {
        Log.i(TAG, "onDestoryVideo");
        post(new Runnable() {
            @Override
            public void run() {
                remove(VIDEO);
                videoListener = null;
                videoEntity = null;
            }
        });
    }

    public void onDestorySplash() {
        Log.i(TAG, "onDestorySplash");
        post(new Runnable() {
            @Override
            public void run() {
                remove(SPLASH);
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static int seatId(ViewEntity entity) {
        return entity == null ? 0 : entity.getSeatId();
    }

    private static void detach(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /** True while the view still hangs under an activity's content view that is not finishing. */
    private static boolean isOnScreen(View view) {
        Context context = view.getContext();
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return false;
        }
        ViewParent parent = view.getParent();
        while (parent instanceof View) {
            if (((View) parent).getId() == android.R.id.content) {
                return true;
            }
            parent = parent.getParent();
        }
        return false;
    }

    private void remove(int kind) {
        detach(shownViews[kind]);
        shownViews[kind] = null;
    }

    /**
     * Replaces the box of that kind with a new one: its colour and word, and a button.
     */
    private View makeAd(Context context, final int kind, String button, final AdClick click) {
        remove(kind);
        final FrameLayout box = new FrameLayout(context);
        box.setBackgroundColor(COLORS[kind]);
        TextView label = new TextView(context);
        label.setText(WORDS[kind]);
        label.setTextColor(Color.WHITE);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
        label.setGravity(Gravity.CENTER);
        box.addView(label, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click.onClick(2);
            }
        });
        addButton(box, button, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shownViews[kind] == box) {
                    remove(kind);
                    click.onClick(1);
                }
            }
        });
        shownViews[kind] = box;
        return box;
    }

    private static void addButton(FrameLayout box, String word, View.OnClickListener listener) {
        Context context = box.getContext();
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                context.getResources().getDisplayMetrics());
        Button button = new Button(context);
        button.setText(word);
        button.setTextColor(BUTTON_TEXT_COLOR);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setBackgroundColor(Color.WHITE);
        button.setPadding(pad * 2, pad, pad * 2, pad);
        button.setOnClickListener(listener);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.RIGHT);
        params.setMargins(pad * 2, pad * 2, pad * 2, pad * 2);
        box.addView(button, params);
    }
}
