/*
 * Lists the game activity events a module can receive: the lifecycle steps from create to destroy,
 * plus activity results, back presses, configuration changes, new intents and window attachment.
 */
package cn.norrovia.core.myinterface;

import android.content.Intent;
import android.content.res.Configuration;

/**
 * Callbacks mirroring the game activity's lifecycle, forwarded through NorroViaManager.
 */
public interface ULILifeCycle {
    void onCreate();

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onRestart();

    void onDestroy();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onBackPressed();

    void onConfigurationChanged(Configuration newConfig);

    void onNewIntent(Intent intent);

    void onAttachedToWindow();
}
