package com.zendavel.mobile.login.common;

/**
 * Process-wide runtime flags of the login module. SplashActivity fills the device ones at start;
 * the login screens raise UPDATE_SERVERLIST when the saved server list must be reloaded.
 */
public class SystemConfig {
    public static boolean UPDATE_SERVERLIST = false;
    public static boolean ENABLE_HARDWARE_ACCELERATED = false;
    public static boolean IS_EXTERNAL_STORAGE_WRITEABLE = false;
    public static int ENABLE_DEBUG_TOAST = 0;
    /**
     * 1 shows the WebDAV port on the edit page and requires it; 0 hides it.
     */
    public static int WEBDAV_TURNON = 0;
    public static String WEBDAV_PORT = "";
    /**
     * Empty until set; AuthController then falls back to its own id.
     */
    public static String DEVICE_UUID = "";
}
