/*
 * Defines the schema of the SyncedViewInfoTable table: one row per file entry tied to a server
 * unique id, with paths, times, NAS uid and user id, and a folder sync flag. Also implements the
 * upgrade hooks that rebuild the table. beforeUpgradeVersion copies every existing row into a list
 * of maps and drops the table. afterUpgradeVersion then runs CREATE_TABLE_SQL and reinserts those
 * maps, so the two must be called in that order with the same database and list. Columns an older
 * table lacks are skipped on read and written with defaults, which carries older schemas into the
 * current one.
 */
package com.lanmetro.common.library.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.lanmetro.common.library.database.base.QCL_QsyncBaseDatabase;
import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The nested column base class gets this table's name and column names through the overridden
 * getters at the end, and QCL_IDatabaseInterface supplies the two upgrade hooks.
 */
public class QCL_SyncedViewDatabase extends QCL_QsyncBaseDatabase.QCL_QsyncBaseDatabaseColumn implements QCL_IDatabaseInterface{

    public static final String TABLENAME_SYNCED_VIEW_TABLE = "SyncedViewInfoTable";
    public static final String COLUMNNAME_ID = "_id";

    /**
     * Each name is used by CREATE_TABLE_SQL, both upgrade hooks and the getters. After a rename,
     * beforeUpgradeVersion no longer finds the old column in an existing table, so that column's
     * values are left out of the copy.
     */
    public static final String COLUMNNAME_SERVER_UNIQUEID = "server_unique_id";
    public static final String COLUMNNAME_SERVER_NAME = "server_name";
    public static final String COLUMNNAME_FILE_NAME = "file_name";
    public static final String COLUMNNAME_EXTENSION = "extension";
    public static final String COLUMNNAME_FILE_TOTAL_SIZE = "file_size";
    public static final String COLUMNNAME_FROM_PATH = "from_path";
    public static final String COLUMNNAME_TO_PATH = "to_path";
    public static final String COLUMNNAME_CONTENT_TYPE = "content_type";
    public static final String COLUMNNAME_INSERT_TIME = "insert_time";
    public static final String COLUMNNAME_MODIFY_TIME = "modify_time";
    public static final String COLUMNNAME_COMPLETE_TIME = "complete_time";
    public static final String COLUMNNAME_LOCAL_FILE_LAST_MODIFY_TIME = "local_file_last_modify_time";
    public static final String COLUMNNAME_NASUID = "nas_uid";
    /**
     * The same spelling is matched by the view filter in
     * QCL_ServerProfileListDatabaseManager.queryByNasUid.
     */
    public static final String COLUMNNAME_NAS_USER_ID = "NasUserUid";
    public static final String COLUMNNAME_TIMEUSED = "time_used";
    public static final String COLUMNNAME_FOLDER_SYNC = "folder_sync_type";

    /**
     * "if not exists" lets the statement run harmlessly while the old table is still present.
     * server_unique_id, file_name and extension are not null, and afterUpgradeVersion meets that
     * by writing "" for missing values. _id autoincrements, so reinserted rows get new ids, and
     * folder_sync_type defaults to 0.
     */
    public static final String CREATE_TABLE_SQL = "CREATE TABLE if not exists " + TABLENAME_SYNCED_VIEW_TABLE + " ("
            + COLUMNNAME_ID + " INTEGER primary key autoincrement, "
            + COLUMNNAME_SERVER_UNIQUEID + " text not null, "
            + COLUMNNAME_SERVER_NAME + " text, "
            + COLUMNNAME_FILE_NAME + " text not null, "
            + COLUMNNAME_EXTENSION + " text not null, "
            + COLUMNNAME_FILE_TOTAL_SIZE + " text, "
            + COLUMNNAME_FROM_PATH + " text, "
            + COLUMNNAME_TO_PATH + " text, "
            + COLUMNNAME_CONTENT_TYPE + " text, "
            + COLUMNNAME_INSERT_TIME + " DATETIME, "
            + COLUMNNAME_MODIFY_TIME + " DATETIME, "
            + COLUMNNAME_COMPLETE_TIME + " DATETIME, "
            + COLUMNNAME_LOCAL_FILE_LAST_MODIFY_TIME + " DATETIME, "
            + COLUMNNAME_NASUID + " text, "
            + COLUMNNAME_NAS_USER_ID + " text, "
            + COLUMNNAME_TIMEUSED + " DATETIME, "
            + COLUMNNAME_FOLDER_SYNC + " INTEGER default 0);";


    /**
     * Ignores both version numbers. Returns false on a null argument or an exception; when the
     * read throws, the DROP below is never reached and the old table keeps its rows. Only after
     * every row has been copied does the method drop the table and return true.
     */
    @Override
    public boolean beforeUpgradeVersion(SQLiteDatabase exterSQLiteDatabase, ArrayList<HashMap<String, Object>> dataArray, int currentVersion, int newVersion) {
        if (exterSQLiteDatabase == null) return false;
        if (dataArray == null) return false;
        Cursor cursor = null;
        try {
            // Rows are re-inserted in this order without their old _id. The most recently used row
            // therefore receives the smallest new _id.
            // An older table without time_used cannot be ordered by it, so it is read unordered.
            try {
                cursor = exterSQLiteDatabase.query(TABLENAME_SYNCED_VIEW_TABLE, null, null, null, null, null, COLUMNNAME_TIMEUSED + " DESC");
            } catch (SQLiteException orderException) {
                cursor = exterSQLiteDatabase.query(TABLENAME_SYNCED_VIEW_TABLE, null, null, null, null, null, null);
            }
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        HashMap<String, Object> dataMap = new HashMap<>();
                        // A column is copied only when getColumnIndex finds it. For example, a
                        // table without folder_sync_type yields maps that lack that key, and
                        // afterUpgradeVersion then writes 0 for it.
                        if (cursor.getColumnIndex(COLUMNNAME_ID) != -1) {
                            dataMap.put(COLUMNNAME_ID, cursor.getString(cursor.getColumnIndex(COLUMNNAME_ID)));
                        }
                        if (cursor.getColumnIndex(COLUMNNAME_SERVER_UNIQUEID) != -1) {
                            dataMap.put(COLUMNNAME_SERVER_UNIQUEID, cursor.getString(cursor.getColumnIndex(COLUMNNAME_SERVER_UNIQUEID)));
                        }
                        if (cursor.getColumnIndex(COLUMNNAME_SERVER_NAME) != -1) {
                            dataMap.put(COLUMNNAME_SERVER_NAME, cursor.getString(cursor.getColumnIndex(COLUMNNAME_SERVER_NAME)));
                        }
                        if (cursor.getColumnIndex(COLUMNNAME_FILE_NAME) != -1) {
                            dataMap.put(COLUMNNAME_FILE_NAME, cursor.getString(cursor.getColumnIndex(COLUMNNAME_FILE_NAME)));
                        }
                        if (cursor.getColumnIndex(COLUMNNAME_EXTENSION) != -1) {
                            dataMap.put(COLUMNNAME_EXTENSION, cursor.getString(cursor.getColumnIndex(COLUMNNAME_EXTENSION)));
                        }
                        if (cursor.getColumnIndex(COLUMNNAME_FILE_TOTAL_SIZE) != -1) {
                            dataMap.put(COLUMNNAME_FILE_TOTAL_SIZE, cursor.getString(cursor.getColumnIndex(COLUMNNAME_FILE_TOTAL_SIZE)));
                        }
                        if (cursor.getColumnIndex(COLUMNNAME_FROM_PATH) != -1) {
                            dataMap.put(COLUMNNAME_FROM_PATH, cursor.getString(cursor.getColumnIndex(COLUMNNAME_FROM_PATH)));
                        }
                        if (cursor.getColumnIndex(COLUMNNAME_TO_PATH) != -1) {
                            dataMap.put(COLUMNNAME_TO_PATH, cursor.getString(cursor.getColumnIndex(COLUMNNAME_TO_PATH)));
                        }
                        if (cursor.getColumnIndex(COLUMNNAME_CONTENT_TYPE) != -1) {
                            dataMap.put(COLUMNNAME_CONTENT_TYPE, cursor.getString(cursor.getColumnIndex(COLUMNNAME_CONTENT_TYPE)));
                        }
                        if (cursor.getColumnIndex(COLUMNNAME_INSERT_TIME) != -1) {
                            dataMap.put(COLUMNNAME_INSERT_TIME, cursor.getString(cursor.getColumnIndex(COLUMNNAME_INSERT_TIME)));
                        }
                        if (cursor.getColumnIndex(COLUMNNAME_MODIFY_TIME) != -1) {
                            dataMap.put(COLUMNNAME_MODIFY_TIME, cursor.getString(cursor.getColumnIndex(COLUMNNAME_MODIFY_TIME)));
                        }
                        if (cursor.getColumnIndex(COLUMNNAME_COMPLETE_TIME) != -1) {
                            dataMap.put(COLUMNNAME_COMPLETE_TIME, cursor.getString(cursor.getColumnIndex(COLUMNNAME_COMPLETE_TIME)));
                        }
                        if (cursor.getColumnIndex(COLUMNNAME_LOCAL_FILE_LAST_MODIFY_TIME) != -1) {
                            dataMap.put(COLUMNNAME_LOCAL_FILE_LAST_MODIFY_TIME, cursor.getString(cursor.getColumnIndex(COLUMNNAME_LOCAL_FILE_LAST_MODIFY_TIME)));
                        }
                        if (cursor.getColumnIndex(COLUMNNAME_NASUID) != -1) {
                            dataMap.put(COLUMNNAME_NASUID, cursor.getString(cursor.getColumnIndex(COLUMNNAME_NASUID)));
                        }
                        if (cursor.getColumnIndex(COLUMNNAME_NAS_USER_ID) != -1) {
                            dataMap.put(COLUMNNAME_NAS_USER_ID, cursor.getString(cursor.getColumnIndex(COLUMNNAME_NAS_USER_ID)));
                        }
                        if (cursor.getColumnIndex(COLUMNNAME_TIMEUSED) != -1) {
                            dataMap.put(COLUMNNAME_TIMEUSED, cursor.getString(cursor.getColumnIndex(COLUMNNAME_TIMEUSED)));
                        }
                        if (cursor.getColumnIndex(COLUMNNAME_FOLDER_SYNC) != -1) {
                            // Read as an int rather than a string, so the map holds an Integer
                            // that afterUpgradeVersion casts back.
                            dataMap.put(COLUMNNAME_FOLDER_SYNC, cursor.getInt(cursor.getColumnIndex(COLUMNNAME_FOLDER_SYNC)));
                        }
                        dataArray.add(dataMap);
                        cursor.moveToNext();
                    } while (!cursor.isAfterLast());
                }
            }
            // From here on the rows exist only in dataArray, so afterUpgradeVersion must receive
            // this same list.
            exterSQLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLENAME_SYNCED_VIEW_TABLE);
        } catch (Exception e) {
            DebugLog.log(e);
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return true;
    }

    @Override
    public boolean afterUpgradeVersion(SQLiteDatabase exterSQLiteDatabase, ArrayList<HashMap<String, Object>> dataArray, int currentVersion, int newVersion) {
        if (exterSQLiteDatabase == null) return false;
        if (dataArray == null) return false;
        exterSQLiteDatabase.execSQL(CREATE_TABLE_SQL);
        if (dataArray == null) return false;
        try {
            // An empty list returns false even though the table was just created. A non-empty list
            // returns true after the loop, whatever each insert returned.
            if (dataArray != null && dataArray.size() > 0) {
                int size = dataArray.size();
                for (int i = 0; i < size; i++) {
                    HashMap<String, Object> dataMap = dataArray.get(i);
                    // Each map becomes a fresh ContentValues without _id, so new ids are assigned
                    // in list order.
                    ContentValues dataButtomDatabaseValues = new ContentValues();

                    // A missing or null value becomes "", which satisfies the not null columns.
                    // For example, a row saved before extension existed is restored with extension
                    // "". The time columns likewise get "" rather than NULL.
                    String SERVER_UNIQUEID = "";
                    if (dataMap.get(COLUMNNAME_SERVER_UNIQUEID) != null) {
                        SERVER_UNIQUEID = (String) dataMap.get(COLUMNNAME_SERVER_UNIQUEID);
                    }
                    dataButtomDatabaseValues.put(COLUMNNAME_SERVER_UNIQUEID, SERVER_UNIQUEID);

                    String SERVER_NAME = "";
                    if (dataMap.get(COLUMNNAME_SERVER_NAME) != null) {
                        SERVER_NAME = (String) dataMap.get(COLUMNNAME_SERVER_NAME);
                    }
                    dataButtomDatabaseValues.put(COLUMNNAME_SERVER_NAME, SERVER_NAME);

                    String FILE_NAME = "";
                    if (dataMap.get(COLUMNNAME_FILE_NAME) != null) {
                        FILE_NAME = (String) dataMap.get(COLUMNNAME_FILE_NAME);
                    }
                    dataButtomDatabaseValues.put(COLUMNNAME_FILE_NAME, FILE_NAME);

                    String EXTENSION = "";
                    if (dataMap.get(COLUMNNAME_EXTENSION) != null) {
                        EXTENSION = (String) dataMap.get(COLUMNNAME_EXTENSION);
                    }
                    dataButtomDatabaseValues.put(COLUMNNAME_EXTENSION, EXTENSION);

                    String FILE_SIZE = "";
                    if (dataMap.get(COLUMNNAME_FILE_TOTAL_SIZE) != null) {
                        FILE_SIZE = (String) dataMap.get(COLUMNNAME_FILE_TOTAL_SIZE);
                    }
                    dataButtomDatabaseValues.put(COLUMNNAME_FILE_TOTAL_SIZE, FILE_SIZE);

                    String FROM_PATH = "";
                    if (dataMap.get(COLUMNNAME_FROM_PATH) != null) {
                        FROM_PATH = (String) dataMap.get(COLUMNNAME_FROM_PATH);
                    }
                    dataButtomDatabaseValues.put(COLUMNNAME_FROM_PATH, FROM_PATH);

                    String TO_PATH = "";
                    if (dataMap.get(COLUMNNAME_TO_PATH) != null) {
                        TO_PATH = (String) dataMap.get(COLUMNNAME_TO_PATH);
                    }
                    dataButtomDatabaseValues.put(COLUMNNAME_TO_PATH, TO_PATH);

                    String CONTENT_TYPE = "";
                    if (dataMap.get(COLUMNNAME_CONTENT_TYPE) != null) {
                        CONTENT_TYPE = (String) dataMap.get(COLUMNNAME_CONTENT_TYPE);
                    }
                    dataButtomDatabaseValues.put(COLUMNNAME_CONTENT_TYPE, CONTENT_TYPE);

                    String INSERT_TIME = "";
                    if (dataMap.get(COLUMNNAME_INSERT_TIME) != null) {
                        INSERT_TIME = (String) dataMap.get(COLUMNNAME_INSERT_TIME);
                    }
                    dataButtomDatabaseValues.put(COLUMNNAME_INSERT_TIME, INSERT_TIME);

                    String MODIFY_TIME = "";
                    if (dataMap.get(COLUMNNAME_MODIFY_TIME) != null) {
                        MODIFY_TIME = (String) dataMap.get(COLUMNNAME_MODIFY_TIME);
                    }
                    dataButtomDatabaseValues.put(COLUMNNAME_MODIFY_TIME, MODIFY_TIME);

                    String COMPLETE_TIME = "";
                    if (dataMap.get(COLUMNNAME_COMPLETE_TIME) != null) {
                        COMPLETE_TIME = (String) dataMap.get(COLUMNNAME_COMPLETE_TIME);
                    }
                    dataButtomDatabaseValues.put(COLUMNNAME_COMPLETE_TIME, COMPLETE_TIME);
                    
                    String LOCAL_FILE_LAST_MODIFY_TIME = "";
                    if (dataMap.get(COLUMNNAME_LOCAL_FILE_LAST_MODIFY_TIME) != null) {
                        LOCAL_FILE_LAST_MODIFY_TIME = (String) dataMap.get(COLUMNNAME_LOCAL_FILE_LAST_MODIFY_TIME);
                    }
                    dataButtomDatabaseValues.put(COLUMNNAME_LOCAL_FILE_LAST_MODIFY_TIME, LOCAL_FILE_LAST_MODIFY_TIME);

                    String NASUID = "";
                    if (dataMap.get(COLUMNNAME_NASUID) != null) {
                        NASUID = (String) dataMap.get(COLUMNNAME_NASUID);
                    }
                    dataButtomDatabaseValues.put(COLUMNNAME_NASUID, NASUID);

                    String NAS_USER_ID = "";
                    if (dataMap.get(COLUMNNAME_NAS_USER_ID) != null) {
                        NAS_USER_ID = (String) dataMap.get(COLUMNNAME_NAS_USER_ID);
                    }
                    dataButtomDatabaseValues.put(COLUMNNAME_NAS_USER_ID, NAS_USER_ID);

                    String TIMEUSED = "";
                    if (dataMap.get(COLUMNNAME_TIMEUSED) != null) {
                        TIMEUSED = (String) dataMap.get(COLUMNNAME_TIMEUSED);
                    }
                    dataButtomDatabaseValues.put(COLUMNNAME_TIMEUSED, TIMEUSED);

                    // A missing flag becomes 0, matching the column default; the Integer cast
                    // relies on beforeUpgradeVersion having stored it with getInt.
                    int FOLDER_SYNC = 0;
                    if (dataMap.get(COLUMNNAME_FOLDER_SYNC) != null) {
                        FOLDER_SYNC = (Integer) dataMap.get(COLUMNNAME_FOLDER_SYNC);
                    }
                    dataButtomDatabaseValues.put(COLUMNNAME_FOLDER_SYNC, FOLDER_SYNC);


                    // insert reports a failed row by returning -1 without throwing, so the loop
                    // goes on to the next map.
                    exterSQLiteDatabase.insert(TABLENAME_SYNCED_VIEW_TABLE, null, dataButtomDatabaseValues);
                }
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return false;
    }

    /**
     * These getters return the same constants used in CREATE_TABLE_SQL, so queries built by the
     * base class address this table's actual columns.
     */
    @Override
    protected String getTableName() {
        return TABLENAME_SYNCED_VIEW_TABLE;
    }

    @Override
    protected String getCOLUMNNAME_SERVER_UNIQUEID() {
        return COLUMNNAME_SERVER_UNIQUEID;
    }

    @Override
    protected String getCOLUMNNAME_FILE_NAME() {
        return COLUMNNAME_FILE_NAME;
    }

    @Override
    protected String getCOLUMNNAME_FROM_PATH() {
        return COLUMNNAME_FROM_PATH;
    }

    @Override
    protected String getCOLUMNNAME_NASUID() {
        return COLUMNNAME_NASUID;
    }

    @Override
    protected String getCOLUMNNAME_NAS_USER_ID() {
        return COLUMNNAME_NAS_USER_ID;
    }
}
