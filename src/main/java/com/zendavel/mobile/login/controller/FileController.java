package com.zendavel.mobile.login.controller;

import android.os.Environment;

import java.io.File;

/**
 * Folder helpers for the app's temporary files, kept under a hidden folder of external storage.
 */
public class FileController {
    private static final String TEMP_FOLDER = ".qrmtemp";

    private static File getTempRoot() {
        return new File(Environment.getExternalStorageDirectory(), TEMP_FOLDER);
    }

    /**
     * True when the external storage is mounted read-write.
     */
    public static boolean checkExternalStorageMount() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * True when the temporary root exists or could be created.
     */
    public static boolean createTempDirectory() {
        File root = getTempRoot();
        return root.isDirectory() || root.mkdirs();
    }

    /**
     * Creates a folder (and its parents) below the temporary root; true when it exists afterwards.
     */
    public static boolean mkdir(String path) {
        return checkDirectory(getTempRoot(), path);
    }

    /**
     * True when the folder path below dir exists or could be created.
     */
    public static boolean checkDirectory(File dir, String path) {
        File folder = new File(dir, path);
        return folder.isDirectory() || folder.mkdirs();
    }
}
