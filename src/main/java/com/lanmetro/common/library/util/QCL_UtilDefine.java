/*
 * Android package ids for a family of related apps, kept as string constants so other code can
 * refer to each app by a named id. They come in three groups: release ids, development-build ids
 * with a matching constant name and a different prefix, and variant-build ids.
 */
package com.lanmetro.common.library.util;

/**
 * Holds only static final strings and no state.
 */
public class QCL_UtilDefine {

    /**
     * Release ids share one prefix and differ only in the final segment.
     */
    public static final String APP_PACKAGE_NAME_QPHOTO = "com.zendavel.qphoto";
    public static final String APP_PACKAGE_NAME_QPHOTOHD = "com.zendavel.qphotohd";
    public static final String APP_PACKAGE_NAME_QMUSIC = "com.zendavel.qmusic";
    public static final String APP_PACKAGE_NAME_QMUSICHD = "com.zendavel.qmusichd";
    public static final String APP_PACKAGE_NAME_QVIDEO = "com.zendavel.qvideo";
    public static final String APP_PACKAGE_NAME_QVIDEOHD = "com.zendavel.qvideohd";
    public static final String APP_PACKAGE_NAME_QFILE = "com.zendavel.qfile";
    public static final String APP_PACKAGE_NAME_QFILEHD = "com.zendavel.qfilehd";
    public static final String APP_PACKAGE_NAME_QSYNC = "com.zendavel.qsync";
    public static final String APP_PACKAGE_NAME_QREMOTE = "com.zendavel.qremote";
    public static final String APP_PACKAGE_NAME_QMEDIA = "com.zendavel.qmedia";
    public static final String APP_PACKAGE_NAME_QMANAGER = "com.zendavel.qmanager";
    public static final String APP_PACKAGE_NAME_QMANAGERHD = "com.zendavel.qmanagerhd";
    public static final String APP_PACKAGE_NAME_QMAIL = "com.zendavel.qmail";
    /**
     * This id has an extra segment compared with the rest of the group, so it cannot be built from
     * the shared prefix plus the app name.
     */
    public static final String APP_PACKAGE_NAME_QGET = "com.zendavel.com.qgetpro";

    /**
     * Development-build ids use a different prefix, and each one matches a release constant of the
     * same suffix. QMEDIA and QGET have no development counterpart.
     */
    public static final String APP_PACKAGE_NAME_DEVELOP_QPHOTO = "qnap.com.qphoto";
    public static final String APP_PACKAGE_NAME_DEVELOP_QPHOTOHD = "qnap.com.qphotohd";
    public static final String APP_PACKAGE_NAME_DEVELOP_QMUSIC = "qnap.com.qmusic";
    public static final String APP_PACKAGE_NAME_DEVELOP_QMUSICHD = "qnap.com.qmusichd";
    public static final String APP_PACKAGE_NAME_DEVELOP_QVIDEO = "qnap.com.qvideo";
    public static final String APP_PACKAGE_NAME_DEVELOP_QVIDEOHD = "qnap.com.qvideohd";
    public static final String APP_PACKAGE_NAME_DEVELOP_QFILE = "qnap.com.qfile";
    public static final String APP_PACKAGE_NAME_DEVELOP_QFILEHD = "qnap.com.qfilehd";
    public static final String APP_PACKAGE_NAME_DEVELOP_QSYNC = "qnap.com.qsync";
    public static final String APP_PACKAGE_NAME_DEVELOP_QREMOTE = "qnap.com.qremote";
    public static final String APP_PACKAGE_NAME_DEVELOP_QMANAGER = "qnap.com.qmanager";
    public static final String APP_PACKAGE_NAME_DEVELOP_QMANAGERHD = "qnap.com.qmanagerhd";
    public static final String APP_PACKAGE_NAME_DEVELOP_QMAIL = "qnap.com.qmail";

    /**
     * These two release ids have no development-build counterpart.
     */
    public static final String APP_PACKAGE_NAME_QRMPLUS = "com.zendavel.mobile.qrmplus";
    public static final String APP_PACKAGE_NAME_QVR = "com.zendavel.qvrproclient";

    /**
     * Variant ids for the QFILE and QMANAGER apps, each pair under its own package prefixes.
     */
    public static final String APP_PACKAGE_NAME_QFILE_GENERIC = "com.mynasapp.genericqfile";
    public static final String APP_PACKAGE_NAME_QFILE_FUJITSU = "com.fujitsu.nasexplorer";
    public static final String APP_PACKAGE_NAME_QMANAGER_GENERIC = "com.mynasapp.genericqmanager";
    public static final String APP_PACKAGE_NAME_QMANAGER_FUJITSU = "com.fujitsu.fujitsumanager";
}
