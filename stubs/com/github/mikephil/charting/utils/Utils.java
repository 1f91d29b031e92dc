/*
 * Stand-in for MPAndroidChart's Utils (library served by no registry here).
 */
package com.github.mikephil.charting.utils;

import android.os.Build;

public abstract class Utils {

    public static int getSDKInt() {
        return Build.VERSION.SDK_INT;
    }
}
