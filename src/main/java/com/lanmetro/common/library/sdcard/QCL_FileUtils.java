package com.lanmetro.common.library.sdcard;

import java.util.ArrayList;

/** Path text helpers. */
public class QCL_FileUtils {

    /** The longest text all entries start with ("" for an empty list). */
    public static String findLongestCommonPrefix(ArrayList<String> list) {
        if (list == null || list.isEmpty())
            return "";
        String prefix = list.get(0) == null ? "" : list.get(0);
        for (String s : list) {
            if (s == null)
                return "";
            while (!s.startsWith(prefix))
                prefix = prefix.substring(0, prefix.length() - 1);
        }
        return prefix;
    }
}
