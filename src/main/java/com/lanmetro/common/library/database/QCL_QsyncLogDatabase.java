/*
 * Holds the schema of a table whose rows carry file paths, a size, an action code, a folder flag,
 * device, NAS and server ids and a sync type, and migrates that table between schema versions. The
 * upgrade entry point moves forward from oldVersion through a switch whose cases fall through.
 * From version 0 it copies every row into the caller's list of maps, drops the table, recreates it
 * and reinserts the rows. From version 1, or straight after that step, it rebuilds the table by
 * rename, create, copy and drop. Each step runs in its own transaction on the passed database, and
 * the two copy helpers share data only through that list.
 */
package com.lanmetro.common.library.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements the database interface for this one table and keeps no instance state, so all
 * migration data passes through the method arguments.
 */
public class QCL_QsyncLogDatabase implements QCL_IDatabaseInterface {
    /********* TABLE :begin *********/
    public static final String TABLENAME = "qsynclog";//db table
    public static final String COLUMNNAME_ID = "_id";//db column name
    public static final String COLUMNNAME_LOGID = "log_id";//db column name
    public static final String COLUMNNAME_USER = "user";//db column name
    public static final String COLUMNNAME_OLD_FILEPATH = "old_filepath";//old file path db column name
    public static final String COLUMNNAME_FILEPATH = "filepath";//file path db column name
    public static final String COLUMNNAME_FILE_LOCALPATH = "file_local_path";//local file path db column name
    public static final String COLUMNNAME_DISPLAYPATH = "display_path";//display path db column name
    /**
     * Declared as text in both table definitions, yet the migration writes it from a long, so
     * SQLite's text affinity stores a value such as 2048 as the text "2048".
     */
    public static final String COLUMNNAME_FILE_TOTAL_SIZE = "file_size";//db column name
    public static final String COLUMNNAME_ACTION = "action";//db column name
    public static final String COLUMNNAME_IS_FOLDER = "is_folder";//for local file, 0:file, 1:folder
    public static final String COLUMNNAME_DEVICE = "device";//db column name
    public static final String COLUMNNAME_NASUID = "nas_uid";//db column name
    public static final String COLUMNNAME_NAS_USER_ID = "NasUserUid";//NAS (target) user id, db column name
    public static final String COLUMNNAME_SYNC_TYPE = "sync_type";//sync type
    public static final String COLUMNNAME_SERVER_UNIQUE_ID = "server_uid";//server unique id

    /********* TABLE :end *********/

    public static final String CREATE_TABLE_SQL = "CREATE TABLE if not exists " + TABLENAME + " (" +
            COLUMNNAME_ID + " INTEGER primary key autoincrement, " +
            COLUMNNAME_LOGID + " INTEGER, " +
            COLUMNNAME_USER + " text, " +
            COLUMNNAME_OLD_FILEPATH + " text, " +
            COLUMNNAME_FILEPATH + " text, " +
            COLUMNNAME_FILE_LOCALPATH + " text, " +
            COLUMNNAME_DISPLAYPATH + " text, " +
            COLUMNNAME_FILE_TOTAL_SIZE + " text, " +
            COLUMNNAME_ACTION + " INTEGER, " +
            COLUMNNAME_IS_FOLDER + " INTEGER DEFAULT 0, " +
            COLUMNNAME_DEVICE + " text, " +
            COLUMNNAME_NASUID + " text, " +
            COLUMNNAME_NAS_USER_ID + " text, " +
            COLUMNNAME_SERVER_UNIQUE_ID + " text, " +
            COLUMNNAME_SYNC_TYPE + " INTEGER );";

    /**
     * Always returns true, even when a step fails and is rolled back, so the result does not tell
     * success from failure. oldVersion picks the first case and the switch falls through, so
     * upgrading a version 0 database to version 2 runs both steps in order. Version 0 with
     * dbVersion 0 or less does nothing. Version 1 with dbVersion 1 does nothing, and any other
     * oldVersion matches no case.
     */
    @Override
    public boolean beforeUpgradeVersion(SQLiteDatabase sqLiteDatabase,
            ArrayList<HashMap<String, Object>> tempList, int oldVersion,
            int dbVersion) {
        boolean ret = true;
        switch (oldVersion) {
            case 0:
                // Returning here also skips the version 1 step below, which would not apply anyway
                // because dbVersion is at most 0.
                if(dbVersion <= 0) return  ret;
                // Rebuild the table from scratch, keeping the existing rows
                sqLiteDatabase.beginTransaction();
                try {
                    // The recreate step runs only when the copy step reports success. If the copy
                    // returns false, because the list is null or the query failed, the table is
                    // left as it was.
                    if(beforeUpgradeVersionPrev(sqLiteDatabase, tempList, oldVersion, dbVersion)){
                        afterUpgradeVersionPrev(sqLiteDatabase, tempList, oldVersion, dbVersion);
                    }
                    // endTransaction in the finally block commits only a transaction marked here.
                    // Any throw skips this line, so endTransaction rolls back the drop and the
                    // recreate together.
                    sqLiteDatabase.setTransactionSuccessful();
                } catch (Throwable e) {
                    DebugLog.log("onUpgrade, " + e.getMessage());
                    // The finally block still runs before this return. The return also stops the
                    // fall-through, so the version 1 rebuild is never attempted on a table whose
                    // first step was rolled back.
                    return true;
                } finally {
                    sqLiteDatabase.endTransaction();
                }
            // Reached directly for oldVersion 1 and by fall-through from case 0, since that case
            // has no break.
            case 1:
                if (dbVersion > 1) {
                    sqLiteDatabase.beginTransaction();
                    try {
                        // The helper rethrows SQLException into the catch below. The transaction
                        // is then left unmarked, so the rename, create and copy are all undone.
                        upgradeDatabaseToVersion2(sqLiteDatabase);
                        sqLiteDatabase.setTransactionSuccessful();
                    } catch (Throwable e) {
                        DebugLog.log("onUpgrade, " + e.getMessage());
                        return true;
                    } finally {
                        sqLiteDatabase.endTransaction();
                    }
                }
        }

        return ret;
    }

    /**
     * Rebuilds the table by rename, create, copy and drop, keeping the _id values. SQLException is
     * logged here and rethrown, so the caller's catch sees it and the caller's transaction is
     * rolled back.
     */
    private void upgradeDatabaseToVersion2(SQLiteDatabase db) {
        try {
            // Renaming first frees the table name for the new definition. If a table with this
            // temporary name already exists, the rename throws and nothing after it runs.
            String tempTableName = TABLENAME + "_temp_table";
            db.execSQL("ALTER TABLE " + TABLENAME + " RENAME TO " + tempTableName);

            // Same columns as CREATE_TABLE_SQL, but with server_uid placed before nas_uid. The
            // copy below names its columns on both sides, so column order does not change which
            // value lands where.
            db.execSQL("CREATE TABLE if not exists " + TABLENAME + " (" +
                    COLUMNNAME_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    COLUMNNAME_LOGID + " INTEGER, " +
                    COLUMNNAME_USER + " text, " +
                    COLUMNNAME_OLD_FILEPATH + " text, " +
                    COLUMNNAME_FILEPATH + " text, " +
                    COLUMNNAME_FILE_LOCALPATH + " text, " +
                    COLUMNNAME_DISPLAYPATH + " TEXT, " +
                    COLUMNNAME_FILE_TOTAL_SIZE + " text, " +
                    COLUMNNAME_ACTION + " INTEGER, " +
                    COLUMNNAME_IS_FOLDER + " INTEGER DEFAULT 0, " +
                    COLUMNNAME_DEVICE + " text, " +
                    COLUMNNAME_SERVER_UNIQUE_ID + " text, " +
                    COLUMNNAME_NASUID + " text, " +
                    COLUMNNAME_NAS_USER_ID + " text, " +
                    COLUMNNAME_SYNC_TYPE + " INTEGER)");

            // Because _id is inserted explicitly into an AUTOINCREMENT column, SQLite keeps ids
            // assigned later above the largest id copied here.
            String insertTempTableSql = "INSERT INTO " + TABLENAME +
                    " (" + COLUMNNAME_ID + ", "
                    + COLUMNNAME_LOGID + ", "
                    + COLUMNNAME_USER + ", "
                    + COLUMNNAME_OLD_FILEPATH + ", "
                    + COLUMNNAME_FILEPATH + ", "
                    + COLUMNNAME_FILE_LOCALPATH + ", "
                    + COLUMNNAME_FILE_TOTAL_SIZE + ", "
                    + COLUMNNAME_ACTION + ", "
                    + COLUMNNAME_IS_FOLDER + ", "
                    + COLUMNNAME_DEVICE + ", "
                    + COLUMNNAME_SERVER_UNIQUE_ID + ", "
                    + COLUMNNAME_NASUID + ", "
                    + COLUMNNAME_NAS_USER_ID + ", "
                    + COLUMNNAME_SYNC_TYPE + ") "
                    + "SELECT " + COLUMNNAME_ID + ", "
                    + COLUMNNAME_LOGID + ", "
                    + COLUMNNAME_USER + ", "
                    + COLUMNNAME_OLD_FILEPATH + ", "
                    + COLUMNNAME_FILEPATH + ", "
                    + COLUMNNAME_FILE_LOCALPATH + ", "
                    + COLUMNNAME_FILE_TOTAL_SIZE + ", "
                    + COLUMNNAME_ACTION + ", "
                    + COLUMNNAME_IS_FOLDER + ", "
                    + COLUMNNAME_DEVICE + ", "
                    + COLUMNNAME_SERVER_UNIQUE_ID + ", "
                    + COLUMNNAME_NASUID + ", "
                    + COLUMNNAME_NAS_USER_ID + ", "
                    + COLUMNNAME_SYNC_TYPE + " FROM "
                    + tempTableName;
            db.execSQL(insertTempTableSql);
            // Runs only after the copy has succeeded. A failed copy throws before this line, and
            // the caller's rollback then restores the renamed table under its old name.
            db.execSQL("DROP TABLE " + tempTableName);
        } catch (SQLException e) {
            e.printStackTrace();
            throw e;
        }
    }

    @Override
    public boolean afterUpgradeVersion(SQLiteDatabase sqLiteDatabase,
            ArrayList<HashMap<String, Object>> tempList, int oldVersion,
            int dbVersion) {

        // Does no work and always reports false; all migration happens inside
        // beforeUpgradeVersion.
        return false;
    }

    /**
     * Reads every row into tempList as one map per row, then drops the table, and returns true
     * only when both succeed. A key is added only for a column the cursor actually has, so a table
     * built by an older schema with fewer columns still copies. afterUpgradeVersionPrev fills in
     * the absent keys with defaults. _id is never read, so ids are not carried over. Returns false
     * without touching the table when either argument is null.
     */
    public boolean beforeUpgradeVersionPrev(SQLiteDatabase sqLiteDatabase,
            ArrayList<HashMap<String, Object>> tempList, int oldVersion,
            int dbVersion) {
        if (sqLiteDatabase == null || tempList == null) {
            return false;
        }
        Cursor cursor = null;
        try {
            cursor = sqLiteDatabase.query(TABLENAME,
                    null,
                    null,
                    null, null, null, null);
            if (cursor != null) {
                // moveToFirst is false on an empty table. No maps are added, but the table is
                // still dropped and true is returned.
                if (cursor.moveToFirst()) {
                    do {
                        HashMap<String, Object> itemInfo = new HashMap<String, Object>();
                        if (cursor.getColumnIndex(COLUMNNAME_LOGID) != -1) {
                            itemInfo.put(COLUMNNAME_LOGID, cursor.getInt(cursor.getColumnIndex(COLUMNNAME_LOGID)));
                        }
                        if (cursor.getColumnIndex(COLUMNNAME_USER) != -1) {
                            // A NULL in a text column goes into the map as whatever getString
                            // yields. afterUpgradeVersionPrev writes an empty string for a null
                            // map value.
                            itemInfo.put(COLUMNNAME_USER, cursor.getString(cursor.getColumnIndex(COLUMNNAME_USER)));
                        }
                        if (cursor.getColumnIndex(COLUMNNAME_OLD_FILEPATH) != -1) {
                            itemInfo.put(COLUMNNAME_OLD_FILEPATH, cursor.getString(cursor.getColumnIndex(COLUMNNAME_OLD_FILEPATH)));
                        }
                        if (cursor.getColumnIndex(COLUMNNAME_FILEPATH) != -1) {
                            itemInfo.put(COLUMNNAME_FILEPATH, cursor.getString(cursor.getColumnIndex(COLUMNNAME_FILEPATH)));
                        }
                        if (cursor.getColumnIndex(COLUMNNAME_FILE_LOCALPATH) != -1) {
                            itemInfo.put(COLUMNNAME_FILE_LOCALPATH, cursor.getString(cursor.getColumnIndex(COLUMNNAME_FILE_LOCALPATH)));
                        }
                        if (cursor.getColumnIndex(COLUMNNAME_FILE_TOTAL_SIZE) != -1) {
                            // file_size is a text column but is read and rewritten as a long. A
                            // stored "2048" comes back as the long 2048, and text that is not a
                            // number reads as 0.
                            itemInfo.put(COLUMNNAME_FILE_TOTAL_SIZE, cursor.getLong(cursor.getColumnIndex(COLUMNNAME_FILE_TOTAL_SIZE)));
                        }
                        if (cursor.getColumnIndex(COLUMNNAME_ACTION) != -1) {
                            itemInfo.put(COLUMNNAME_ACTION, cursor.getInt(cursor.getColumnIndex(COLUMNNAME_ACTION)));
                        }
                        if (cursor.getColumnIndex(COLUMNNAME_IS_FOLDER) != -1) {
                            itemInfo.put(COLUMNNAME_IS_FOLDER, cursor.getInt(cursor.getColumnIndex(COLUMNNAME_IS_FOLDER)));
                        }
                        if (cursor.getColumnIndex(COLUMNNAME_DEVICE) != -1) {
                            itemInfo.put(COLUMNNAME_DEVICE, cursor.getString(cursor.getColumnIndex(COLUMNNAME_DEVICE)));
                        }
                        if (cursor.getColumnIndex(COLUMNNAME_NASUID) != -1) {
                            itemInfo.put(COLUMNNAME_NASUID, cursor.getString(cursor.getColumnIndex(COLUMNNAME_NASUID)));
                        }
                        if (cursor.getColumnIndex(COLUMNNAME_NAS_USER_ID) != -1) {
                            itemInfo.put(COLUMNNAME_NAS_USER_ID, cursor.getString(cursor.getColumnIndex(COLUMNNAME_NAS_USER_ID)));
                        }

                        if (cursor.getColumnIndex(COLUMNNAME_SYNC_TYPE) != -1) {
                            int iData = cursor
                                    .getInt(cursor
                                            .getColumnIndex(COLUMNNAME_SYNC_TYPE));
                            itemInfo.put(COLUMNNAME_SYNC_TYPE, iData);
                        }
                        if (cursor.getColumnIndex(COLUMNNAME_SERVER_UNIQUE_ID) != -1) {//server unique id
                            itemInfo.put(COLUMNNAME_SERVER_UNIQUE_ID, cursor.getString(cursor.getColumnIndex(COLUMNNAME_SERVER_UNIQUE_ID)));
                        }
                        // Rows are appended without clearing the caller's list first, so any
                        // entries already in it are reinserted along with these.
                        tempList.add(itemInfo);
                    } while (cursor.moveToNext());
                }
            }
            // Runs only once every row is held in tempList. Until the caller's transaction
            // commits, this drop can still be rolled back.
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLENAME);
            return true;
        } catch (Exception e) {
            DebugLog.log(e);
            // Returns false on a failed query or drop. Rows gathered so far stay in tempList, but
            // the caller then skips the reinsert.
            return false;
        } finally {
            if (cursor != null) {
                // Closing in finally releases the cursor on every path, including the return from
                // the catch.
                cursor.close();
            }

        }
    }

    /**
     * Recreates the table from CREATE_TABLE_SQL and inserts one row per map in tempList, in list
     * order. Each column gets the map's value. When the key is absent or null, it gets 0 for
     * numeric columns and an empty string for text ones, so every listed column is filled. _id is
     * left out, so the table assigns new ids by autoincrement. An empty list leaves a new empty
     * table and returns true.
     */
    public boolean afterUpgradeVersionPrev(SQLiteDatabase sqLiteDatabase,
            ArrayList<HashMap<String, Object>> tempList, int oldVersion,
            int dbVersion) {
        if (sqLiteDatabase == null || tempList == null) {
            return false;
        }
        // Because of "if not exists", when the table was never dropped the rows are added to the
        // existing table.
        sqLiteDatabase.execSQL(CREATE_TABLE_SQL);
        if (tempList != null) {
            try {
                // Guards the do-while, which would otherwise read index 0 of an empty list before
                // checking the size.
                if (tempList.size() > 0) {
                    int count = 0;
                    do {
                        HashMap<String, Object> itemInfo = tempList.get(count);
                        ContentValues value = new ContentValues();

                        int logId = 0;
                        if (itemInfo.get(COLUMNNAME_LOGID) != null) {
                            // The Integer casts match the boxed values beforeUpgradeVersionPrev
                            // stores from getInt. A map filled elsewhere with another number type
                            // would throw ClassCastException here, which the catch below takes.
                            logId = (Integer) itemInfo.get(COLUMNNAME_LOGID);
                        }
                        value.put(COLUMNNAME_LOGID, logId);
                        String user = "";
                        if (itemInfo.get(COLUMNNAME_USER) != null) {
                            user = (String) itemInfo.get(COLUMNNAME_USER);
                        }
                        value.put(COLUMNNAME_USER, user);
                        String oldFilePath = "";
                        if (itemInfo.get(COLUMNNAME_OLD_FILEPATH) != null) {
                            oldFilePath = (String) itemInfo.get(COLUMNNAME_OLD_FILEPATH);
                        }
                        value.put(COLUMNNAME_OLD_FILEPATH, oldFilePath);
                        String filePath = "";
                        if (itemInfo.get(COLUMNNAME_FILEPATH) != null) {
                            filePath = (String) itemInfo.get(COLUMNNAME_FILEPATH);
                        }
                        value.put(COLUMNNAME_FILEPATH, filePath);
                        String fileLocalPath = "";
                        if (itemInfo.get(COLUMNNAME_FILE_LOCALPATH) != null) {
                            fileLocalPath = (String) itemInfo.get(COLUMNNAME_FILE_LOCALPATH);
                        }
                        value.put(COLUMNNAME_FILE_LOCALPATH, fileLocalPath);
                        long fileSize = 0;
                        if (itemInfo.get(COLUMNNAME_FILE_TOTAL_SIZE) != null) {
                            // Read through Number rather than cast to Long, so either an Integer
                            // or a Long in the map converts. For example, Integer 512 becomes
                            // 512L.
                            fileSize = ((Number) itemInfo.get(COLUMNNAME_FILE_TOTAL_SIZE)).longValue();
                        }
                        value.put(COLUMNNAME_FILE_TOTAL_SIZE, fileSize);
                        int action = 0;
                        if (itemInfo.get(COLUMNNAME_ACTION) != null) {
                            action = (Integer) itemInfo.get(COLUMNNAME_ACTION);
                        }
                        value.put(COLUMNNAME_ACTION, action);
                        int isFolder = 0;
                        if (itemInfo.get(COLUMNNAME_IS_FOLDER) != null) {
                            isFolder = (Integer) itemInfo.get(COLUMNNAME_IS_FOLDER);
                        }
                        value.put(COLUMNNAME_IS_FOLDER, isFolder);
                        String device = "";
                        if (itemInfo.get(COLUMNNAME_DEVICE) != null) {
                            device = (String) itemInfo.get(COLUMNNAME_DEVICE);
                        }
                        value.put(COLUMNNAME_DEVICE, device);
                        String nasUid = "";
                        if (itemInfo.get(COLUMNNAME_NASUID) != null) {
                            nasUid = (String) itemInfo.get(COLUMNNAME_NASUID);
                        }
                        value.put(COLUMNNAME_NASUID, nasUid);
                        String nasUserUid = "";
                        if (itemInfo.get(COLUMNNAME_NAS_USER_ID) != null) {
                            nasUserUid = (String) itemInfo.get(COLUMNNAME_NAS_USER_ID);
                        }
                        value.put(COLUMNNAME_NAS_USER_ID, nasUserUid);
                        int syncType = 0;
                        if (itemInfo.get(COLUMNNAME_SYNC_TYPE) != null) {
                            syncType = (Integer) itemInfo
                                    .get(COLUMNNAME_SYNC_TYPE);
                        }
                        value.put(COLUMNNAME_SYNC_TYPE, syncType);
                        String serverUniqueId = "";
                        if (itemInfo.get(COLUMNNAME_SERVER_UNIQUE_ID) != null) {
                            serverUniqueId = (String) itemInfo.get(COLUMNNAME_SERVER_UNIQUE_ID);
                        }
                        value.put(COLUMNNAME_SERVER_UNIQUE_ID, serverUniqueId);

                        // insert reports a failed row by returning -1 rather than throwing. Only
                        // exceptions from the map reads and casts reach the catch below.
                        sqLiteDatabase.insert(TABLENAME, null, value);
                        count++;
                    } while (count < tempList.size());

                }
            } catch (Exception e) {
                DebugLog.log(e);
                // Processing stops at the failing map, and rows inserted before it are not removed
                // here.
                return false;
            }
        }
        return true;
    }

}
