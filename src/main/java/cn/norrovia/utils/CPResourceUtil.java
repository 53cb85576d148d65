package cn.norrovia.utils;

import android.content.Context;

/**
 * Looks resources up by name, so the SDK needs no generated R class.
 */
public class CPResourceUtil {
    public static int getLayoutId(Context context, String name) {
        return getId(context, name, "layout");
    }

    public static int getDrawableId(Context context, String name) {
        return getId(context, name, "drawable");
    }

    private static int getId(Context context, String name, String type) {
        // Returns 0 when the app's own package has no resource of that name and type.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
