/*
 * Stand-in for com.android.support:multidex, which is not served here. The JVM that plays the
 * device loads every class from one class path, so there are no secondary dex files to install.
 */
package android.support.multidex;

import android.content.Context;

public class MultiDex {
    public static void install(Context context) {
    }
}
