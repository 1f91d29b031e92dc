/*
 * Turns raw keys and notification status text into localized display strings. It implements
 * AppConstants only so that its format and metric constants can be used without qualification.
 * getNotificationStatue builds a three-part status with STATUS_FORMAT and uses getTextFromKey for
 * the label of any metric other than power.
 */
package com.zendavel.mobile.qrmplus.utils;

import android.content.Context;

import com.zendavel.mobile.qrmplus.R;

public class StringUtils implements AppConstants {

    public static String getNotificationStatue(Context context, String msg) {
        // The message needs at least three space-separated tokens; "cpu_usage > 80" becomes the
        // cpu_usage label, then ">", then "80".
        String[] statusParts = msg.split(" ");
        if (statusParts[0].equals("power_status")) {
            // Power messages ignore the second token; a third token of "1" means on and anything
            // else means off.
            return String.format(STATUS_FORMAT, context.getString(R.string.power_status), "->", (statusParts[2].equals("1")) ?
                    context.getString(R.string.notification_power_on) : context.getString(R.string.notification_power_off));
        } else {
            return String.format(STATUS_FORMAT, getTextFromKey(context, statusParts[0]), statusParts[1], statusParts[2]);
        }
    }

    public static String getTextFromKey(Context context, String key) {
        try {
            // Looks up a string resource field named after the key, with spaces turned into
            // underscores, in com.zendavel.mobile.R.string. Any failure returns "".
            return context.getResources().getString(com.zendavel.mobile.R.string.class.getField(key.replace(" ", "_")).getInt(null));
        } catch (Exception e) {
        }
        // An unknown key gives an empty label, so the status text then starts with a space.
        return "";
    }

    public static String getMetricNameFromKey(Context context, String key) {
        // Keys match ignoring case, and an unmatched key is returned unchanged in its original
        // case; memory_info shares the memory usage label, and power_status uses the power control
        // label.
        switch (key.toLowerCase()) {
            case CPU_USAGE:
                return context.getString(R.string.cpu_usage);
            case MEMORY_USAGE:
                return context.getString(R.string.memory_usage);
            case POWER_STATUS:
                return context.getString(R.string.power_control);
            case DISK_USAGE:
                return context.getString(R.string.disk_usage);
            case MEMORY_INFO:
                return context.getString(R.string.memory_usage);
            case NETWORK_IO_INFO:
                return context.getString(R.string.network_throughput);
            case VOLUMES_INFO:
                return context.getString(R.string.device_volume_information);
            case DISKS_IO_INFO:
                return context.getString(R.string.disk_throughput);
        }
        return key;
    }
}
