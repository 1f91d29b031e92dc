package com.lanmetro.base.wrapper.utility;

/**
 * Icon of a NAS in the server list by its model name.
 */
public class QBW_ServerDisplayHelper {
    /**
     * The app ships no per-model NAS pictures, so every model (and an empty name) shows the
     * generic NAS icon; the list then tries the display model name with the same result.
     */
    public static int getImageIdFromModelName(String modelName) {
        return com.zendavel.mobile.login.R.drawable.qbu_ic_nas_unknown;
    }
}
