package com.zendavel.mobile.qrmplus.openintent.util;

import com.zendavel.mobile.qrmplus.utils.CommonUtils;

import java.io.File;

/**
 * Sizes of local files and folders, and their text form.
 */
public class FileSizeConvert {

    public static String convertToStringRepresentation(long size) {
        return CommonUtils.getFileSize(size);
    }

    /**
     * @return the size of a file, or of all files under a folder, in bytes
     */
    public static long getFileSize(File file) {
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFileSize(child);
            }
        }
        return size;
    }
}
