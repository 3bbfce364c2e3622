/*
 * Wraps one private SharedPreferences file in typed getters and setters, with a named flag for the
 * gesture lock. Every instance reads and writes the same file, so a value set through one wrapper
 * is seen by all others.
 */
package com.health.lyg.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地设置（SharedPreferences），保存登录账号、会话、用户信息及手势密码开关
 */
public class GestureSettings {

    private static final String PREFS_NAME = "lyg_health_settings";
    private static final String KEY_GESTURE_ENABLED = "Gesture-enabled";

    private final SharedPreferences preferences;

    private GestureSettings(Context context) {
        // Using the application context keeps the wrapper from holding on to an activity.
        preferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    // 每次包装当前应用的存储，不缓存旧的 Context
    public static GestureSettings getInstance(Context context) {
        return new GestureSettings(context);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        // apply updates memory at once and writes the file in the background, so a later get sees
        // the value even before it reaches disk.
        preferences.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    // 手势密码是否已设置并开启
    public boolean isGestureEnabled() {
        return getBoolean(KEY_GESTURE_ENABLED, false);
    }

    public void setGestureEnabled(boolean enabled) {
        putBoolean(KEY_GESTURE_ENABLED, enabled);
    }
}
