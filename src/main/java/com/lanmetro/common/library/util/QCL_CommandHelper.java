package com.lanmetro.common.library.util;

import android.content.Context;

/** Helpers of the requests the app sends to a NAS. */
public class QCL_CommandHelper {

    /** The app's name without spaces, the first word of the User-Agent header. */
    public static String getAPPUserAgentName(Context context) {
        CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
        return String.valueOf(label).replaceAll("\\s", "");
    }
}
