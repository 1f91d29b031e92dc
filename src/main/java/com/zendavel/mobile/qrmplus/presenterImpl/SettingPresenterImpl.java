/*
 * Backs a settings screen: it measures and clears cached files, lists the QID accounts stored in
 * the local qrmplus_db database, and signs a QID account out. The cache size is the sum of
 * top-level file lengths in three places: the internal cache, the external cache and an app-named
 * tmp folder under external storage. It is computed on a new thread and passed to the view as a
 * formatted string. Sign-out runs on a background thread that passes the stored access token to
 * signOutQid and deletes the account's rows. It then deletes or detaches the account's servers and
 * reloads the account list.
 */
package com.zendavel.mobile.qrmplus.presenterImpl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.widget.Toast;

import com.zendavel.mobile.login.common.ServerRuntimeDataManager;
import com.zendavel.mobile.qrmplus.R;
import com.zendavel.mobile.qrmplus.openintent.util.FileSizeConvert;
import com.zendavel.mobile.qrmplus.presenter.SettingPresenter;
import com.zendavel.mobile.qrmplus.view.SettingView;
import com.zendavel.tutkcontroller.VlinkController1_1;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_ServerController;
import com.lanmetro.common.library.database.QCL_CloudDeviceListDatabaseManager;
import com.lanmetro.common.library.database.QCL_QidInfoDatabaseManager;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.util.QCL_NetworkCheck;
import com.lanmetro.debugtools.DebugLog;

import java.io.File;
import java.util.ArrayList;

public class SettingPresenterImpl implements SettingPresenter {
    /**
     * Fallback tmp path, used only when getTempFolderPath has no context.
     */
    public static final String TEMP_FOLDER_PATH = "/QRM+/tmp/";

    private SettingView settingView;
    private VlinkController1_1 mVlinkController = null;

    /**
     * get cache size
     */
    @Override
    public void startGetCacheSizeThread(){
        // The view's setCacheSize is called from this worker thread, not from the caller's thread.
        Thread mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                settingView.setCacheSize(FileSizeConvert.convertToStringRepresentation(getCacheSize()));
            }
        });
        mThread.start();
    }

    /**
     * get cache size
     * @return
     */
    private long getCacheSize() {
        // Only files directly inside each folder count; a subfolder adds its own File.length, not
        // the size of its contents.
        long total = 0;
        Context context = settingView.getContext();

        // Each location has its own try, so a failure in one still lets the others be added.
        try {
            File cacheDir = context.getApplicationContext().getCacheDir();
            if(cacheDir != null && cacheDir.exists() && cacheDir.isDirectory() && cacheDir.listFiles() != null){
                for (File file : cacheDir.listFiles()) {
                    if (file != null && file.exists()) {
                        total += file.length();
                    }
                }
            }
        } catch (Exception e) {
            DebugLog.log(e);
        }

        try {
            File cacheExternalDir = context.getApplicationContext().getExternalCacheDir();
            if(cacheExternalDir != null && cacheExternalDir.exists() && cacheExternalDir.isDirectory() && cacheExternalDir.listFiles() != null){
                for (File file : cacheExternalDir.listFiles()) {
                    if (file != null && file.exists()) {
                        total += file.length();
                    }
                }
            }
        } catch (Exception e) {
            DebugLog.log(e);
        }

        try {
            // For an app name of X, this is <external storage root>/X/tmp/.
            String folderPath = Environment.getExternalStorageDirectory().getAbsolutePath() + getTempFolderPath(context);
            File folder = new File(folderPath);
            if (folder.exists() && folder.isDirectory() && folder.listFiles() != null) {
                for (File file : folder.listFiles()) {
                    if (file != null && file.exists()) {
                        total += file.length();
                    }
                }
            }
        } catch (Exception e) {
            DebugLog.log(e);
        }

        return total;
    }

    /**
     * get temp folder path
     * @param context
     * @return
     */
    private static String getTempFolderPath(Context context){

        if(context != null){
            return "/"+context.getString(R.string.app_name) + "/tmp/";
        }
        else{
            return TEMP_FOLDER_PATH;
        }
    }

    /**
     * delete cache
     */
    @Override
    public void deleteCache() {
        Context context = settingView.getContext();
        try {
            // Each of the three folders is removed whole, folder included, through deleteDir. An
            // exception skips the remaining steps, including the size refresh.
            File dir = context.getCacheDir();
            if (dir != null && dir.isDirectory()) {
                deleteDir(dir);
            }
            File externalDir = context.getExternalCacheDir();
            if (externalDir != null && externalDir.exists()) {
                deleteDir(externalDir);
            }

            File tmpFolder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + getTempFolderPath(context));
            if (tmpFolder.exists()) {
                deleteDir(tmpFolder);
            }

            // refresh the displayed cache size
            startGetCacheSizeThread();
        } catch (Exception e) {
            DebugLog.log(e);
        }
    }

    /**
     * delete folder dir
     * @param dir
     * @return
     */
    private static boolean deleteDir(File dir) {
        // Walks depth-first, deleting children before the folder. The first child that fails stops
        // the walk with false and leaves the rest in place. A plain file skips the loop and is
        // deleted directly.
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            // list returns null when the folder cannot be read.
            if (children == null) {
                return false;
            }
            for (String aChildren : children) {
                boolean success = deleteDir(new File(dir, aChildren));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    /**
     * constructor
     * @param settingView
     */
    public SettingPresenterImpl(SettingView settingView){
        this.settingView = settingView;
        // The field initializer has already set this to null, so the controller is always created
        // here with the view's context.
        if (mVlinkController == null) {
            mVlinkController = new VlinkController1_1(this.settingView.getContext());
        }
        // Shared server controller; sign-out uses it to delete or update the servers linked to an
        // account.
        mServerController = ServerRuntimeDataManager.getServerController();
    }

    /**
     * init crash report
     * @param isChecked
     */
    @Override
    public void initCrashReport(boolean isChecked) {
    }

    /**
     * get QID account list
     */
    @Override
    public void initQidAccountList() {
        Context context = settingView.getContext();
        ArrayList<String> qidList = new ArrayList<>();
        // Opens qrmplus_db at version 4 and reads every stored qid row.
        QCL_QidInfoDatabaseManager mDbManager = new QCL_QidInfoDatabaseManager(context, "qrmplus_db", null, 4);
        Cursor cursor = mDbManager.query();
        if (cursor != null) {
            // Moves to the first row before the count check, then loops until past the last row;
            // an empty cursor yields an empty list.
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                do {
                    qidList.add(cursor.getString(cursor.getColumnIndex("qid")));
                    cursor.moveToNext();
                } while (!cursor.isAfterLast());
            }
            cursor.close();
        }
        mDbManager.close();
        // Sign-out also calls this from its worker thread, so the view can receive this call off
        // the main thread.
        settingView.setQIDAccount(qidList);
    }

    /**
     * sign out QID account
     * @param qid
     * @param isKeepDevice
     */
    @Override
    public void signoutQidAccount(final String qid, final boolean isKeepDevice) {
        // A null or empty qid is ignored.
        if (qid == null || qid.equals(""))
            return;
        Context context = settingView.getContext();
        // Without a network the user sees a toast and nothing changes locally either.
        if (!QCL_NetworkCheck.networkIsAvailable(context)) {
            String message = context.getString(R.string.str_noNetwork);
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            return;
        }
        // The sign-out thread hides the dialog again as its last step.
        settingView.showProgressDialog(true);
        Thread signoutThread = new Thread() {
            public void run() {
                super.run();
                if (mVlinkController == null) {
                    // Falls back to a controller built without a context.
                    mVlinkController = new VlinkController1_1();
                }
                ContentValues qidInfoValues = queryQidInfoFromDB(qid);
                // The token is read before the QID row is deleted below. With no row, signOutQid
                // is skipped but the local cleanup still runs.
                if (qidInfoValues != null) {
                    String token = qidInfoValues.getAsString("access_token");
                    mVlinkController.signOutQid(token);
                }
                deleteQidInfoFromDB(qid);
                deleteCloudDeviceListFromDB(qid);
                // A false isKeepDevice deletes every server linked to the qid; true keeps them but
                // resets their QID info.
                if (!isKeepDevice) {
                    mServerController.deleteServerByQid(qid);
                } else {
                    clearCloudDeviceBelongType(qid);
                }
                initQidAccountList();
                settingView.showProgressDialog(false);
            }

        };
        signoutThread.start();
    }

    /**
     * Assigned in the constructor from ServerRuntimeDataManager.
     */
    private QBW_ServerController mServerController = null;

    /**
     * Returns the access and refresh tokens from the first row for the qid, or null when there is
     * no row or no cursor.
     */
    private ContentValues queryQidInfoFromDB(String qid) {
        Context context = settingView.getContext();
        ContentValues ret = new ContentValues();
        QCL_QidInfoDatabaseManager mDbManager = new QCL_QidInfoDatabaseManager(context, "qrmplus_db", null, 4);
        Cursor cursor = mDbManager.query(qid);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                ret.put("access_token", cursor.getString(cursor.getColumnIndex("access_token")));
                ret.put("refresh_token", cursor.getString(cursor.getColumnIndex("refresh_token")));
            } else {
                ret = null;
            }
            cursor.close();
        } else {
            ret = null;
        }
        mDbManager.close();
        return ret;
    }

    private void clearCloudDeviceBelongType(String qid) {
        ArrayList<QCL_Server> tmpServerList = mServerController.getServerList(qid);
        // Each server of the account has its QID info reset and is saved back under its unique id.
        for (int i = 0; i < tmpServerList.size(); i++) {
            tmpServerList.get(i).resetQIDInfo();
            mServerController.updateServer(tmpServerList.get(i).getUniqueID(), tmpServerList.get(i));
        }
    }

    /**
     * Removes the account's row from the QID table of qrmplus_db.
     */
    private void deleteQidInfoFromDB(String qid) {
        Context context = settingView.getContext();
        QCL_QidInfoDatabaseManager mDbManager = new QCL_QidInfoDatabaseManager(context, "qrmplus_db", null, 4);
        mDbManager.delete(qid);
        mDbManager.close();
    }


    /**
     * Removes the cloud device list rows stored for the qid.
     */
    public void deleteCloudDeviceListFromDB(String qid) {
        Context context = settingView.getContext();
        QCL_CloudDeviceListDatabaseManager mDbManager = new QCL_CloudDeviceListDatabaseManager(context, "qrmplus_db", null, 4);

        mDbManager.delete(qid);
        mDbManager.close();
    }
}
