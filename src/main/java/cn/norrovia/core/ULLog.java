/*
 * Forwards to android.util.Log; the one-argument e uses the tag "NorroVia".
 */
package cn.norrovia.core;

import android.util.Log;

/**
 * Thin logging helper over android.util.Log.
 */
public class ULLog {
    private static final String DEFAULT_TAG = "NorroVia";

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String msg) {
        Log.e(DEFAULT_TAG, msg);
    }
}
