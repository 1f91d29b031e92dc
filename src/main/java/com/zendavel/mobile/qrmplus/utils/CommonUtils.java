/*
 * Static helpers for screen-size and CPU-architecture checks, device naming, rounding and size
 * formatting, styled text, popup menus, the shared cache folder, free-space lookups, relative
 * timestamps and closing every tracked activity. getInfo reads the ABIs through getSystemProperty,
 * which runs the getprop shell command, and stores the outcome as an is_arm preference.
 * isDeviceSupported checks getDeviceName against AppConstants.NOT_SUPPORTED_DEVICES. getTimeAgo
 * depends on getDateInMillis, which parses in the device's default time zone. Apart from that
 * preference write and the shared ApplicationController.ACTIVITY_STACK, the methods keep no state.
 */
package com.zendavel.mobile.qrmplus.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.StatFs;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.View;
import android.widget.PopupMenu;

import com.zendavel.mobile.qrmplus.application.ApplicationController;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class CommonUtils {
    public static boolean isTablet(Context context) {
        // Masks the size bits out of screenLayout; LARGE and the higher XLARGE value both count as
        // a tablet.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static String getInfo(Context context) {
        AppPreferences preferences = AppPreferences.getAppPreferences(context);
        // is_arm starts as true and becomes false only when the primary or the secondary ABI
        // contains x86.
        preferences.putBoolean("is_arm", true);
        final String arch = getSystemProperty("ro.product.cpu.abi");
        final String arch2 = getSystemProperty("ro.product.cpu.abi2");
        Log.e("CommonUtils", "arch= " + arch + ", arch2= " + arch2);
        if (arch.contains("x86") || arch2.contains("x86")) {
            preferences.putBoolean("is_arm", false);
        }
        // Only the primary ABI is returned; the secondary one affects just the preference.
        return arch;
    }

    public static boolean isDeviceSupported() {
        // NOT_SUPPORTED_DEVICES is declared empty, so as it stands the loop body never runs and
        // the method returns true; names are compared ignoring case.
        for (String supportedDeviceName : AppConstants.NOT_SUPPORTED_DEVICES) {
            if (supportedDeviceName.equalsIgnoreCase(getDeviceName())) {
                return false;
            }
        }
        return true;
    }

    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // Keeps the maker name from appearing twice: maker "maker" with model "maker Z1" gives
        // "Maker Z1", and with model "Z1" it also gives "Maker Z1".
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    private static String capitalize(String s) {
        // Null or empty input gives an empty string; only the first character changes, so "phone"
        // becomes "Phone".
        if (s == null || s.length() == 0) {
            return "";
        }
        final char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    public static String getSystemProperty(String propName) {
        String line;
        BufferedReader input = null;
        try {
            // Runs the getprop shell command and keeps only the first line it prints.
            final Process p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            input.close();
        } catch (IOException ex) {
            Log.e("CommonUtils", "Unable to read sysprop " + propName, ex);
            // If the process cannot be started or read, the JVM's os.arch value is returned
            // instead, so callers still get an architecture string.
            line = System.getProperty("os.arch");
            return line;
        } finally {
            // Closing again here releases the reader even when readLine throws; a second close on
            // a BufferedReader has no effect.
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    Log.e("CommonUtils", "Exception while closing InputStream", e);
                }
            }
        }
        return line;
    }


    /**
     * Creating a folder for file sharing in bundle's cache directory.
     *
     * @param context application context.
     * @return external app directory in cache file.
     */
    public static File createDirectory(Context context) {
        // The folder, named by EXTERNAL_DIR, goes under the app's cache directory; mkdir creates
        // only this one level, which is enough because getCacheDir already exists.
        File directory = new File(context.getCacheDir(), AppConstants.EXTERNAL_DIR);
        if (!directory.exists()) {
            directory.mkdir();
        }
        return directory;
    }

    public static double round(double value, int places) {
        // Scales by 10^places, rounds half up to a long, then scales back: round(3.14159, 2) goes
        // 314.159, 314, 3.14. Negative places are rejected.
        if (places < 0) throw new IllegalArgumentException();
        long factor = (long) Math.pow(10, places);
        value = value * factor;
        long tmp = Math.round(value);
        return (double) tmp / factor;
    }

    public static CharSequence getSpannableString(final String strigToFormat) {
        // In each space-separated word the first character keeps full size and the rest is shrunk
        // to 75%, so in "12 GB" the 1 and the G are full size.
        SpannableString[] spannableStrings = new SpannableString[strigToFormat.split(" ").length];
        SpannableString finalString = new SpannableString("");
        for (int i = 0; i < spannableStrings.length; i++) {
            spannableStrings[i] = new SpannableString(strigToFormat.split(" ")[i]);
            spannableStrings[i].setSpan(new RelativeSizeSpan(0.99f), 0, 0, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStrings[i].setSpan(new RelativeSizeSpan(0.75f), Math.min(1, strigToFormat.split(" ")[i].length()), strigToFormat.split(" ")[i].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        Spanned sfinal = null;
        // Words are rejoined two at a time with single spaces, and an odd last word is added
        // alone; an empty input splits into one empty word and yields an empty span.
        for (int i = 0; i < spannableStrings.length; i += 2) {
            if (sfinal != null) {
                if (i + 1 < spannableStrings.length) {
                    sfinal = (Spanned) TextUtils.concat(sfinal, " ", spannableStrings[i], " ", spannableStrings[i + 1]);
                } else {
                    sfinal = (Spanned) TextUtils.concat(sfinal, " ", spannableStrings[i]);
                }
            } else {
                if (i + 1 < spannableStrings.length) {
                    sfinal = (Spanned) TextUtils.concat(spannableStrings[i], " ", spannableStrings[i + 1]);
                } else {
                    sfinal = (Spanned) TextUtils.concat(spannableStrings[i]);
                }
            }
        }
        return sfinal;
    }

    public static void onConfigurationMissing() {
        // Finishes every tracked activity, then empties the shared stack so it holds no finished
        // activities.
        for (Activity activity : ApplicationController.ACTIVITY_STACK)
            activity.finish();

        ApplicationController.ACTIVITY_STACK.clear();
    }

    public static void showPopupMenu(Context context, View view, int menuResourceId, PopupMenu.OnMenuItemClickListener onMenuItemClickListener) {
        PopupMenu menu = new PopupMenu(context, view); // initiating a menu at postion of view clicked
        menu.getMenuInflater().inflate(menuResourceId, menu.getMenu()); //passing a menu
        menu.setOnMenuItemClickListener(onMenuItemClickListener); // setting a menu item click listener
        // The click listener is also cast to PopupMenu.OnDismissListener, so callers must pass an
        // object that implements both interfaces or a ClassCastException is thrown.
        menu.setOnDismissListener((PopupMenu.OnDismissListener) onMenuItemClickListener); // setting a menu dismiss listener
        menu.show(); // display the menu over UI
    }


    /**
     * To fetch free slot size at device internal storage
     */
    public static long getFreeStorage(Context context) {
        File path = context.getCacheDir();
        // Free bytes are measured on the filesystem that holds the cache directory, where
        // createDirectory also writes.
        StatFs stat = new StatFs(path.getPath());
        return stat.getFreeBytes();
    }

    public static String getFileSize(long sizeInBytes) {
        // Zero and negative sizes return a bare "0" with no unit.
        if (sizeInBytes <= 0) {
            return "0";
        }
        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        // The unit index is the floor of the size's logarithm in base 1024: 1536 bytes gives 1,
        // which is KB.
        int digitGroups = (int) (Math.log10(sizeInBytes) / Math.log10(1024));

        // B, KB and MB show whole numbers, while GB and TB show one decimal: 1536 bytes gives "2
        // KB", since DecimalFormat rounds half-even, and 1.5 × 1024³ bytes gives "1.5 GB".
        if (units[digitGroups].equals("B") || units[digitGroups].equals("KB") || units[digitGroups].equals("MB")) {
            return new DecimalFormat("#,##0").format(sizeInBytes / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
        } else {
            return new DecimalFormat("#,##0.#").format(sizeInBytes / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
        }
    }

    /**
     * To display relative time as per current device time zone
     */
    public static String getTimeAgo(String date) {
        // Minute granularity means differences under a minute are not broken down into seconds.
        long now = Calendar.getInstance(TimeZone.getDefault()).getTimeInMillis();
        // A date that cannot be parsed arrives here as 0, so it is measured from the epoch.
        return (String) DateUtils.getRelativeTimeSpanString(CommonUtils.getDateInMillis(date), now, DateUtils.MINUTE_IN_MILLIS);
    }

    /**
     * To convert date string formatted as "yyyy-MM-dd HH:mm:ss" in the device time zone
     */
    private static long getDateInMillis(String date) {
        long result = 0;
        try {
            // Locale.ENGLISH fixes how digits are parsed whatever the device locale, and the text
            // is read as local time in the default zone; a ParseException leaves the result at 0.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            format.setTimeZone(TimeZone.getDefault());
            result = format.parse(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }
}
