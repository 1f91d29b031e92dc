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
    /**
     * The application context of the latest caller, for the helpers that have no context of their
     * own (RequestManager, FunctionUtil).
     */
    private static Context appContext;
    private final SharedPreferences preferences;

    private AppPreferences(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static AppPreferences getAppPreferences(Context context) {
        appContext = context.getApplicationContext();
        return new AppPreferences(appContext);
    }

    /**
     * @return the application context given to getAppPreferences, or null before its first call
     */
    public static Context getAppContext() {
        return appContext;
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
