package com.zendavel.mobile.qrmplus.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own key store: connection settings of the station (protocol, host, port, platform,
 * is_qgenie), its authorization_token, the app lock (isLocked, passcode), is_send_crash, is_arm
 * and the download folder settings (download_folder_path, folder_size, sync_size).
 */
public class AppPreferences {

    private static final String PREFERENCES_NAME = "qrmplus_preferences";
    private final SharedPreferences preferences;

    private AppPreferences(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static AppPreferences getAppPreferences(Context context) {
        return new AppPreferences(context);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }
}
