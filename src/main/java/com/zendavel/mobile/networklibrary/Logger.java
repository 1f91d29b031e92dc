/*
 * Static logging front end. Each level method passes only if the constant level and IS_LOGGABLE
 * allow it. log() then checks the runtime debug flag, optionally appends the message to a file on
 * external storage, and writes to Android's Log. Error and debug entries are prefixed with the
 * calling class, method and line taken from the current stack trace, while info and verbose print
 * only the message.
 */
package com.zendavel.mobile.networklibrary;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Date;

/**
 * This class is responsible for the loggers functionality.
 */
public class Logger {
    public static final int LOG_LEVEL_ERROR = 1;
    public static final int LOG_LEVEL_INFO = 2;
    public static final int LOG_LEVEL_DEBUG = 3;
    public static final int LOG_LEVEL_VERBOSE = 4;
    public static final int LOG_LEVEL_ALL = 5;
    public static boolean writeLogsToFile = false;
    public static boolean IS_DEBUG_BUILD = true;
    public static final boolean IS_LOGGABLE = true;
    /**
     * Set to the highest level, so every wrapper's check passes; lowering it silences the wrappers
     * whose level is above it.
     */
    public static final int CURRENT_LOG_LEVEL = LOG_LEVEL_ALL;
    public static String logDir = "/OceanKTV";
    public static String logFileName = "/log.txt";

    public static void log(final String tag, final String msg, int logLevel) {

        long id = Thread.currentThread().getId();
        // The frame index is fixed, so the reported frame depends on call depth: calling log()
        // directly instead of through a wrapper reports a frame one level further up.
        String className = java.lang.Thread.currentThread()
                .getStackTrace()[4].getClassName();
        String pureClassName = className.substring(className.lastIndexOf(".") + 1);
        String methodName = java.lang.Thread.currentThread()
                .getStackTrace()[4].getMethodName();
        int linenumber = Thread.currentThread().getStackTrace()[4]
                .getLineNumber();

        if (!IS_DEBUG_BUILD) {
            return;
        }

        // The file write comes before the level switch, so an unlisted level such as 5 still
        // reaches the file when enabled, though nothing reaches Log.
        if (writeLogsToFile) writeToFile(tag, msg);

        switch (logLevel) {
            case LOG_LEVEL_ERROR:
                Log.e(tag, "at " + className + "." + methodName + "("
                        + pureClassName + ".java:" + linenumber + ") :\n" + msg);
                break;
            case LOG_LEVEL_INFO:
                Log.i(tag, msg);
                break;
            case LOG_LEVEL_DEBUG:
                Log.d(tag, "at " + className + "." + methodName + "("
                        + pureClassName + ".java:" + linenumber + ") :\n" + msg);
                break;

            case LOG_LEVEL_VERBOSE:
                Log.v(tag, msg);
                break;
            default:
                return;
        }

    }

    public static void writeToFile(final String tag, final String msg) {

        // Checked again so that calls from outside log() also write nothing unless file logging is
        // on.
        if (!writeLogsToFile) return;

        try {
            // Each call creates the directory if needed, opens the file in append mode and closes
            // it again. Any failure is only printed.
            File sdCard = Environment.getExternalStorageDirectory();
            File dir = new File(sdCard.getAbsolutePath() + logDir);
            dir.mkdirs();
            File file = new File(dir, logFileName);
            PrintWriter logFile = new PrintWriter(new BufferedWriter(new FileWriter(file, true), 8 * 1024));
            logFile.println(tag + " " + new Date().toString() + " : " + msg);
            logFile.flush();
            logFile.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void verbose(final String tag, final String msg) {
        if (CURRENT_LOG_LEVEL >= Logger.LOG_LEVEL_VERBOSE && IS_LOGGABLE) {
            log(tag, msg, Logger.LOG_LEVEL_VERBOSE);
        }
    }

    public static void debug(final String tag, final String msg) {
        if (CURRENT_LOG_LEVEL >= Logger.LOG_LEVEL_DEBUG && IS_LOGGABLE) {
            log(tag, msg, Logger.LOG_LEVEL_DEBUG);
        }
    }

    public static void error(final String tag, final String msg) {
        if (CURRENT_LOG_LEVEL >= Logger.LOG_LEVEL_ERROR && IS_LOGGABLE) {
            log(tag, msg, Logger.LOG_LEVEL_ERROR);
        }
    }

    public static void info(final String tag, final String msg) {
        if (CURRENT_LOG_LEVEL >= Logger.LOG_LEVEL_INFO && IS_LOGGABLE) {
            log(tag, msg, Logger.LOG_LEVEL_INFO);
        }
    }
}
