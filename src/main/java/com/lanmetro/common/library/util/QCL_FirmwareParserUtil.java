package com.lanmetro.common.library.util;

/** Firmware version checks. */
public class QCL_FirmwareParserUtil {

    /**
     * True when version is at least minVersion. Versions are compared part by part (split at ".",
     * each part by its leading digits, a missing part counts as 0), so "4.10.0" is above "4.3.0".
     * An empty or unreadable version is not valid.
     */
    public static boolean validNASFWversion(String minVersion, String version) {
        if (version == null || version.trim().isEmpty() || minVersion == null)
            return false;
        String[] need = minVersion.trim().split("\\.");
        String[] have = version.trim().split("\\.");
        if (number(have[0]) < 0)
            return false;
        for (int i = 0; i < Math.max(need.length, have.length); i++) {
            int n = i < need.length ? Math.max(number(need[i]), 0) : 0;
            int h = i < have.length ? Math.max(number(have[i]), 0) : 0;
            if (h != n)
                return h > n;
        }
        return true;
    }

    /** The number the part starts with, or -1 when it starts with no digit. */
    private static int number(String part) {
        int end = 0;
        while (end < part.length() && end < 9 && Character.isDigit(part.charAt(end)))
            end++;
        return end == 0 ? -1 : Integer.parseInt(part.substring(0, end));
    }
}
