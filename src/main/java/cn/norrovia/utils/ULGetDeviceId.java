/*
 * Reads a per-install id from private preferences, creating and storing a random UUID on the first
 * call; it is synchronized, so two first calls cannot each make a different id.
 */
package cn.norrovia.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class ULGetDeviceId {
    /**
     * An id made once for this install and kept in its preferences.
     */
    public static synchronized String getUserId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("ul_device_id", Context.MODE_PRIVATE);
        String userId = preferences.getString("userId", "");
        if ("".equals(userId)) {
            userId = UUID.randomUUID().toString();
            preferences.edit().putString("userId", userId).apply();
        }
        return userId;
    }
}
