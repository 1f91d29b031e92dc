/*
 * Manages the global value table as a store of version numbers. The table is created when the
 * database is first made and again every time it is opened. initGlobalTableValue seeds a single
 * row of zeros, or adds the global_version column to an older table. Each update method writes one
 * column of the first row the unfiltered query returns, finding that row by its _id through
 * getGlobalValueId. Each getter reads one column of the same first row. Writes open a writable
 * database and close it afterwards. On an exception they log it and close the helper, so the next
 * call reopens the database.
 */
package com.lanmetro.common.library.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanmetro.debugtools.DebugLog;

public class QCL_GlobalValueDatabaseManager extends QCL_SQLiteDatabaseManager{

    /**
     * These constants are named after the table's columns, one per column. Each getter below
     * returns the stored value of one such column.
     */
    public static final int DATABASE_VERSION = 16;
    public static final int GLOBAL_VALUE_DATABASE_VERSION  = 10;
    public static final int SECURITY_VERSION = 1;
    public static final int TRANSFER_STATUS_VERSION = 1;
    public static final int OFFLINE_FILE_INFO_DATABASE_VERSION = 8;
    public static final int MONITOR_SERVER_DATABASE_VERSION = 3;
    public static final int SERVER_PROFILE_LIST_DATABASE_VERSION = 2;
    public static final int QSYNC_LOG_DATABASE_VERSION = 2;
    public static final int QMAIL_MAILINFO_DATABASE_VERSION = 2;
    public static final int QSYNC_TRANSFER_STATUS_VERSION = 2;
    public static final int QSYNC_KEEP_FILE_DATETIME_VERSION = 1;
    public static final int QSYNC_UPDATE_CENTER_VERSION = 1;

    public QCL_GlobalValueDatabaseManager(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }
    /**
     * It passes the default database name, no cursor factory and a fixed version of 4 to the
     * superclass, rather than any of the constants above.
     */
    public QCL_GlobalValueDatabaseManager(Context context){
        super(context, getDefaultDatabaseName(context), null, 4);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // It takes the superclass's database lock, the same lock onOpen uses, so table creation
        // does not run alongside that call.
        synchronized (mDatabaseLock) {
            db.execSQL(QCL_GlobalValueDatabase.CREATE_TABLE_SQL);
        }
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        synchronized (mDatabaseLock) {
            // The table is created again on every open, so a database file that exists without
            // this table gets it back before any query runs.
            db.execSQL(QCL_GlobalValueDatabase.CREATE_TABLE_SQL);
        }
    }

    public void initGlobalTableValue(){
        DebugLog.log("initGlobalTableValue");
        Cursor cursor = null;
        try{
            cursor = query();
            // A null cursor from a failed query is treated like an empty table. Only six columns
            // are set here; the rest take their schema default of 0, and all four NOT NULL columns
            // are among the six.
            if(cursor == null || cursor.getCount() == 0){
                ContentValues cv = new ContentValues();
                cv.put(QCL_GlobalValueDatabase.COLUMNNAME_GLOBAL_VERSION, 0);
                cv.put(QCL_GlobalValueDatabase.COLUMNNAME_SECURITY_VERSION, 0);
                cv.put(QCL_GlobalValueDatabase.COLUMNNAME_DATABASE_VERSION, 0);
                cv.put(QCL_GlobalValueDatabase.COLUMNNAME_TRANSFER_STATUS_VERSION, 0);
                cv.put(QCL_GlobalValueDatabase.COLUMNNAME_OFFLINE_FILE_INFO_DATABASE_VERSION, 0);
                cv.put(QCL_GlobalValueDatabase.COLUMNNAME_MONITOR_SERVER_DATABASE_VERSION, 0);
                insert(cv);
            }else{
                // This handles a table that has rows but lacks global_version. The column is
                // added, then set to 0 in every row, because the ALTER leaves existing rows NULL.
                // The check uses the cursor opened before the ALTER.
                if(cursor.getColumnIndex(QCL_GlobalValueDatabase.COLUMNNAME_GLOBAL_VERSION) == -1){
                    insertFieldToGlobalValueDatabase(QCL_GlobalValueDatabase.COLUMNNAME_GLOBAL_VERSION);
                    ContentValues cv = new ContentValues();
                    cv.put(QCL_GlobalValueDatabase.COLUMNNAME_GLOBAL_VERSION, 0);
                    update(cv);
                }
            }
        }catch (Exception e){
            // Failures, including a failed ALTER, are printed and not rethrown. The finally block
            // still closes the cursor.
            e.printStackTrace();
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }
    }

    /**
     * It writes the value into the row whose _id getGlobalValueId returns. If the table has no
     * row, the id is an empty string, no row matches, and nothing is written. For that reason
     * initGlobalTableValue should have seeded a row first.
     */
    public void updateGlobalVersion(int version){
        DebugLog.log("updateGlobalVersion");
        try{
            SQLiteDatabase db = getWritableDatabase();
            String id = getGlobalValueId();
            ContentValues cv = new ContentValues();
            cv.put(QCL_GlobalValueDatabase.COLUMNNAME_GLOBAL_VERSION, version);
            db.update(QCL_GlobalValueDatabase.TABLENAME_GLOBALVALUETABLE, cv, QCL_GlobalValueDatabase.COLUMNNAME_ID+"=?", new String[]{id});
            // The database is closed after each write, so the next call opens it again through
            // getWritableDatabase.
            db.close();
        }catch(Exception e){
            DebugLog.log(e);
            // After a failure it closes the whole helper instead of the local handle, which may
            // never have been assigned.
            super.close();
        }
    }

    /**
     * Same steps as updateGlobalVersion, applied to security_version.
     */
    public void updateSecurityVersion(int version){
        DebugLog.log("updateSecurityVersion");
        try{
            SQLiteDatabase db = getWritableDatabase();
            String id = getGlobalValueId();
            ContentValues cv = new ContentValues();
            cv.put(QCL_GlobalValueDatabase.COLUMNNAME_SECURITY_VERSION, version);
            db.update(QCL_GlobalValueDatabase.TABLENAME_GLOBALVALUETABLE, cv, QCL_GlobalValueDatabase.COLUMNNAME_ID+"=?", new String[]{id});
            db.close();
        }catch(Exception e){
            DebugLog.log(e);
            super.close();
        }
    }

    /**
     * Same steps as updateGlobalVersion, applied to database_version.
     */
    public void updateDatabaseVersion(int version){
        DebugLog.log("updateDatabaseVersion");
        try{
            SQLiteDatabase db = getWritableDatabase();
            String id = getGlobalValueId();
            ContentValues cv = new ContentValues();
            cv.put(QCL_GlobalValueDatabase.COLUMNNAME_DATABASE_VERSION, version);
            db.update(QCL_GlobalValueDatabase.TABLENAME_GLOBALVALUETABLE, cv, QCL_GlobalValueDatabase.COLUMNNAME_ID+"=?", new String[]{id});
            db.close();
        }catch(Exception e){
            DebugLog.log(e);
            super.close();
        }
    }

    /**
     * Same steps as updateGlobalVersion, applied to transfer_status_version.
     */
    public void updateTransferStatusVersion(int version){
        DebugLog.log("updateTransferStatusVersion");
        try{
            SQLiteDatabase db = getWritableDatabase();
            String id = getGlobalValueId();
            ContentValues cv = new ContentValues();
            cv.put(QCL_GlobalValueDatabase.COLUMNNAME_TRANSFER_STATUS_VERSION, version);
            db.update(QCL_GlobalValueDatabase.TABLENAME_GLOBALVALUETABLE, cv, QCL_GlobalValueDatabase.COLUMNNAME_ID+"=?", new String[]{id});
            db.close();
        }catch(Exception e){
            DebugLog.log(e);
            super.close();
        }
    }

    /**
     * Same steps as updateGlobalVersion, applied to offline_file_info_database_version.
     */
    public void updateOfflineFileInfoDatabaseVersion(int version){
        DebugLog.log("updateOfflineFileInfoDatabaseVersion");
        try{
            SQLiteDatabase db = getWritableDatabase();
            String id = getGlobalValueId();
            ContentValues cv = new ContentValues();
            cv.put(QCL_GlobalValueDatabase.COLUMNNAME_OFFLINE_FILE_INFO_DATABASE_VERSION, version);
            db.update(QCL_GlobalValueDatabase.TABLENAME_GLOBALVALUETABLE, cv, QCL_GlobalValueDatabase.COLUMNNAME_ID+"=?", new String[]{id});
            db.close();
        }catch(Exception e){
            DebugLog.log(e);
            super.close();
        }
    }

    /**
     * Same steps as updateGlobalVersion, applied to monitor_server_version.
     */
    public void updateMonitorServerDatabaseVersion(int version){
        DebugLog.log("updateMonitorServerDatabaseVersion");
        try{
            SQLiteDatabase db = getWritableDatabase();
            String id = getGlobalValueId();
            ContentValues cv = new ContentValues();
            cv.put(QCL_GlobalValueDatabase.COLUMNNAME_MONITOR_SERVER_DATABASE_VERSION, version);
            db.update(QCL_GlobalValueDatabase.TABLENAME_GLOBALVALUETABLE, cv, QCL_GlobalValueDatabase.COLUMNNAME_ID+"=?", new String[]{id});
            db.close();
        }catch(Exception e){
            DebugLog.log(e);
            super.close();
        }
    }

    /**
     * Same steps as updateGlobalVersion, applied to server_profile_list_version.
     */
    public void updateServerProfileListDatabaseVersion(int version){
        DebugLog.log("updateServerProfileListDatabaseVersion");
        try{
            SQLiteDatabase db = getWritableDatabase();
            String id = getGlobalValueId();
            ContentValues cv = new ContentValues();
            cv.put(QCL_GlobalValueDatabase.COLUMNNAME_SERVER_PROFILE_LIST_DATABASE_VERSION, version);
            db.update(QCL_GlobalValueDatabase.TABLENAME_GLOBALVALUETABLE, cv, QCL_GlobalValueDatabase.COLUMNNAME_ID+"=?", new String[]{id});
            db.close();
        }catch(Exception e){
            DebugLog.log(e);
            super.close();
        }
    }

    /**
     * It returns the first row's _id as text. It returns an empty string when the query failed,
     * the table is empty, or reading the id throws.
     */
    public String getGlobalValueId(){
        String id = "";
        Cursor cursor = query();
        if(cursor != null){
            try{
                if(cursor.moveToFirst()){
                    id = String.valueOf(cursor.getInt(cursor.getColumnIndex(QCL_GlobalValueDatabase.COLUMNNAME_ID)));
                }
            }catch(Exception e){
                DebugLog.log(e);
            }finally{
                cursor.close();
            }
        }
        return id;
    }

    /**
     * It deletes only the row whose _id equals the given text, then closes the database.
     */
    public void delete(String id){
        try{
            SQLiteDatabase db = getWritableDatabase();
            db.delete(QCL_GlobalValueDatabase.TABLENAME_GLOBALVALUETABLE, QCL_GlobalValueDatabase.COLUMNNAME_ID+"=?", new String[]{id});
            db.close();
        }catch(Exception e){
            DebugLog.log(e);
            super.close();
        }
    }

    /**
     * It inserts whatever columns the caller puts in cv. Any NOT NULL column without a default
     * must be included, or the insert fails.
     */
    public void insert(ContentValues cv){
        try{
            SQLiteDatabase db = getWritableDatabase();
            db.insert(QCL_GlobalValueDatabase.TABLENAME_GLOBALVALUETABLE, null, cv);
            db.close();
        }catch(Exception e){
            DebugLog.log(e);
            super.close();
        }
    }

    /**
     * With no WHERE clause, the values are written to every row in the table, not just the first
     * one.
     */
    private void update(ContentValues cv){
        try{
            SQLiteDatabase db = getWritableDatabase();
            db.update(QCL_GlobalValueDatabase.TABLENAME_GLOBALVALUETABLE, cv, null, null);
            db.close();
        }catch(Exception e){
            DebugLog.log(e);
            super.close();
        }
    }

    /**
     * The returned cursor covers all rows, and the caller must close it.
     */
    public Cursor query(){
        return query(null);
    }

    /**
     * A null id selects every row; any other id selects the row with that _id. It returns null
     * when opening or querying throws, so every caller must check for null.
     */
    public Cursor query(String id){
        Cursor cursor = null;
        try{
            SQLiteDatabase db = getReadableDatabase();
            if(id == null){
                cursor = db.query(QCL_GlobalValueDatabase.TABLENAME_GLOBALVALUETABLE, null, null, null, null, null, null);
            } else{
                cursor = db.query(QCL_GlobalValueDatabase.TABLENAME_GLOBALVALUETABLE, null, QCL_GlobalValueDatabase.COLUMNNAME_ID+"=?", new String[]{id}, null, null, null);
            }
        }catch(Exception e){
            DebugLog.log(e);
            super.close();
        }
        return cursor;
    }

    /**
     * The field name is placed directly into the SQL text, so only the table's own column-name
     * constants should be passed. The new INTEGER column has no default, so existing rows hold
     * NULL in it. There is no try block here, so errors reach the caller.
     */
    private void insertFieldToGlobalValueDatabase(String fieldName){
        SQLiteDatabase db = getReadableDatabase();
        db.execSQL(String.format("alter table %s add %s %s", QCL_GlobalValueDatabase.TABLENAME_GLOBALVALUETABLE, fieldName, "INTEGER"));
    }

    /**
     * It reads global_version from the first row. It returns 0 when the query failed, the table is
     * empty, or reading throws. A NULL cell also reads as 0 through getInt.
     */
    public int getGlobalVersion(){
        int version = 0;
        Cursor cursor = query();
        if(cursor != null){
            try{
                if(cursor.moveToFirst()){
                    version = cursor.getInt(cursor.getColumnIndex(QCL_GlobalValueDatabase.COLUMNNAME_GLOBAL_VERSION));
                }
            }catch(Exception e){
                DebugLog.log(e);
            }finally{
                cursor.close();
            }
        }
        return version;
    }

    /**
     * Same as getGlobalVersion, for security_version.
     */
    public int getSecurityVersion(){
        int version = 0;
        Cursor cursor = query();
        if(cursor != null){
            try{
                if(cursor.moveToFirst()){
                    version = cursor.getInt(cursor.getColumnIndex(QCL_GlobalValueDatabase.COLUMNNAME_SECURITY_VERSION));
                }
            }catch(Exception e){
                DebugLog.log(e);
            }finally{
                cursor.close();
            }
        }
        return version;
    }

    /**
     * Same as getGlobalVersion, for database_version.
     */
    public int getDatabaseVersion(){
        int version = 0;
        Cursor cursor = query();
        if(cursor != null){
            try{
                if(cursor.moveToFirst()){
                    version = cursor.getInt(cursor.getColumnIndex(QCL_GlobalValueDatabase.COLUMNNAME_DATABASE_VERSION));
                }
            }catch(Exception e){
                DebugLog.log(e);
            }finally{
                cursor.close();
            }
        }
        return version;
    }

    /**
     * Same as getGlobalVersion, for transfer_status_version.
     */
    public int getTransferStatusVersion(){
        int version = 0;
        Cursor cursor = query();
        if(cursor != null){
            try{
                if(cursor.moveToFirst()){
                    version = cursor.getInt(cursor.getColumnIndex(QCL_GlobalValueDatabase.COLUMNNAME_TRANSFER_STATUS_VERSION));
                }
            }catch(Exception e){
                DebugLog.log(e);
            }finally{
                cursor.close();
            }
        }
        return version;
    }

    /**
     * Same as getGlobalVersion, for offline_file_info_database_version.
     */
    public int getOfflineFileInfoDatabaseVersion(){
        int version = 0;
        Cursor cursor = query();
        if(cursor != null){
            try{
                if(cursor.moveToFirst()){
                    version = cursor.getInt(cursor.getColumnIndex(QCL_GlobalValueDatabase.COLUMNNAME_OFFLINE_FILE_INFO_DATABASE_VERSION));
                }
            }catch(Exception e){
                DebugLog.log(e);
            }finally{
                cursor.close();
            }
        }
        return version;
    }

    /**
     * Same as getGlobalVersion, for monitor_server_version.
     */
    public int getMonitorServerDatabaseVersion(){
        int version = 0;
        Cursor cursor = query();
        if(cursor != null){
            try{
                if(cursor.moveToFirst()){
                    version = cursor.getInt(cursor.getColumnIndex(QCL_GlobalValueDatabase.COLUMNNAME_MONITOR_SERVER_DATABASE_VERSION));
                }
            }catch(Exception e){
                DebugLog.log(e);
            }finally{
                cursor.close();
            }
        }
        return version;
    }

    /**
     * Same as getGlobalVersion, for server_profile_list_version.
     */
    public int getServerProfileListDatabaseVersion(){
        int version = 0;
        Cursor cursor = query();
        if(cursor != null){
            try{
                if(cursor.moveToFirst()){
                    version = cursor.getInt(cursor.getColumnIndex(QCL_GlobalValueDatabase.COLUMNNAME_SERVER_PROFILE_LIST_DATABASE_VERSION));
                }
            }catch(Exception e){
                DebugLog.log(e);
            }finally{
                cursor.close();
            }
        }
        return version;
    }

    /**
     * This looks up any column by name and returns 0 when the table lacks it, instead of reading
     * index -1. For example, passing "qsync_log_version" returns that column's value from the
     * first row, or 0 on an older table without it.
     */
    public int getDatabaseVersion(String fildValue){
        int version = 0;
        Cursor cursor = query();
        if(cursor != null){
            try{
                if(cursor.moveToFirst()){
                    if(cursor.getColumnIndex(fildValue) != -1) {
                        version = cursor.getInt(cursor.getColumnIndex(fildValue));
                    }
                }
            }catch(Exception e){
                DebugLog.log(e);
            }finally{
                cursor.close();
            }
        }
        return version;
    }
}
