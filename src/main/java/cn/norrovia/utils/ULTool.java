/*
 * Static helpers that read JSON members as text, numbers, booleans or objects and fall back to a
 * default on a missing, null or unreadable value. They also look settings up in the cop JSON
 * before the config JSON, merge JSON objects into a copy, and read app and device details from a
 * Context.
 */
package cn.norrovia.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.telephony.TelephonyManager;

import cn.norrovia.core.ULConfig;
import cn.norrovia.core.ULCop;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import java.io.File;

public class ULTool {

    /**
     * Any JSON value as text: a string as it is, other values in their JSON form.
     */
    public static String GetJsonVal(JsonObject obj, String key, String defaultVal) {
        if (obj == null || key == null) {
            return defaultVal;
        }
        JsonValue value = obj.get(key);
        if (value == null || value.isNull()) {
            return defaultVal;
        }
        // e.g. {"a":"x","n":5,"o":{}} gives "x" for a, "5" for n and "{}" for o.
        return value.isString() ? value.asString() : value.toString();
    }

    public static int GetJsonValInt(JsonObject obj, String key, int defaultVal) {
        try {
            // A missing key parses the default's own text; " 7 " trims to 7, while "5.0" or "abc"
            // fail to parse and give the default.
            return Integer.parseInt(GetJsonVal(obj, key, String.valueOf(defaultVal)).trim());
        } catch (Exception e) {
            return defaultVal;
        }
    }

    public static boolean GetJsonValBoolean(JsonObject obj, String key, boolean defaultVal) {
        String val = GetJsonVal(obj, key, String.valueOf(defaultVal)).trim();
        // Case-insensitive true/false and 1/0 are accepted; anything else, e.g. "yes", gives the
        // default.
        if ("true".equalsIgnoreCase(val) || "1".equals(val)) {
            return true;
        }
        if ("false".equalsIgnoreCase(val) || "0".equals(val)) {
            return false;
        }
        return defaultVal;
    }

    /**
     * An object member, or a string member holding an object.
     */
    public static JsonObject GetJsonValObject(JsonObject obj, String key, JsonObject defaultVal) {
        if (obj == null || key == null) {
            return defaultVal;
        }
        JsonValue value = obj.get(key);
        try {
            if (value != null && value.isObject()) {
                return value.asObject();
            }
            if (value != null && value.isString()) {
                // A string member is parsed as JSON text; if parsing fails, the exception is
                // caught and the default returned.
                return JsonObject.readFrom(value.asString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultVal;
    }

    /**
     * The cop's value first, then the config's under the same keys.
     */
    public static String getCopOrConfigString(int copIdx, String defaultVal) {
        String copVal = ULCop.getCopString(copIdx, null);
        if (copVal != null) {
            return copVal;
        }
        // The index is range-checked before use; each cop index lists config keys tried in order,
        // and the first one present wins.
        if (copIdx >= 0 && copIdx < ULCop.COP_ACCESS_KEY.length) {
            for (String key : ULCop.COP_ACCESS_KEY[copIdx]) {
                String configVal = GetJsonVal(ULConfig.getConfigJsonObject(), key, null);
                if (configVal != null) {
                    return configVal;
                }
            }
        }
        return defaultVal;
    }

    public static String getCopOrConfigString(String key, String defaultVal) {
        // Same precedence by plain key: the cop object's member, then the config's, then the
        // default.
        String copVal = GetJsonVal(ULCop.getCopJsonObject(), key, null);
        if (copVal != null) {
            return copVal;
        }
        return GetJsonVal(ULConfig.getConfigJsonObject(), key, defaultVal);
    }

    public static boolean getCopOrConfigBoolean(int copIdx, boolean defaultVal) {
        // Only "true" in any case counts as true here, so a stored "1" reads as false, unlike
        // GetJsonValBoolean.
        return Boolean.parseBoolean(getCopOrConfigString(copIdx, String.valueOf(defaultVal)));
    }

    public static String[] getStrArray(String... strings) {
        return strings;
    }

    /**
     * A copy of target with the members of source added; isCover lets source replace a member
     * target already has.
     */
    public static JsonObject mergeJson(JsonObject target, JsonObject source, boolean isCover) {
        // Copies target by reparsing its text, so target itself is left unchanged; target must not
        // be null.
        JsonObject result = JsonObject.readFrom(target.toString());
        if (source != null) {
            for (JsonObject.Member member : source) {
                // e.g. target {"a":1} and source {"a":2,"b":3} give {"a":1,"b":3}, or
                // {"a":2,"b":3} with isCover.
                if (isCover || result.get(member.getName()) == null) {
                    result.set(member.getName(), member.getValue());
                }
            }
        }
        return result;
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static String getExternalFilePath(Context context) {
        File dir = context.getExternalFilesDir(null);
        // Null when shared storage is unavailable; returned as the empty string.
        return dir == null ? "" : dir.getAbsolutePath();
    }

    public static String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getIMSI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Reading subscriber data can throw without the phone permission; any failure or null
            // gives the empty string.
            String imsi = tm.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getSimSerialNumber(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String serial = tm.getSimSerialNumber();
            return serial == null ? "" : serial;
        } catch (Exception e) {
            return "";
        }
    }
}
