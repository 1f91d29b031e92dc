/*
 * Writes each message to Android logcat at a chosen level and, when writeLogsToFile is set, also
 * appends it to a text file on external storage. The verbose, debug, error and info helpers all
 * pass through log with their own level constant. The file and logcat paths are independent: the
 * file receives every message whatever its level, while logcat handles only the four named levels.
 */
package com.zendavel.mobile.qrmplus.utils;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Date;

public class Logger {
    public static final int LOG_LEVEL_ERROR = 1;
    public static final int LOG_LEVEL_INFO = 2;
    public static final int LOG_LEVEL_DEBUG = 3;
    public static final int LOG_LEVEL_VERBOSE = 4;
    public static final int LOG_LEVEL_ALL = 5;
    public static final int CURRENT_LOG_LEVEL = Logger.LOG_LEVEL_ALL;
    public static final boolean IS_LOGGABLE = true;
    private static final boolean IS_DEBUG_BUILD = true;
    /**
     * Off by default; setting this static flag at runtime starts appending to logFileName inside
     * logDir under external storage.
     */
    public static boolean writeLogsToFile = false;
    public static String logFileName = "/log.txt";
    public static String logDir = "/com.Qnap";

    public static void log(String tag, String message, int logLevel) {

        if (writeLogsToFile) {
            writeToFile(tag, message);
        }

        if (IS_DEBUG_BUILD) {
            // LOG_LEVEL_ALL or any other value matches no case, so such messages reach only the
            // file, if that is enabled.
            switch (logLevel) {
                case LOG_LEVEL_ERROR:
                    Log.e(tag, message);
                    break;

                case LOG_LEVEL_INFO:
                    Log.i(tag, message);
                    break;

                case LOG_LEVEL_DEBUG:
                    Log.d(tag, message);
                    break;

                case LOG_LEVEL_VERBOSE:
                    Log.v(tag, message);
                    break;
            }
        }
    }

    private static void writeToFile(String tag, String message) {

        try {
            File externalStorageDir = Environment.getExternalStorageDirectory();
            File myFile = new File(externalStorageDir.getAbsolutePath() + logDir);
            // Creates the log folder on first use; the file is opened in append mode, written and
            // closed on every call, so each message is stored at once.
            myFile.mkdirs();

            File logFile = new File(myFile, logFileName);
            PrintWriter writer = new PrintWriter(new BufferedWriter(new FileWriter(logFile, true), 8192));
            // Each line holds the tag, the Date.toString() timestamp, a colon and then the
            // message.
            writer.println(tag + " " + new Date().toString() + " : " + message);
            writer.flush();
            writer.close();
        } catch (Exception e) {
            // Failures such as missing storage permission are printed and discarded, so writing to
            // the file never throws to the caller.
            e.printStackTrace();
        }
    }

    public static void verbose(String tag, String message) {
        Logger.log(tag, message, Logger.LOG_LEVEL_VERBOSE);
    }

    public static void debug(String tag, String message) {
        Logger.log(tag, message, Logger.LOG_LEVEL_DEBUG);
    }

    public static void error(String tag, String message) {
        Logger.log(tag, message, Logger.LOG_LEVEL_ERROR);
    }

    public static void info(String tag, String message) {
        Logger.log(tag, message, Logger.LOG_LEVEL_INFO);
    }
}
