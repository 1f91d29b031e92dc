/*
 * Stores software-update settings in one private SharedPreferences file and runs two background
 * tasks over the external storage "download" folder. The settings are an auto-update flag, the
 * file name of the last downloaded package and a stored version string. DownloadAndInstallTask
 * fetches a package from a URL into a ".tmp" file while showing a progress dialog. It renames the
 * file to its final name only when its length equals the server's content length, then records
 * that name and opens it with the package installer. deleteFileTask removes a named file from the
 * same folder and clears the recorded name when the delete succeeds.
 */
package com.lanmetro.common.library.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.Window;
import android.view.WindowManager;

import com.lanmetro.common.library.R;
import com.lanmetro.debugtools.DebugLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class QCL_SoftwareUpdateHelper {

    public final static String DEBUG_TAG = "[SOFWARE UPDATE HELPER]--- ";
    public final static String PREFERENCE_SOFTWARE_UPDATE_NAME = "QBU_SOFTWARE_UPDATE_PROPERTY";
    public final static String PREFERENCE_SOFTWARE_UPDATE_KEY_AUTO_UPDATE = "QBU_SOFTWARE_UPDATE_AUTO_UPDATE";
    public final static String PREFERENCE_SOFTWARE_UPDATE_KEY_SOFTWARE_NAME = "QBU_SOFTWARE_UPDATE_SOFTWARE_NAME";
    public final static String PREFERENCE_SOFTWARE_UPDATE_KEY_SOFTWARE_OLD_VERSION = "QBU_SOFTWARE_UPDATE_SOFTWARE_OLD_VERSION";

    /**
     * Returns false for a null context or any exception; otherwise returns true without checking
     * commit's result. commit writes synchronously, so a read right after sees the new value.
     */
    public static boolean setAutoSoftwareUpdate(Context context, boolean isAutoUpdate) {
        if (context == null)
            return false;
        try {
            SharedPreferences preferences = context.getSharedPreferences(PREFERENCE_SOFTWARE_UPDATE_NAME, 0);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(PREFERENCE_SOFTWARE_UPDATE_KEY_AUTO_UPDATE, isAutoUpdate);
            editor.commit();
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Defaults to true when the key was never written. There is no null check, so a null context
     * throws inside the try and the method returns false.
     */
    public static boolean isAutoSoftwareUpdateEnabled(Context context) {
        try {
            SharedPreferences preferences = context.getSharedPreferences(PREFERENCE_SOFTWARE_UPDATE_NAME, 0);
            boolean isAuto = preferences.getBoolean(PREFERENCE_SOFTWARE_UPDATE_KEY_AUTO_UPDATE, true);
            return isAuto;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Holds the file name of the last package handed to the installer; deleteFileTask writes ""
     * here after a successful delete.
     */
    public static boolean setSoftwareName(Context context, String softwareName) {
        if (context == null)
            return false;
        try {
            SharedPreferences preferences = context.getSharedPreferences(PREFERENCE_SOFTWARE_UPDATE_NAME, 0);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(PREFERENCE_SOFTWARE_UPDATE_KEY_SOFTWARE_NAME, softwareName);
            editor.commit();
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Yields "" both when no name was stored and on any error, including a null context.
     */
    public static String getSoftwareName(Context context) {
        try {
            SharedPreferences preferences = context.getSharedPreferences(PREFERENCE_SOFTWARE_UPDATE_NAME, 0);
            return preferences.getString(PREFERENCE_SOFTWARE_UPDATE_KEY_SOFTWARE_NAME, "");
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }
    }

    /**
     * The value is stored under the OLD_VERSION key and is passed through unchanged.
     */
    public static boolean setSoftwareVersion(Context context, String softwareVersion) {
        if (context == null)
            return false;
        try {
            SharedPreferences preferences = context.getSharedPreferences(PREFERENCE_SOFTWARE_UPDATE_NAME, 0);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(PREFERENCE_SOFTWARE_UPDATE_KEY_SOFTWARE_OLD_VERSION, softwareVersion);
            editor.commit();
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Yields "" both when nothing was stored and on any error, including a null context.
     */
    public static String getSoftwareVersion(Context context) {
        try {
            SharedPreferences preferences = context.getSharedPreferences(PREFERENCE_SOFTWARE_UPDATE_NAME, 0);
            return preferences.getString(PREFERENCE_SOFTWARE_UPDATE_KEY_SOFTWARE_OLD_VERSION, "");
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }
    }

    /**
     * Expects params[0] to be a file name relative to the external storage "download" folder; the
     * Boolean result reports whether a file was deleted.
     */
    public static class deleteFileTask extends AsyncTask<String, String, Boolean> {
        private Context context;
        private boolean isCancel = false;

        public deleteFileTask(Context context) {
            this.context = context;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {

                DebugLog.log(DEBUG_TAG + "softwareName = " + params);
                // Builds the path from the storage root: for "app.apk" the file is
                // <root>/download/app.apk.
                File file = new File(android.os.Environment.getExternalStorageDirectory().getPath() + "/download/" + params[0]);
                // A missing file falls through to false, so the stored name is left as it was.
                if (file.exists()) {
                    return file.delete();
                }
            } catch (Exception ex) {
                DebugLog.log(DEBUG_TAG + ex);
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (result) {
                setSoftwareName(context, "");
            }
        }
    }

    /**
     * Takes the download URL as url[0]. The fields below are written in doInBackground and read on
     * the UI thread in onPostExecute to decide whether to report an error.
     */
    public static class DownloadAndInstallTask extends AsyncTask<String, String, String> {

        private Context context;
        private ProgressDialog mProgressDialog;
        /**
         * Set by the dialog's Cancel button on the UI thread and polled by the read loop between
         * chunks.
         */
        private boolean isCancel = false;
        /**
         * Content length from the server, which is -1 when the server sends none; sourceSize and
         * downloadSize are compared in onPostExecute.
         */
        private int sourceSize = 0;
        private int downloadSize = 0;
        private boolean isFailed = false;

        public DownloadAndInstallTask(Context context) {
            this.context = context;
        }

        /**
         * Runs on the UI thread before doInBackground; the dialog is not cancelable, so only its
         * Cancel button closes it early.
         */
        public void onPreExecute() {
            mProgressDialog = new ProgressDialog(context);
            mProgressDialog.setMessage(context.getString(R.string.str_download_file_please_wait));
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setMax(100);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, (context.getString(R.string.cancel)), new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    isCancel = true;
                    dialog.dismiss();
                }
            });
            mProgressDialog.show();
        }

        @Override
        protected String doInBackground(String... url) {

            HttpsURLConnection httpsc = null;
            HttpURLConnection httpc = null;
            InputStream input = null;
            FileOutputStream fileOutput = null;

            try {

                boolean isHttps = url[0].regionMatches(true, 0, "https:", 0, 6);

                DebugLog.log(DEBUG_TAG + "url = " + url);
                String[] fileName = url[0].split("/");
                DebugLog.log("fileName = " + fileName);
                URL urlConnect = new URL(url[0]);

                if (isHttps) {
                    httpsc = (HttpsURLConnection) (urlConnect.openConnection());
                    httpsc.setRequestMethod("GET");
                    // The connection must be open before getContentLength can report the size.
                    httpsc.connect();
                    sourceSize = httpsc.getContentLength();
                } else {
                    httpc = (HttpURLConnection) (urlConnect.openConnection());
                    httpc.setRequestMethod("GET");
                    httpc.connect();
                    sourceSize = httpc.getContentLength();
                }

                DebugLog.log(DEBUG_TAG + "sourceSize = " + sourceSize);
                // File.length() is 0 when the file is absent, so a missing file never matches a
                // positive content length.
                File fileFolder = new File(Environment.getExternalStorageDirectory() + "/download/" + fileName[fileName.length - 1]);
                downloadSize = Integer.parseInt(String.valueOf(fileFolder.length()));
                // Reuses an existing complete file: when its size equals the content length, the
                // download is skipped and the installer starts at once.
                if (fileFolder.exists() && downloadSize == sourceSize) {
                    if (isCancel)
                        return null;
                    setSoftwareName(context, fileName[fileName.length - 1]);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/download/" + fileName[fileName.length - 1])), "application/vnd.android.package-archive");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }
                    return null;
                }

                File SDCardRoot = new File(Environment.getExternalStorageDirectory() + "/download/");
                // Creates the download folder if needed so the FileOutputStream below can open the
                // temp file.
                SDCardRoot.mkdirs();
                // download into a temporary file inside the download directory
                File file = new File(SDCardRoot, fileName[fileName.length - 1] + ".tmp");
                fileOutput = new FileOutputStream(file);

                if (isHttps) {
                    input = httpsc.getInputStream();
                } else {
                    input = httpc.getInputStream();
                }

                byte[] buffer = new byte[1024];
                int bufferLength = 0;

                long total = 0;

                // Reads 1024-byte chunks until read returns -1 at end of stream, or stops early
                // once isCancel is set.
                while ((bufferLength = input.read(buffer)) != -1) {

                    if (isCancel)
                        break;

                    total += bufferLength;
                    // Percent done: total 512000 of sourceSize 1024000 gives 50. total is a long,
                    // so total*100 does not overflow for large files.
                    publishProgress("" + (int) ((total * 100) / sourceSize));
                    fileOutput.write(buffer, 0, bufferLength);
                }

                // The streams are closed before the temp file's length is read, so every written
                // byte is counted.
                fileOutput.flush();
                fileOutput.close();
                input.close();
                File tempDestFile = new File(android.os.Environment.getExternalStorageDirectory().getPath() + "/download/" + fileName[fileName.length - 1] + ".tmp");
                downloadSize = Integer.parseInt(String.valueOf(tempDestFile.length()));
                boolean renamed = false;
                // Renaming is the only way this method produces the final file name, and it
                // happens only when the temp file's length equals the content length.
                if (tempDestFile.exists() && downloadSize == sourceSize) {
                    renamed = tempDestFile.renameTo(new File(android.os.Environment.getExternalStorageDirectory().getPath() + "/download/" + fileName[fileName.length - 1]));
                }
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
                // On cancel or a failed rename, no install starts; onPostExecute then uses
                // downloadSize and sourceSize to decide whether to show the error dialog.
                if (isCancel || !renamed)
                    return null;

                // Records the name before launching. FLAG_ACTIVITY_NEW_TASK is required to start
                // an activity from a context that is not an Activity.
                setSoftwareName(context, fileName[fileName.length - 1]);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/download/" + fileName[fileName.length - 1])), "application/vnd.android.package-archive");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);

            } catch (FileNotFoundException e) {
                // isFailed makes onPostExecute show the retry message unless the user cancelled.
                isFailed = true;
                DebugLog.log(DEBUG_TAG + e);
            } catch (Exception e) {
                isFailed = true;
                DebugLog.log(DEBUG_TAG + e);
            } finally {
                try {
                    if (fileOutput != null)
                        fileOutput.close();
                } catch (Exception e) {
                    DebugLog.log(DEBUG_TAG + e);
                }
                try {
                    if (input != null)
                        input.close();
                } catch (Exception e) {
                    DebugLog.log(DEBUG_TAG + e);
                }
                if (httpsc != null)
                    httpsc.disconnect();
                if (httpc != null)
                    httpc.disconnect();
            }
            return null;
        }

        /**
         * Prefers a "cachefolder" directory on external storage when it is mounted, creating it if
         * needed. It falls back to the app's internal cache dir when storage is not mounted or the
         * directory could not be created.
         */
        public File getCacheFolder(Context context) {

            File cacheFolder = null;

            // try to find external cache dir in case the user has an SD card
            String state = Environment.getExternalStorageState();
            if (state.equals(Environment.MEDIA_MOUNTED)) {

                File externalCacheDir = new File(
                        Environment.getExternalStorageDirectory(),
                        "cachefolder");

                if (!externalCacheDir.isDirectory()) {
                    externalCacheDir.mkdirs();
                }
                cacheFolder = externalCacheDir;
            }

            // Covers both cases: storage was not mounted, or mkdirs left no directory.
            if (cacheFolder == null || !cacheFolder.isDirectory()) {

                // we failed to find external cache dir, use internal one
                File internalCacheDir = context.getCacheDir();
                cacheFolder = internalCacheDir;
            }

            return cacheFolder;
        }

        /**
         * publishProgress sends the percent as a string; it is parsed back to an int for the bar,
         * whose max is 100.
         */
        protected void onProgressUpdate(String... progress) {
            // set the current progress to the progress bar
            if (mProgressDialog != null) {
                mProgressDialog.setProgress(Integer.parseInt(progress[0]));
            }
        }

        @Override
        protected void onPostExecute(String unused) {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                // Shows the retry message when the sizes differ or an exception occurred, but
                // never after the user pressed Cancel.
                if ((downloadSize != sourceSize || isFailed) && !isCancel) {
                    AlertDialog finallyDlg;
                    AlertDialog.Builder ADbuilder = new AlertDialog.Builder(context);
                    ADbuilder.setMessage(R.string.connect_fail_try_again);
                    ADbuilder.setCancelable(true);

                    ADbuilder.setPositiveButton(R.string.str_ok,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                    dialog.dismiss();
                                }
                            });
                    finallyDlg = ADbuilder.create();
                    Window wind = finallyDlg.getWindow();
                    wind.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT); // for showing dialog outside activities
                    finallyDlg.show();
                }
            }
        }
    }
}
