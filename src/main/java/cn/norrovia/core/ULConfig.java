/*
 * Reads cConfig.json from the app assets into a static JsonObject and derives values from it on
 * demand. initConfigInfo must run first: getModuleList and getSdkVersion cache their first result,
 * so an earlier call fixes a value computed from a null object.
 */
package cn.norrovia.core;

import android.content.Context;

import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;

import java.io.IOException;
import java.io.InputStreamReader;

public class ULConfig {
    public static final String NORROVIA_VERSION = "v0.0.1_alpha";

    private static String TAG = "ULConfig";

    private static String CONFIG_INFO_FILENAME = "cConfig.json";
    private static String configInfoString = "";
    private static JsonObject configInfoJsonObject = null;
    private static String[] moduleList = null;
    private static String sdkVersion = null;

    public static JsonObject getConfigJsonObject() {
        return configInfoJsonObject;
    }

    public static void initConfigInfo(Context context) {
        InputStreamReader inputReader = null;
        try {
            inputReader = new InputStreamReader(
                    context.getResources().getAssets().open(CONFIG_INFO_FILENAME), "UTF-8");
            // On any failure the object keeps its previous value, null on first use, and the
            // reader is still closed below.
            configInfoJsonObject = JsonObject.readFrom(inputReader);
        } catch (Exception e) {
            e.printStackTrace();
            ULLog.e(TAG, "getConfigInfo: Read File Failed!");
        } finally {
            if (inputReader != null) {
                try {
                    inputReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Appended after the configured modules, so these three come last, but only when the config
     * names at least one module beyond common.
     */
    public static final String MODULE_DEFAULT_LIST = "ULAccountTask," +
            "ULCdk" +
            "," +
            "ULDefaultModule";
    public static final String MODULE_SDK_CLASS_PACKAGE = "cn.norrovia.module.sdk.";
    public static final String MODULE_APPLICATION_CLASS_PACKAGE = "cn.norrovia.module.application.";
    public static final String MODULE_CHECK_CLASS_PACKAGE = "cn.norrovia.module.modulecheck.";
    public static final String MODULE_APPLICATION_NAME_PREFIX = "Application";
    public static final String MODULE_CHECK_NAME_PREFIX = "MC";

    public static String[] getModuleList() {
        if (null == moduleList) {
            // 获取配置中的模块列表，去掉开头的 common 模块
            String moduleListString = ULTool.GetJsonVal(configInfoJsonObject, "moduleList", "");
            // Example: "common,ULPay" (12 chars) gives substring from 7, "ULPay", then the array
            // [ULPay, ULAccountTask, ULCdk, ULDefaultModule]. The first seven characters are
            // dropped without checking their text; a value of "common" or shorter, including the
            // empty default, yields an empty array with no defaults.
            if (moduleListString.length() > "common".length()) {
                String cut_moduleStr = moduleListString.substring("common".length() + 1, moduleListString.length());
                moduleList = (cut_moduleStr + "," + ULConfig.MODULE_DEFAULT_LIST).split(",");
            } else {
                ULLog.e(TAG, "出包列表中只有common模块");
                moduleList = new String[0];
            }
        }
        return moduleList;
    }

    public static String getSdkVersion() {
        if (null == sdkVersion) {
            sdkVersion = ULTool.GetJsonVal(configInfoJsonObject, "sdkVersion", "null");
        }
        return sdkVersion;
    }
}
