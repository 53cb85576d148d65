/*
 * Acts as the process Application: it stores the first instance statically. During
 * attachBaseContext it loads config and cop info, then creates one listener per configured module
 * by reflection. Later lifecycle callbacks (onCreate, onConfigurationChanged, onLowMemory) are
 * forwarded to those listeners in list order. The static helpers decide whether the current
 * process is the main one by matching its pid to a running process name.
 */
package cn.norrovia.core;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import cn.norrovia.core.myinterface.ULIApplication;
import cn.norrovia.utils.ULOkgoUtils;
import cn.norrovia.utils.ULTool;

import java.util.ArrayList;
import java.util.List;

public class ULApplication extends Application {
    private static final String TAG = "ULApplication";
    private static Application mApplication = null;
    /**
     * Filled only by initFakeApplication inside attachBaseContext, which Android calls before
     * onCreate, so the onCreate loop sees the full list.
     */
    private List<ULIApplication> listenerArrayList = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        for (ULIApplication listener : listenerArrayList) {
            listener.onFakeCreate();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        for (ULIApplication listener : listenerArrayList) {
            listener.onFakeConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        for (ULIApplication listener : listenerArrayList) {
            listener.onFakeLowMemory();
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        ULLog.i(TAG, "attachBaseContext");
        MultiDex.install(base);
        // Must run before the next line, which passes getMApplication() and would get null
        // otherwise.
        setApplication();
        ULOkgoUtils.OkgoInit(getMApplication());
        //读取配置信息
        ULConfig.initConfigInfo(base);
        //初始化cop信息
        ULCop.initCopInfo(base);
        //初始化子适配类
        initFakeApplication();
        // Listeners exist only after the config read above, because initFakeApplication builds
        // them from ULConfig.getModuleList(), which caches its first result.
        for (ULIApplication listener : listenerArrayList) {
            listener.onFakeAttachBaseContext(base);
        }
    }

    /**
     * 保存 Application
     */
    private void setApplication() {
        // Keeps the first instance; later calls leave the stored one unchanged.
        if (mApplication == null) {
            mApplication = this;
        }
    }

    /**
     * 获取 Application
     */
    public static Application getMApplication() {
        return mApplication;
    }


    /**
     * Module class names are the package plus "Application" plus the module name, e.g.
     * "cn.norrovia.module.application.ApplicationULCdk".
     */
    void initFakeApplication() {
        String[] moduleNameList = ULConfig.getModuleList();
        for (String moduleName : moduleNameList) {
            String applicationName = ULConfig.MODULE_APPLICATION_CLASS_PACKAGE
                    + ULConfig.MODULE_APPLICATION_NAME_PREFIX + moduleName;
            try {
                // Any failure here (class not found, not a ULIApplication, no usable no-argument
                // constructor) is logged, that module is skipped, and the loop goes on.
                Class<?> aClass = Class.forName(applicationName);
                if (aClass != null) {
                    listenerArrayList.add((ULIApplication) aClass.newInstance());
                }
            } catch (Exception e) {
                ULLog.e(TAG, "initFakeApplication: " + applicationName + " not started: " + e);
            }
        }
    }

    public static boolean isAppMainProcess(Context context) {
        try {
            int pid = android.os.Process.myPid();
            String process = getAppNameByPID(context, pid);
            // An empty name, meaning no running process matched the pid, counts as the main
            // process, as does any exception below.
            if (TextUtils.isEmpty(process)) {
                return true;
            } else if (ULTool.getPackageName(context).equalsIgnoreCase(process)) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    public static String getAppNameByPID(Context context, int pid) {
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo processInfo : mActivityManager.getRunningAppProcesses()) {
            if (processInfo.pid == pid) {
                return processInfo.processName;
            }
        }
        // Empty string when no entry has this pid.
        return "";
    }
}
