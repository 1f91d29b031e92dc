package com.lanmetro.debugtools;

import android.content.Context;
import android.util.Log;

/**
 * The app's log switch. setEnable(Context, boolean) also keeps the choice in the preferences that
 * isEnableDebugMode reads, so a later start can take it up again.
 */
public class DebugLog {

    private static final String TAG = "DebugLog";
    private static final String PREFERENCES = "debug_tools";
    private static final String KEY_ENABLE = "debug_log_enable";

    private static boolean sEnable = false;

    public static boolean getEnable() {
        return sEnable;
    }

    public static void setEnable(boolean enable) {
        sEnable = enable;
    }

    public static void setEnable(Context context, boolean enable) {
        sEnable = enable;
        if (context != null)
            context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putBoolean(KEY_ENABLE, enable).apply();
    }

    /** The stored choice, or defaultValue when none was stored. */
    public static boolean isEnableDebugMode(Context context, boolean defaultValue) {
        if (context == null)
            return defaultValue;
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getBoolean(KEY_ENABLE, defaultValue);
    }

    public static void log(String message) {
        if (sEnable)
            Log.d(TAG, String.valueOf(message));
    }

    public static void log(Throwable throwable) {
        if (sEnable)
            Log.e(TAG, String.valueOf(throwable), throwable);
    }
}
