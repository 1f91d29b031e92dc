package com.lanmetro.common.library.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Locale;

/**
 * The region the app works in: 0 global, 1 China (the cloud services have separate hosts there).
 * Until the user picks one, the device's country decides.
 */
public class QCL_RegionUtil {

    public static final int REGION_GLOBAL = 0;
    public static final int REGION_CHINA = 1;

    private static final String PREFERENCES = "QCL_REGION";
    private static final String KEY_REGION = "region";
    private static final String KEY_CHECKED = "already_check_region";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static boolean isInChina(Context context) {
        int defaultRegion = Locale.CHINA.getCountry().equals(Locale.getDefault().getCountry()) ? REGION_CHINA : REGION_GLOBAL;
        return preferences(context).getInt(KEY_REGION, defaultRegion) == REGION_CHINA;
    }

    public static void setCurrentSelectRegionToDB(Context context, int region) {
        preferences(context).edit().putInt(KEY_REGION, region).apply();
    }

    /** True until setAlreadyCheckRegion has been called once. */
    public static boolean isRegionFirstLaunch(Context context) {
        return !preferences(context).getBoolean(KEY_CHECKED, false);
    }

    public static void setAlreadyCheckRegion(Context context) {
        preferences(context).edit().putBoolean(KEY_CHECKED, true).apply();
    }
}
