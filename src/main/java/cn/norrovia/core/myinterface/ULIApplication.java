package cn.norrovia.core.myinterface;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Callbacks a module application gets from ULApplication.
 */
public interface ULIApplication {
    /**
     * Each name mirrors the Application callback that ULApplication passes on.
     */
    void onFakeCreate();

    void onFakeLowMemory();

    void onFakeAttachBaseContext(Context base);

    void onFakeConfigurationChanged(Configuration newConfig);
}
