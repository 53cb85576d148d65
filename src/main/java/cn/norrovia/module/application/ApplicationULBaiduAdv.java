/*
 * Sets up the DuoKu ad SDK when the onFake create hook runs. It initializes the SDK, then switches
 * it online with debug off, using the application held by ULApplication rather than this instance.
 * The other hooks do nothing.
 */
package cn.norrovia.module.application;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import cn.norrovia.core.ULApplication;
import cn.norrovia.core.myinterface.ULIApplication;

import com.duoku.alone.ssp.DuoKuAdSDK;

public class ApplicationULBaiduAdv extends Application implements ULIApplication {
    @Override
    public void onFakeCreate() {
        DuoKuAdSDK.getInstance().initApplication(ULApplication.getMApplication());
        DuoKuAdSDK.getInstance().setOnline(true, ULApplication.getMApplication());
        DuoKuAdSDK.getInstance().setDebug(false);
    }

    @Override
    public void onFakeLowMemory() {

    }

    @Override
    public void onFakeAttachBaseContext(Context base) {

    }

    @Override
    public void onFakeConfigurationChanged(Configuration newConfig) {

    }
}
