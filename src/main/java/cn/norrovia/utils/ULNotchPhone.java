/*
 * Reports the safe insets of the window's display cutout in pixels, and stays all zeros without an
 * activity, below Android P, or without insets.
 */
package cn.norrovia.utils;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowInsets;

public class ULNotchPhone {
    /**
     * @return {top, left, bottom, right} of the display cutout, zeros when there is none
     */
    public static int[] getNotchSize(Activity activity) {
        int[] size = new int[]{0, 0, 0, 0};
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return size;
        }
        // Null until the decor view is attached to a window.
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
        if (cutout != null) {
            size[0] = cutout.getSafeInsetTop();
            size[1] = cutout.getSafeInsetLeft();
            size[2] = cutout.getSafeInsetBottom();
            size[3] = cutout.getSafeInsetRight();
        }
        return size;
    }
}
