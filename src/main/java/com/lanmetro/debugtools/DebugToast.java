/*
 * Shows toasts only while a static switch is on; it starts off and is not stored. A null context
 * shows nothing.
 */
package com.lanmetro.debugtools;

import android.content.Context;
import android.widget.Toast;

/** Toasts shown only while debugging is switched on. */
public class DebugToast {

    private static boolean sEnable = false;

    public static boolean getEnable() {
        return sEnable;
    }

    public static void setEnable(boolean enable) {
        sEnable = enable;
    }

    public static void show(Context context, String text, int duration) {
        if (sEnable && context != null)
            Toast.makeText(context, text, duration).show();
    }
}
