/*
 * Static helpers: date and time formatting and parsing, a timed reachability probe, toasts posted
 * to the UI thread, reading a package name from an asset file, three string comparators, builders
 * that turn device records into server objects, a locale-to-language-code mapper, redirect parsing
 * for HTTP connections, and app install and store checks. The methods share no mutable state, only
 * two constants. Each date method builds its own SimpleDateFormat rather than caching one. The UTC
 * helpers chain: GetUTCDateTimeAsDate formats through GetUTCDateTimeAsString and parses the text
 * back with StringDateToDate.
 */
package com.lanmetro.common.library.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.widget.Toast;

import com.lanmetro.common.library.boxremoteserver.QCL_BoxServerInfo;
import com.lanmetro.common.library.datastruct.QCL_RedirectInfo;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.debugtools.DebugLog;
import com.lanmetro.qdk.qtsudp.QtsUdpRemoteNAS;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class QCL_HelperUtil {

    private static final String TAG = QCL_HelperUtil.class.getSimpleName();
    /**
     * Pattern used by the UTC, parse and local-format helpers; it has seconds precision, so
     * milliseconds are lost in any format-then-parse round trip.
     */
    private static final String DATEFORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * Formats the instant in UTC and reparses that text in the default time zone, so the returned
     * Date carries the UTC wall-clock fields as local time: at UTC+8, 12:00:00 local becomes
     * "04:00:00", which parses to an instant eight hours earlier. Returns null if the reparse
     * fails.
     */
    public static Date GetUTCDateTimeAsDate(Date date) {

        return StringDateToDate(GetUTCDateTimeAsString(date));

    }

    public static String GetUTCDateTimeAsString(Date date) {

        final String UTC_FORMAT = DATEFORMAT;

        SimpleDateFormat sdf = new SimpleDateFormat(UTC_FORMAT);

        // Only the formatting uses UTC; without this line the text would be local time and the
        // shift seen in GetUTCDateTimeAsDate would be zero.
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

        String date_formate = sdf.format(date);

        return date_formate;

    }

    /**
     * Parses text in DATEFORMAT using the default time zone; returns null when the text does not
     * match, since the ParseException is only printed.
     */
    public static Date StringDateToDate(String StrDate) {

        SimpleDateFormat dateFormat = new SimpleDateFormat(DATEFORMAT);

        Date dateToReturn = null;

        try {

            dateToReturn = (Date) dateFormat.parse(StrDate);

        } catch (ParseException e) {

            e.printStackTrace();

        }

        return dateToReturn;

    }

    /**
     * Formats epoch milliseconds in the default time zone and locale; going through Calendar
     * yields the same instant as new Date(ms).
     */
    public static String translateToDateTimeString(long ms) {

        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(ms);

        SimpleDateFormat sdf;
        sdf = new SimpleDateFormat(DATEFORMAT);
        String strTime = sdf.format(mCalendar.getTime());

        return strTime;
    }

    public static String getDateTimeNow() {

        SimpleDateFormat sdf;
        sdf = new SimpleDateFormat(DATEFORMAT);
        String strTime = sdf.format(new Date());
        return strTime;
    }


    /**
     * Formats nothing: returns current epoch milliseconds as decimal digits, which are time-zone
     * independent and parse back with Long.parseLong, as transferTimeFormat(String) does.
     */
    public static String getUTCDateTimeNow() {
        return String.valueOf(System.currentTimeMillis());
    }

    public static Calendar translateToCalendar(long ms) {

        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(ms);

        return mCalendar;
    }

    /**
     * Returns the time in milliseconds that a reachability check took, or -1 when the name does
     * not resolve, the host does not answer within timeOut ms, a network error occurs, or timeOut
     * is negative. Name resolution is outside the timed span, and the call blocks for up to
     * timeOut.
     */
    public static int pingAddressTime(String pingAddress, int timeOut) {
        int resultMs = -1;

        InetAddress inet = null;

        try {
            inet = InetAddress.getByName(pingAddress);
        } catch (UnknownHostException e) {
            System.out.println("Problem, unknown host:");
            DebugLog.log(e);
        }

        if (inet != null) {
            try {
                Date date = new Date();

                if (inet.isReachable(timeOut)) {
                    //only care about success time
                    Date date2 = new Date();
                    resultMs = (int) (date2.getTime() - date.getTime());
                }
            } catch (java.io.IOException e) {
                System.out.println("Problem, a network error has occurred:");
                DebugLog.log(e);
            }
            catch (IllegalArgumentException e) {
                System.out.println("Problem, timeout was invalid:");
                DebugLog.log(e);
            }
        }
        return resultMs;
    }

    /**
     * Posts the toast to the UI thread, so callers on any thread may use it; exceptions from
     * posting are logged rather than thrown.
     */
    public static void toastMessage(final Activity activity, final String msg, final int duration)
    {
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, msg, duration).show();
                }
            });
        } catch (Exception ex) {
            DebugLog.log(ex);
        }
    }

    public static void toastMessage(final Context context, final String msg, final int duration)
    {
        try {
            // Non-Activity contexts show nothing, because only an Activity offers runOnUiThread.
            if(context instanceof Activity) {
                toastMessage(((Activity)context),msg, duration);
            }
        } catch (Exception ex) {
            DebugLog.log(ex);
        }
    }

    /**
     * Reads the asset Vlink_Info_1_1.txt line by line and returns the text after the first '=' on
     * the first line containing package_name. When the asset cannot be opened or has no such line,
     * it falls back to the app's own package name. A line like "package_name=" yields an empty
     * string, not the fallback.
     */
    public static String getVlinkAppPackageName(Context context) {
        String packageName = "";
        BufferedReader mReader = null;
        // stays true unless a package_name entry is found
        boolean isDefault = true;
        InputStream is = null;
        try {

            is = context.getAssets().open("Vlink_Info_1_1.txt");
            if (is != null) {
                mReader = new BufferedReader(new InputStreamReader(
                        is));
                //read txt file
                String mLine;
                while ((mLine = mReader.readLine()) != null) {
                    // If a line has no '=', indexOf returns -1, so the whole line is kept.
                    String string = mLine.substring(mLine.indexOf("=") + 1);
                    if (mLine.contains("package_name")) {
                        packageName = string;
                        isDefault = false;
                        break;
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (mReader != null) {
                    mReader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (isDefault && context != null) {
            packageName = context.getPackageName();
        }
        return packageName;
    }

    /**
     * Compares two strings numerically.
     *
     * @param str1 str1
     * @param str2 str2
     * @return compare result
     */
    public static int compareString(String str1, String str2)
    {
        // Lowercases both sides, then walks them in step: runs of digits on both sides are read as
        // whole int values and compared numerically, and other chars are compared by code.
        // Example: "file2" vs "file10" reaches '2' and '1', reads 2 and 10, and returns -1, so
        // file2 sorts first. A null argument throws here, before the guarded loop.
        char cstr1[] = str1.toLowerCase().toCharArray();
        char cstr2[] = str2.toLowerCase().toCharArray();

        int i1 = 0;
        int i2 = 0;
        int len1 = cstr1.length;
        int len2 = cstr2.length;

        while (i1 < len1 && i2 < len2) {
            try {
                int t = cstr1[i1++];
                int l = cstr2[i2++];

                // Numeric mode starts only when both current chars are digits; "a1" vs "ab"
                // compares '1' with 'b' as plain chars.
                if (!(t < '0' || t > '9' || l < '0' || l > '9'))
                {
                    t = t - '0';
                    l = l - '0';

                    for (; i1 < len1; i1++) {
                        char v = cstr1[i1];

                        if (v < '0' || v > '9')
                            break;

                        t = t * 10 + v - '0';
                    }

                    for (; i2 < len2; i2++) {
                        char v = cstr2[i2];

                        if (v < '0' || v > '9')
                            break;

                        l = l * 10 + v - '0';
                    }
                    // Only the sign is returned, so this branch yields 1 or -1, unlike the raw
                    // char difference below.
                    double tmp = t - l;

                    if (tmp != 0)
                    {
                        return tmp > 0 ? 1 : -1;
                    }
                    // Equal values resume with the chars after both runs, even when the runs had
                    // different lengths; the tail below uses that difference.
                    continue;
                }
                if (t != l)
                {
                    // Returns the char difference, not just its sign, e.g. 'a' vs 'c' gives -2.
                    return t - l;
                }
            } catch (Exception ex) {
                DebugLog.log(ex);
                return 0;
            }
        }
        // Here the number of characters consumed on each side decides the result, and when those
        // are equal the longer string sorts after. Equal numbers
        // written with different digit counts, such as "01" and "1", return nonzero: "a01" against
        // "a1" gives -1.
        if (len1 != 0 && len2 != 0)
        {
            return i1 != i2 ? -(i1 - i2) : len1 - len2;
        }
        else
        {
            return len1 - len2;
        }

    }


    /**
     * Compares two strings char by char.
     *
     * @param str1 str1
     * @param str2 str2
     * @return compare result
     */
    public static int compareStringByChar(String str1, String str2)
    {
        // Case-insensitive comparison without digit handling: the first differing char gives the
        // code difference, otherwise the length difference decides. So "abc" vs "ABCD" returns -1,
        // strings equal ignoring case return 0, and "file10" sorts before "file2".
        char cstr1[] = str1.toLowerCase().toCharArray();
        char cstr2[] = str2.toLowerCase().toCharArray();

        int i1 = 0;
        int i2 = 0;
        int len1 = cstr1.length;
        int len2 = cstr2.length;

        while (i1 < len1 && i2 < len2) {
            try {
                int t = cstr1[i1++];
                int l = cstr2[i2++];

                if (t != l)
                {
                    return t - l;
                }
            } catch (Exception ex) {
                DebugLog.log(ex);
                return 0;
            }
        }
        if (len1 != 0 && len2 != 0)
        {
            return len1 - len2;
        }
        else
        {
            return len1 - len2;
        }

    }


    /**
     * Compares two strings numerically.
     *
     * @param str1 str1
     * @param str2 str2
     * @return compare result
     */
    public static int compareStringByAscii(String str1, String str2)
    {
        // Same digit-run walk as compareString, but case-sensitive since nothing is lowercased,
        // with no try guard, and with a special rule for chars above 0xFF. Uppercase sorts before
        // lowercase: "B" vs "a" returns 'B' - 'a' = -31.
        char cstr1[] = str1.toCharArray();
        char cstr2[] = str2.toCharArray();

        int i1 = 0;
        int i2 = 0;
        int len1 = cstr1.length;
        int len2 = cstr2.length;

        while (i1 < len1 && i2 < len2) {
            int t = cstr1[i1++];
            int l = cstr2[i2++];

            if (!(t < '0' || t > '9' || l < '0' || l > '9'))
            {
                t = t - '0';
                l = l - '0';

                for (; i1 < len1; i1++) {
                    char v = cstr1[i1];

                    if (v < '0' || v > '9')
                        break;

                    t = t * 10 + v - '0';
                }

                for (; i2 < len2; i2++) {
                    char v = cstr2[i2];

                    if (v < '0' || v > '9')
                        break;

                    l = l * 10 + v - '0';
                }
                double tmp = t - l;

                if (tmp != 0)
                {
                    return tmp > 0 ? 1 : -1;
                }
                continue;
            }

            if (t != l)
            {
                // chars beyond 0xFF sort after the rest
                if (t > 0xFF != l > 0xFF)
                {
                    // When exactly one char is above 0xFF the difference is negated: 0x4E00
                    // against 'a' (0x61) gives 0x61 - 0x4E00, a negative value, so str1 holding
                    // the wide char comes first.
                    return l-t;
                }
                else
                {
                    return t - l;
                }
            }

        }
        // Unlike compareString, the consumed-count difference is not negated here: "a01" vs "a1"
        // gives 3 - 2 = 1.
        return i1 != i2 ? i1 - i2 : len1 - len2;
    }

    /**
     * Defaults to non-admin mode, so the server's main port is the plain port.
     */
    public static QCL_Server convertTASInfoToServer (QCL_BoxServerInfo TASInfo){
        return convertTASInfoToServer(TASInfo, false);
    }
    /**
     * Builds a configured server from a box record. Admin mode picks the SSL port as the main
     * port, while both system ports are copied in every case. The password is copied and marked as
     * remembered. Null input yields null.
     */
    public static QCL_Server convertTASInfoToServer (QCL_BoxServerInfo TASInfo, boolean isTVAdminMode) {
        if(TASInfo == null) return null;
        QCL_Server server = new QCL_Server.Builder()
                .setName(TASInfo.getModelName())
                .setHost(TASInfo.getAddress())
                .setConfigured(true)
                .setPort(isTVAdminMode? TASInfo.getSslPort() : TASInfo.getPort())
                .setSystemPort(TASInfo.getPort())
                .setSystemSSLPort(TASInfo.getSslPort())
                .setUsername(TASInfo.getUsername())
                .setPassword(TASInfo.getPassword())
                .setModelName(TASInfo.getModelName())
                .setDoRememberPassword("1")
                .setIsQGenie(false)
                .setTVRemoteServer(true)
                .build();
        return server;
    }

    /**
     * Maps a UDP discovery record's name, address, ports, MAC, firmware and model fields onto a
     * server. Unlike the box conversion, it sets no main port, user name or password, and the
     * configured flag comes from the record. Null input yields null.
     */
    public static QCL_Server convertServerInfo (QtsUdpRemoteNAS _qtsUdpRemoteNAS) {
        if(_qtsUdpRemoteNAS == null) return null;
        QCL_Server server = new QCL_Server.Builder()
                .setName(_qtsUdpRemoteNAS.getServerName())
                .setHost(_qtsUdpRemoteNAS.getIpAddress())
                .setConfigured(_qtsUdpRemoteNAS.isConfigured())
                .setSystemPort(_qtsUdpRemoteNAS.getSystemPort())
                .setSystemSSLPort(_qtsUdpRemoteNAS.getSecureSystemPort())
                .setWebPort(_qtsUdpRemoteNAS.getWebServerPort())
                .setWebSSLPort(_qtsUdpRemoteNAS.getSecureWebServerPort())
                .setMac0(_qtsUdpRemoteNAS.getMacAddress())
                .setPreamble(_qtsUdpRemoteNAS.getIdentifiedMACValue())
                .setFirmwareVersion(_qtsUdpRemoteNAS.getFirmwareVersion())
                .setIsSecureWebEnable(_qtsUdpRemoteNAS.isSecureWebEnable())
                .setIsSecureAdminEnable(_qtsUdpRemoteNAS.isSecureAdminEnable())
                .setModelName(_qtsUdpRemoteNAS.getModelName())
                .setInternalModelName(_qtsUdpRemoteNAS.getInternalModelName())
                .setDisplayModelName(_qtsUdpRemoteNAS.getDisplayModelName())
                .setMycloudnas(_qtsUdpRemoteNAS.getMycloudnas())
                .build();
        return server;
    }

    /**
     * Formats epoch milliseconds as yyyy/MM/dd HH:mm:ss in the default zone; this slash pattern
     * differs from the dashed DATEFORMAT.
     */
    public static String transferTimeFormat(long timestamp){
        Date date = new Date(timestamp);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());
        return sdf.format(date);
    }
    /**
     * Null or empty input gives ""; other non-numeric text throws NumberFormatException from
     * parseLong, which is not caught.
     */
    public static String transferTimeFormat(String timestamp){
        if(timestamp == null || timestamp.isEmpty()) return "";
        Date date = new Date(Long.parseLong(timestamp));
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());
        return sdf.format(date);
    }

    /**
     * Inverse of transferTimeFormat: parses the slash pattern in the default zone.
     */
    public static long transferDataTimeToTimestamp(String datetime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());
        return transferDataTimeToTimestamp(sdf, datetime);
    }
    /**
     * Returns 0 on any failure, including null or unparsable text, so a failed parse cannot be
     * told apart from the epoch itself.
     */
    public static long transferDataTimeToTimestamp(@NonNull SimpleDateFormat sdf, String datetime) {
        try {
            return sdf.parse(datetime).getTime();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static String getCurrentDate(){
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
        return sdf.format(date);
    }

    /**
     * Depth-first: children are deleted before their directory, because File.delete removes a
     * directory only when it is empty. The results of delete are not checked.
     */
    public static void deleteFileRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {
                deleteFileRecursive(child);
            }
        }
        fileOrDirectory.delete();
    }

    /**
     * Maps the default locale to a lowercase language-region code. Unknown languages give "en",
     * while English itself gives "en-us".
     */
    public static String getLanguageString() {
        String deviceLanguage = "ENG";
        String deviceCountry = "";
        try {
            // The defaults above survive only if reading the locale throws.
            deviceLanguage = java.util.Locale.getDefault().getLanguage();
            deviceCountry = java.util.Locale.getDefault().getCountry();
        } catch (Exception e) {
            e.printStackTrace();
        }

        String tmpLanguage = "en";
        // For Chinese, an empty country or TW gives zh-tw, HK gives zh-hk, and any other country,
        // e.g. CN or SG, gives zh-cn.
        if (deviceLanguage.equalsIgnoreCase("zh")) {
            if (!deviceCountry.isEmpty() && !deviceCountry.equalsIgnoreCase("tw"))
                if (deviceCountry.equalsIgnoreCase("hk"))
                    tmpLanguage = "zh-hk";
                else
                    tmpLanguage = "zh-cn";
            else
                tmpLanguage = "zh-tw";
        } else if (deviceLanguage.equalsIgnoreCase("ja"))
            tmpLanguage = "ja-jp";
        else if (deviceLanguage.equalsIgnoreCase("de"))
            tmpLanguage = "de-de";
        else if (deviceLanguage.equalsIgnoreCase("es"))
            tmpLanguage = "es-es";
        else if (deviceLanguage.equalsIgnoreCase("pl"))
            tmpLanguage = "pl-pl";
        else if (deviceLanguage.equalsIgnoreCase("nl"))
            tmpLanguage = "nl-nl";
        else if (deviceLanguage.equalsIgnoreCase("cs"))
            tmpLanguage = "cs-cz";
        else if (deviceLanguage.equalsIgnoreCase("it"))
            tmpLanguage = "it-it";
        else if (deviceLanguage.equalsIgnoreCase("pt"))
            tmpLanguage = "pt-pt";
        else if (deviceLanguage.equalsIgnoreCase("fr"))
            tmpLanguage = "fr-fr";
        else if (deviceLanguage.equalsIgnoreCase("ko"))
            tmpLanguage = "ko-kr";
        else if (deviceLanguage.equalsIgnoreCase("sv"))
            tmpLanguage = "sv-se";
        else if (deviceLanguage.equalsIgnoreCase("en"))
            tmpLanguage = "en-us";

        return tmpLanguage;
    }



        /**
         * Accepts an optional leading minus, digits, and an optional fraction with at least one
         * digit: "-3.5" is true, while "+3", "3." and ".5" are false.
         */
        public static boolean isNumeric(String str)
        {
            if(str == null || str.isEmpty()) return false;
            return str.matches("-?\\d+(\\.\\d+)?");  //match a number with optional '-' and decimal.
        }

        /**
         * For a 301, 302, 303, 307 or 308 response, parses the Location header and returns its
         * host and port when the target is https and the host appears in the base URL. Any other
         * status, a missing header or an IOException gives null. getResponseCode may itself
         * perform the request.
         */
        public static QCL_RedirectInfo getRedirectAddress(HttpURLConnection connection, String mEdgeServerRemoteBaseURL){
            if (connection == null || mEdgeServerRemoteBaseURL == null || mEdgeServerRemoteBaseURL.isEmpty()) return null;

            try {
                int responseCode = connection.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_MOVED_PERM
                        || responseCode == HttpURLConnection.HTTP_MOVED_TEMP
                        || responseCode == HttpURLConnection.HTTP_SEE_OTHER
                        || responseCode == 307
                        || responseCode == 308) {
                    String newUrl = connection.getHeaderField("Location");
                    if (newUrl == null) return null;
                    String domainPlus = newUrl.substring(6);
                    int edt = domainPlus.indexOf(":");
                    String domain = "";
                    String port = "";

                    // Without a colon after the scheme, domain and port stay empty.
                    if (edt > 0) {
                        domain = domainPlus.substring(2, edt);
                        domainPlus = domainPlus.substring(edt);
                        edt = domainPlus.indexOf("/");
                        port = edt > 0 ? domainPlus.substring(1, edt) : domainPlus.substring(1);
                    }

                    if (domainPlus != null && !domainPlus.isEmpty() && newUrl != null && newUrl.startsWith("https:")) {
                        // A substring test against the base URL, not a host equality check.
                        if (mEdgeServerRemoteBaseURL.contains(domain)) {
                            return new QCL_RedirectInfo(domain, port);
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Scans the whole installed-application list for an exact package name match; null or
         * empty arguments return false.
         */
        public static boolean isApplicationInstalled(Context packageContext, String packageName){
            if (packageContext == null || packageName == null || packageName.isEmpty()) return false;

            PackageManager pm = packageContext.getPackageManager();
            List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);

            for (ApplicationInfo packageInfo : packages) {
                if (packageInfo.packageName != null && packageName.equals(packageInfo.packageName)){
                    return true;
                }
            }
            return false;
        }

        /**
         * Opens the store app's details page for the package. If no activity handles that intent,
         * it retries with the store's web page. Returns true whenever no exception escapes.
         */
        public static boolean downloadApplication(Context packageContext, String packageName){
            try {
                packageContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
            } catch (android.content.ActivityNotFoundException anfe) {
                anfe.printStackTrace();
                packageContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
            }
            return true;
        }
}
