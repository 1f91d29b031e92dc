package com.zendavel.mobile.qrmplus.openintent.filemanager.util;

import android.net.Uri;

import java.io.File;

/**
 * File name and Uri helpers of the local file list. (The extension-to-category tables of the
 * download screens are com.zendavel.mobile.download.util.FileUtils.)
 */
public class FileUtils {

    /**
     * @return the extension with its dot (".jpg"), or "" when the name has none
     */
    public static String getExtension(String name) {
        int dot = name.lastIndexOf('.');
        return dot >= 0 ? name.substring(dot) : "";
    }

    public static Uri getUri(File file) {
        return Uri.fromFile(file);
    }
}
