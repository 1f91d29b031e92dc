/*
 * Keeps per-server policy values (copy-move, upload and download) in a local Android database,
 * keyed by the server's unique ID, through QCL_QfileServerExtraInfoDatabaseManager. A single
 * instance, created with the first Context passed in, opens a new manager for each operation and
 * closes it before returning. Reads fall back to defaults: copy-move 999 and upload and download 0
 * when a column is missing, or getInitInfo when no row exists. Each insert*Policy method reads the
 * current values, changes one field and writes all three back through insertExtraInfo, which
 * inserts or updates depending on the row count. The database methods lock on the instance, so
 * these read-modify-write steps do not interleave.
 */
package com.zendavel.mobile.login.controller;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.zendavel.mobile.login.common.component.ServerExtraInfo;
import com.lanmetro.common.library.database.QCL_QfileServerExtraInfoDatabaseManager;
import com.lanmetro.debugtools.DebugLog;

public class ServerExtraInfoController {

    /**
     * Lives for the whole process and keeps the Context from the first getInstance call.
     */
    private static ServerExtraInfoController serverExtraInfoController = null;
    private Context context;

    //Singleton
    public static synchronized ServerExtraInfoController getInstance(Context ctx) {
        // ctx is used only when the instance is first created; the Context of later calls is
        // ignored.
        if(serverExtraInfoController==null)
            serverExtraInfoController= new ServerExtraInfoController(ctx);
        return serverExtraInfoController;
    }

    private ServerExtraInfoController(Context ctx){
        context= ctx;
    }

    /*
       store default extra info for the server
          setCopymovePolicy
      */
    public synchronized void addOldServerDefaultInfo(String uniqueID){
        // A null ID is ignored. Otherwise a copy-move policy of 999 is written, the same default
        // the read methods use.
        if(uniqueID==null)
            return;
        QCL_QfileServerExtraInfoDatabaseManager manager = new QCL_QfileServerExtraInfoDatabaseManager(context, null);
        ServerExtraInfo serverExtraInfo = new ServerExtraInfo();
        serverExtraInfo.setServerUniqueId(uniqueID);
        serverExtraInfo.setCopymovePolicy(999);
        // insertExtraInfo updates an existing row, so calling this for a stored server overwrites
        // all three of its policies.
        insertExtraInfo(uniqueID, serverExtraInfo);
    }

    /*
        store default extra info for the server
           setCopymovePolicy
       */
    public synchronized void addNewServerDefaultInfo(String uniqueID, boolean isOldVersion){
        // Writes exactly the same defaults as addOldServerDefaultInfo.
        if(uniqueID==null)
            return;
        QCL_QfileServerExtraInfoDatabaseManager manager = new QCL_QfileServerExtraInfoDatabaseManager(context, null);
        ServerExtraInfo serverExtraInfo = new ServerExtraInfo();
        serverExtraInfo.setServerUniqueId(uniqueID);
        serverExtraInfo.setCopymovePolicy(999);
        insertExtraInfo(uniqueID, serverExtraInfo);
    }




    /**
     * Returns a fresh, blank ServerExtraInfo if at least one row matches the ID, and null if none
     * matches or the query fails; no column values are copied into it.
     */
    public ServerExtraInfo checkServerExtraInfoExist(String uniqueID){
        synchronized (this) {
            ServerExtraInfo extraInfo = null;
            if(uniqueID==null)
                return null;
            QCL_QfileServerExtraInfoDatabaseManager manager = new QCL_QfileServerExtraInfoDatabaseManager(context, null);
            Cursor cursor= null;
            try {
                cursor = manager.query(uniqueID);
                if(cursor!=null && cursor.moveToFirst()){
                    do{
                        extraInfo = new ServerExtraInfo();
                    }while(cursor.moveToNext());
                }
            }catch(Exception e){
                DebugLog.log(e);
            }finally{
                if(cursor != null)
                    cursor.close();
                manager.close();
            }
            return extraInfo;
        }
    }


    public synchronized ServerExtraInfo getServerExtraInfo(String uniqueID){
        ServerExtraInfo extraInfo = new ServerExtraInfo();
        if(uniqueID==null)
            return extraInfo;
        extraInfo.setServerUniqueId(uniqueID);
        Cursor cursor = null;
        QCL_QfileServerExtraInfoDatabaseManager manager = new QCL_QfileServerExtraInfoDatabaseManager(context, null);

        try{
            cursor = manager.query(uniqueID);

            // If several rows match, each iteration overwrites the fields, so the last row wins.
            if(cursor!=null && cursor.moveToFirst()){
                do{
                    int copymovePolicy = 999;
                    // A missing column leaves copy-move at 999; upload and download fall back to 0
                    // on the next lines.
                    if(cursor.getColumnIndex("copymove_policy") != -1){
                        copymovePolicy = cursor.getInt(cursor.getColumnIndex("copymove_policy"));
                    }
                    DebugLog.log("0921 getServerExtraInfo >>>> copymovePolicy:"+copymovePolicy);
                    extraInfo.setCopymovePolicy(copymovePolicy);
                    extraInfo.setUploadPolicy(cursor.getColumnIndex("upload_policy") != -1 ? cursor.getInt(cursor.getColumnIndex("upload_policy")) : 0);
                    extraInfo.setDownloadPolicy(cursor.getColumnIndex("download_policy") != -1 ? cursor.getInt(cursor.getColumnIndex("download_policy")) : 0);
                }while(cursor.moveToNext());
            }else{
                // With no stored row, only the ID and copy-move 999 are set.
                extraInfo = getInitInfo(uniqueID);
            }
        }catch(Exception e){
            // After a failure, whatever was filled before the exception is returned.
            DebugLog.log(e);
        }finally{
            if(cursor != null)
                cursor.close();
            manager.close();
        }
        return extraInfo;
    }

    /**
     * Builds the default object without touching the database.
     */
    public ServerExtraInfo getInitInfo(String uniqueID){
        ServerExtraInfo extraInfo = new ServerExtraInfo();
        if(uniqueID==null)
            return extraInfo;
        extraInfo.setServerUniqueId(uniqueID);
        extraInfo.setCopymovePolicy(999);
        return extraInfo;
    }


    /**
     * Returns false only for a null ID or when the delete throws.
     */
    public synchronized boolean deleteExtraInfo(String uniqueID){
        if(uniqueID == null)
            return false;
        QCL_QfileServerExtraInfoDatabaseManager manager = new QCL_QfileServerExtraInfoDatabaseManager(context, null);
        try{
            manager.delete(uniqueID);
            manager.close();
        }catch (Exception e){
            DebugLog.log(e);
            return false;
        }finally{
            manager.close();
        }

        return true;
    }

    public synchronized boolean insertCopymovePolicy(String uniqueID, int copymovePolicy) {
        if(uniqueID == null || uniqueID.isEmpty())
            return false;
        //copymove_policy
        try{
            // The current values are read first, so the two policies not being changed are written
            // back as they were.
            ServerExtraInfo extraInfo = getServerExtraInfo(uniqueID);
            extraInfo.setCopymovePolicy(copymovePolicy);
            return insertExtraInfo(uniqueID,extraInfo);
        }catch(Exception e){
            e.printStackTrace();
        }

        return true;
    }
    public synchronized boolean insertUploadPolicy(String uniqueID, int uploadPolicy) {
        if(uniqueID == null || uniqueID.isEmpty())
            return false;
        try{
            ServerExtraInfo extraInfo = getServerExtraInfo(uniqueID);
            extraInfo.setUploadPolicy(uploadPolicy);
            return insertExtraInfo(uniqueID,extraInfo);
        }catch(Exception e){
            e.printStackTrace();
        }

        return true;

    }

    public synchronized boolean insertDownloadPolicy(String uniqueID, int downloadPolicy) {
        if(uniqueID == null || uniqueID.isEmpty())
            return false;
        try{
            ServerExtraInfo extraInfo = getServerExtraInfo(uniqueID);
            extraInfo.setDownloadPolicy(downloadPolicy);
            return insertExtraInfo(uniqueID,extraInfo);
        }catch(Exception e){
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Upsert keyed on unique_id: a count of 0 inserts a new row, and any other count updates the
     * existing rows.
     */
    public synchronized boolean insertExtraInfo(String uniqueID, ServerExtraInfo extraInfo){

        if(uniqueID == null || uniqueID.isEmpty() || extraInfo == null)
            return false;
        boolean success = false;
        QCL_QfileServerExtraInfoDatabaseManager manager = new QCL_QfileServerExtraInfoDatabaseManager(context, null);
        try{
            ContentValues values = new ContentValues();
            // These column names must match the ones getServerExtraInfo reads back.
            values.put("unique_id", uniqueID);
            values.put("copymove_policy", extraInfo.getCopymovePolicy());
            values.put("upload_policy", extraInfo.getUploadPolicy());
            values.put("download_policy", extraInfo.getDownloadPolicy());
            int count = manager.getCount(uniqueID);
            DebugLog.log("0921 count:"+count);
            if(count == 0){
                manager.insert(values);
            }else{
                manager.update(values, uniqueID);
            }
            success = true;
        }catch(Exception e){
            DebugLog.log(e);
            success = false;
        }finally{
            manager.close();
        }

        return success;
    }


}
