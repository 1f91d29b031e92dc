/*
 * Reports whether the device runs API level 21 (Lollipop) or newer.
 */
package com.lanmetro.common.library.util;

import android.os.Build;

/** Android release checks. */
public class QCL_AndroidVersion {

    public static boolean isLolliPopOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
