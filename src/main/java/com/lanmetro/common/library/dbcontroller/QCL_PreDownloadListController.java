package com.lanmetro.common.library.dbcontroller;

import android.content.Context;

import com.lanmetro.common.library.database.QCL_FileInfoListDatabaseManager;
import com.lanmetro.debugtools.DebugLog;

/**
 * The list of file entries kept from a NAS ahead of use (table "fileinfolist", one row per server
 * and file). A server's entries go when the server is deleted or its address changes.
 */
public class QCL_PreDownloadListController {

    private static QCL_PreDownloadListController sInstance;

    private final Context mContext;

    private QCL_PreDownloadListController(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized QCL_PreDownloadListController getInstance(Context context) {
        if (sInstance == null && context != null)
            sInstance = new QCL_PreDownloadListController(context);
        return sInstance;
    }

    public boolean deleteByServer(String serverUniqueId) {
        if (serverUniqueId == null)
            return false;
        QCL_FileInfoListDatabaseManager manager = new QCL_FileInfoListDatabaseManager(mContext);
        try {
            manager.deleteByServerID(serverUniqueId);
            return true;
        } catch (Exception e) {
            DebugLog.log(e);
            return false;
        } finally {
            manager.close();
        }
    }
}
