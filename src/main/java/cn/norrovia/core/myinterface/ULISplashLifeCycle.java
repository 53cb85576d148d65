/*
 * Declares callbacks that mirror an activity's lifecycle stages, plus its result and touch hooks,
 * so a splash component can be driven by whichever activity forwards those events to it.
 */
package cn.norrovia.core.myinterface;

import android.content.Intent;
import android.view.MotionEvent;

public interface ULISplashLifeCycle {
    void onSplashCreate();

    void onSplashStart();

    void onSplashResume();

    void onSplashPause();

    void onSplashStop();

    void onSplashDestroy();

    void onSplashRestart();

    void onSplashActivityResult(int requestCode, int resultCode, Intent data);

    void onSplashDispatchTouchEvent(MotionEvent event);

}
