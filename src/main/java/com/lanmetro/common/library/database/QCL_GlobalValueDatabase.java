/*
 * Defines the table of integer version values and carries its rows through a schema upgrade.
 * beforeUpgradeVersion copies every row into the caller's list as a map from column name to value,
 * then drops the table. afterUpgradeVersion recreates the table from CREATE_TABLE_SQL and inserts
 * one row per saved map. The caller's list is the only state the two calls share, so they must run
 * in that order on the same list. The class has no fields of its own, so one instance can serve
 * both calls.
 */
package com.lanmetro.common.library.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;

public class QCL_GlobalValueDatabase implements QCL_IDatabaseInterface{

    public static final String TABLENAME_GLOBALVALUETABLE = "globalvalue";
    /**
     * The autoincrement key is not copied by beforeUpgradeVersion, so rows restored after an
     * upgrade get newly generated ids.
     */
    public static final String COLUMNNAME_ID = "_id";
    public static final String COLUMNNAME_GLOBAL_VERSION = "global_version";
    public static final String COLUMNNAME_SECURITY_VERSION = "security_version";
    public static final String COLUMNNAME_DATABASE_VERSION = "database_version";
    public static final String COLUMNNAME_TRANSFER_STATUS_VERSION = "transfer_status_version";
    public static final String COLUMNNAME_OFFLINE_FILE_INFO_DATABASE_VERSION = "offline_file_info_database_version";
    public static final String COLUMNNAME_MONITOR_SERVER_DATABASE_VERSION = "monitor_server_version";
    public static final String COLUMNNAME_SERVER_PROFILE_LIST_DATABASE_VERSION = "server_profile_list_version";
    public static final String COLUMNNAME_QSYNC_LOG_DATABASE_VERSION = "qsync_log_version";
    public static final String COLUMNNAME_QMAIL_MAILINFO_DATABASE_VERSION = "qmail_mailinfo_version";
    public static final String COLUMNNAME_QSYNC_TRANSFER_STATUS_VERSION = "qsync_transferStatus_version";
    public static final String COLUMNNAME_QSYNC_KEEP_FILE_DATE_TIME_VERSION = "qsync_keep_file_date_time_version";
    public static final String COLUMNNAME_QSYNC_UPDATE_CENTER_VERSION = "qsync_update_center_version";
    /**
     * Because of "if not exists", running this on an existing table changes nothing and does not
     * add newer columns to an older table. Four columns are NOT NULL with no default, so every
     * insert must supply security, database, transfer status and offline file info versions;
     * afterUpgradeVersion always supplies all of them.
     */
    public static final String CREATE_TABLE_SQL = "CREATE TABLE if not exists " + TABLENAME_GLOBALVALUETABLE + " (" +
            COLUMNNAME_ID + " INTEGER primary key autoincrement, " +
            COLUMNNAME_GLOBAL_VERSION + " INTEGER default 0, " +
            COLUMNNAME_SECURITY_VERSION + " INTEGER not null, " +
            COLUMNNAME_DATABASE_VERSION + " INTEGER not null, " +
            COLUMNNAME_TRANSFER_STATUS_VERSION + " INTEGER not null, " +
            COLUMNNAME_OFFLINE_FILE_INFO_DATABASE_VERSION + " INTEGER not null, " +
            COLUMNNAME_MONITOR_SERVER_DATABASE_VERSION + " INTEGER default 0, " +
            COLUMNNAME_SERVER_PROFILE_LIST_DATABASE_VERSION + " INTEGER default 0, " +
            COLUMNNAME_QSYNC_LOG_DATABASE_VERSION + " INTEGER default 0, " +
            COLUMNNAME_QMAIL_MAILINFO_DATABASE_VERSION + " INTEGER default 0, " +
            COLUMNNAME_QSYNC_TRANSFER_STATUS_VERSION + " INTEGER default 0, " +
            COLUMNNAME_QSYNC_KEEP_FILE_DATE_TIME_VERSION + " INTEGER default 0, " + 
            COLUMNNAME_QSYNC_UPDATE_CENTER_VERSION +" INTEGER default 0" + ");";
    
    @Override
    public boolean beforeUpgradeVersion(SQLiteDatabase db, ArrayList<HashMap<String, Object>> allDataList, int currentVersion, int upgradeToVersion) {
        // With no database or no list to fill, it returns false before reading anything, so the
        // table is left in place.
        if(db == null || allDataList == null){
            return false;
        }
        Cursor cursor = null;
        try{
            // A null projection returns whatever columns the existing table has, which may be
            // fewer than the current schema when the table comes from an older version.
            cursor = db.query(TABLENAME_GLOBALVALUETABLE, null, null, null, null, null, null);
            if(cursor != null){
                if(cursor.moveToFirst()){
                    do{
                        HashMap<String, Object> hashMap = new HashMap<String, Object>();
                        // getColumnIndex gives -1 for a column the old table lacks; the key is
                        // then left out of the map. afterUpgradeVersion later turns the missing
                        // key into 0. For example, an old table without
                        // qsync_update_center_version gives a map without that key, and the
                        // restored row stores 0 there.
                        if(cursor.getColumnIndex(COLUMNNAME_GLOBAL_VERSION) != -1) {
                            hashMap.put(COLUMNNAME_GLOBAL_VERSION, cursor.getInt(cursor.getColumnIndex(COLUMNNAME_GLOBAL_VERSION)));
                        }
                        if(cursor.getColumnIndex(COLUMNNAME_SECURITY_VERSION) != -1) {
                            hashMap.put(COLUMNNAME_SECURITY_VERSION, cursor.getInt(cursor.getColumnIndex(COLUMNNAME_SECURITY_VERSION)));
                        }
                        if(cursor.getColumnIndex(COLUMNNAME_DATABASE_VERSION) != -1) {
                            hashMap.put(COLUMNNAME_DATABASE_VERSION, cursor.getInt(cursor.getColumnIndex(COLUMNNAME_DATABASE_VERSION)));
                        }
                        if(cursor.getColumnIndex(COLUMNNAME_TRANSFER_STATUS_VERSION) != -1) {
                            hashMap.put(COLUMNNAME_TRANSFER_STATUS_VERSION, cursor.getInt(cursor.getColumnIndex(COLUMNNAME_TRANSFER_STATUS_VERSION)));
                        }
                        if(cursor.getColumnIndex(COLUMNNAME_OFFLINE_FILE_INFO_DATABASE_VERSION) != -1) {
                            hashMap.put(COLUMNNAME_OFFLINE_FILE_INFO_DATABASE_VERSION, cursor.getInt(cursor.getColumnIndex(COLUMNNAME_OFFLINE_FILE_INFO_DATABASE_VERSION)));
                        }
                        if(cursor.getColumnIndex(COLUMNNAME_MONITOR_SERVER_DATABASE_VERSION) != -1) {
                            hashMap.put(COLUMNNAME_MONITOR_SERVER_DATABASE_VERSION, cursor.getInt(cursor.getColumnIndex(COLUMNNAME_MONITOR_SERVER_DATABASE_VERSION)));
                        }
                        if(cursor.getColumnIndex(COLUMNNAME_SERVER_PROFILE_LIST_DATABASE_VERSION) != -1) {
                            hashMap.put(COLUMNNAME_SERVER_PROFILE_LIST_DATABASE_VERSION, cursor.getInt(cursor.getColumnIndex(COLUMNNAME_SERVER_PROFILE_LIST_DATABASE_VERSION)));
                        }
                        if(cursor.getColumnIndex(COLUMNNAME_QSYNC_LOG_DATABASE_VERSION) != -1) {
                            hashMap.put(COLUMNNAME_QSYNC_LOG_DATABASE_VERSION, cursor.getInt(cursor.getColumnIndex(COLUMNNAME_QSYNC_LOG_DATABASE_VERSION)));
                        }
                        if(cursor.getColumnIndex(COLUMNNAME_QMAIL_MAILINFO_DATABASE_VERSION) != -1) {
                            hashMap.put(COLUMNNAME_QMAIL_MAILINFO_DATABASE_VERSION, cursor.getInt(cursor.getColumnIndex(COLUMNNAME_QMAIL_MAILINFO_DATABASE_VERSION)));
                        }
                        if(cursor.getColumnIndex(COLUMNNAME_QSYNC_TRANSFER_STATUS_VERSION) != -1) {
                            hashMap.put(COLUMNNAME_QSYNC_TRANSFER_STATUS_VERSION, cursor.getInt(cursor.getColumnIndex(COLUMNNAME_QSYNC_TRANSFER_STATUS_VERSION)));
                        }
                        if(cursor.getColumnIndex(COLUMNNAME_QSYNC_KEEP_FILE_DATE_TIME_VERSION) != -1) {
                            hashMap.put(COLUMNNAME_QSYNC_KEEP_FILE_DATE_TIME_VERSION, cursor.getInt(cursor.getColumnIndex(COLUMNNAME_QSYNC_KEEP_FILE_DATE_TIME_VERSION)));
                        }
                        if(cursor.getColumnIndex(COLUMNNAME_QSYNC_UPDATE_CENTER_VERSION) != -1) {
                            hashMap.put(COLUMNNAME_QSYNC_UPDATE_CENTER_VERSION, cursor.getInt(cursor.getColumnIndex(COLUMNNAME_QSYNC_UPDATE_CENTER_VERSION)));
                        }
                        allDataList.add(hashMap);
                        // The loop advances and then checks isAfterLast, so each row is read
                        // exactly once. An empty table fails moveToFirst, adds nothing, and is
                        // still dropped.
                        cursor.moveToNext();
                    }while(!cursor.isAfterLast());
                }
            }
            // The drop runs only after every row has been copied. An exception while reading skips
            // it, leaving the old table and its data in place, and the method returns false.
            db.execSQL("DROP TABLE IF EXISTS "+TABLENAME_GLOBALVALUETABLE);
        }catch(Exception e){
            DebugLog.log(e);
            return false;
        }finally{
            // The cursor is closed on both the success path and the failure path.
            if(cursor != null){
                cursor.close();
            }
        }
        return true;
    }

    @Override
    public boolean afterUpgradeVersion(SQLiteDatabase db, ArrayList<HashMap<String, Object>> allDataList, int currentVersion, int upgradeToVersion) {
        if(db == null || allDataList == null){
            return false;
        }
        // The table is recreated before the rows are inserted. This call is outside the try block,
        // so an SQL error here reaches the caller instead of producing false.
        db.execSQL(CREATE_TABLE_SQL);
        if(allDataList != null) {
            try {
                if (allDataList.size() > 0) {
                    for (int i = 0; i < allDataList.size(); i++) {
                        HashMap<String, Object> hashMap = allDataList.get(i);
                        ContentValues cv = new ContentValues();
                        // A missing map key becomes 0, and a present value is unboxed from the
                        // Integer that getInt stored. For example, a saved map {global_version=3,
                        // security_version=1} is restored as global_version 3, security_version 1
                        // and 0 in every other column.
                        cv.put(COLUMNNAME_GLOBAL_VERSION, hashMap.get(COLUMNNAME_GLOBAL_VERSION) != null ? (int) hashMap.get(COLUMNNAME_GLOBAL_VERSION) : 0);
                        cv.put(COLUMNNAME_SECURITY_VERSION, hashMap.get(COLUMNNAME_SECURITY_VERSION) != null ? (int) hashMap.get(COLUMNNAME_SECURITY_VERSION) : 0);
                        cv.put(COLUMNNAME_DATABASE_VERSION, hashMap.get(COLUMNNAME_DATABASE_VERSION) != null ? (int) hashMap.get(COLUMNNAME_DATABASE_VERSION) : 0);
                        cv.put(COLUMNNAME_TRANSFER_STATUS_VERSION, hashMap.get(COLUMNNAME_TRANSFER_STATUS_VERSION) != null ? (int) hashMap.get(COLUMNNAME_TRANSFER_STATUS_VERSION) : 0);
                        cv.put(COLUMNNAME_OFFLINE_FILE_INFO_DATABASE_VERSION, hashMap.get(COLUMNNAME_OFFLINE_FILE_INFO_DATABASE_VERSION) != null ? (int) hashMap.get(COLUMNNAME_OFFLINE_FILE_INFO_DATABASE_VERSION) : 0);
                        cv.put(COLUMNNAME_MONITOR_SERVER_DATABASE_VERSION, hashMap.get(COLUMNNAME_MONITOR_SERVER_DATABASE_VERSION) != null ? (int) hashMap.get(COLUMNNAME_MONITOR_SERVER_DATABASE_VERSION) : 0);
                        cv.put(COLUMNNAME_SERVER_PROFILE_LIST_DATABASE_VERSION, hashMap.get(COLUMNNAME_SERVER_PROFILE_LIST_DATABASE_VERSION) != null ? (int) hashMap.get(COLUMNNAME_SERVER_PROFILE_LIST_DATABASE_VERSION) : 0);
                        cv.put(COLUMNNAME_QSYNC_LOG_DATABASE_VERSION, hashMap.get(COLUMNNAME_QSYNC_LOG_DATABASE_VERSION) != null ? (int) hashMap.get(COLUMNNAME_QSYNC_LOG_DATABASE_VERSION) : 0);
                        cv.put(COLUMNNAME_QMAIL_MAILINFO_DATABASE_VERSION, hashMap.get(COLUMNNAME_QMAIL_MAILINFO_DATABASE_VERSION) != null ? (int) hashMap.get(COLUMNNAME_QMAIL_MAILINFO_DATABASE_VERSION) : 0);
                        cv.put(COLUMNNAME_QSYNC_TRANSFER_STATUS_VERSION, hashMap.get(COLUMNNAME_QSYNC_TRANSFER_STATUS_VERSION) != null ? (int) hashMap.get(COLUMNNAME_QSYNC_TRANSFER_STATUS_VERSION) : 0);
                        cv.put(COLUMNNAME_QSYNC_KEEP_FILE_DATE_TIME_VERSION, hashMap.get(COLUMNNAME_QSYNC_KEEP_FILE_DATE_TIME_VERSION) != null ? (int) hashMap.get(COLUMNNAME_QSYNC_KEEP_FILE_DATE_TIME_VERSION) : 0);
                        cv.put(COLUMNNAME_QSYNC_UPDATE_CENTER_VERSION, hashMap.get(COLUMNNAME_QSYNC_UPDATE_CENTER_VERSION) != null ? (int) hashMap.get(COLUMNNAME_QSYNC_UPDATE_CENTER_VERSION) : 0);
                        // SQLiteDatabase.insert reports failure by returning -1, not by throwing.
                        // A row that fails to insert does not stop the loop and does not change
                        // the result.
                        db.insert(TABLENAME_GLOBALVALUETABLE, null, cv);
                    }
                }
            } catch (Exception e) {
                DebugLog.log(e);
                // No transaction wraps the inserts, so rows already inserted before an exception
                // remain in the table.
                return false;
            }
        }
        return true;
    }
}
