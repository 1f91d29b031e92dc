/*
 * Describes the FileUpdateCenter table: its name, its public column-name constants and its CREATE
 * statement, which QCL_FileUpdateCenterDatabaseManager repeats as a literal in onCreate and
 * onOpen. The protected getters hand the table name and five column names to the
 * QCL_QsyncBaseDatabase.QCL_QsyncBaseDatabaseColumn base type. The manager passes a new instance
 * of this class to its base delete helper, so that helper can resolve those names. Both upgrade
 * hooks return false without reading the database or backupData.
 */
package com.lanmetro.common.library.database;

import android.database.sqlite.SQLiteDatabase;

import com.lanmetro.common.library.database.base.QCL_QsyncBaseDatabase;

import java.util.ArrayList;
import java.util.HashMap;

public final class QCL_FileUpdateCenterDatabase extends QCL_QsyncBaseDatabase.QCL_QsyncBaseDatabaseColumn implements QCL_IDatabaseInterface {
    /**
     * The same name is also written literally into the manager's create statement, so renaming it
     * here alone would leave onCreate creating the old name.
     */
    public final static String TABLENAME = "FileUpdateCenter";

    public final static String COLUMNNAME_ID = "_id";
    public final static String COLUMNNAME_SERVER_UNIQUEID = "server_unique_id";
    public final static String COLUMNNAME_SERVER_NAME = "server_name";
    public final static String COLUMNNAME_FILE_NAME = "file_name";
    public final static String COLUMNNAME_EXTENSION = "extension";
    public final static String COLUMNNAME_FILE_TOTAL_SIZE = "file_size";
    public final static String COLUMNNAME_FROM_PATH = "from_path";
    public final static String COLUMNNAME_TO_PATH = "to_path";
    public final static String COLUMNNAME_DISPLAY_PATH = "display_path";
    public final static String COLUMNNAME_TASK_TODO = "task_todo";
    public final static String COLUMNNAME_ACTION_TYPE = "action_type";
    public final static String COLUMNNAME_ACTION_DISPLAY = "action_display";
    public final static String COLUMNNAME_CONTENT_TYPE = "content_type";
    public final static String COLUMNNAME_COMPLETE_TIME = "complete_time";
    public final static String COLUMNNAME_UPDATE_AT = "update_at";
    public final static String COLUMNNAME_NASUID = "nas_uid";
    /**
     * Stored as NasUserUid, the only mixed-case column here; the constant must keep that spelling
     * to match the created table.
     */
    public final static String COLUMNNAME_NAS_USER_ID = "NasUserUid";

    /**
     * Takes 0 when an insert leaves it out.
     */
    public final static String COLUMNNAME_FOLDER_SYNC = "folder_sync_type";

    /**
     * Only server_unique_id, file_name and extension are NOT NULL. action_type, action_display,
     * update_at and folder_sync_type are INTEGER, and the last two default to 0.
     */
    public final static String CREATE_TABLE_SQL = "CREATE TABLE if not exists " + TABLENAME + " ("
            + COLUMNNAME_ID + " INTEGER primary key autoincrement, "
            + COLUMNNAME_SERVER_UNIQUEID + " text not null, "
            + COLUMNNAME_SERVER_NAME + " text, "
            + COLUMNNAME_FILE_NAME + " text not null, "
            + COLUMNNAME_EXTENSION + " text not null, "
            + COLUMNNAME_FILE_TOTAL_SIZE + " text, "

            + COLUMNNAME_FROM_PATH + " text, "
            + COLUMNNAME_TO_PATH + " text, "
            + COLUMNNAME_DISPLAY_PATH + " text, "
            + COLUMNNAME_TASK_TODO + " text, "

            + COLUMNNAME_ACTION_TYPE + " INTEGER, "
            + COLUMNNAME_ACTION_DISPLAY + " INTEGER, "
            + COLUMNNAME_CONTENT_TYPE + " text, "
            + COLUMNNAME_COMPLETE_TIME + " DATETIME, "
            + COLUMNNAME_UPDATE_AT + " INTEGER default 0, "
            + COLUMNNAME_NASUID + " text, "
            + COLUMNNAME_NAS_USER_ID + " text, "
            + COLUMNNAME_FOLDER_SYNC + " INTEGER default 0"
            + ");";

    /**
     * Leaves the table as it is and saves no rows into backupData.
     */
    @Override
    public boolean beforeUpgradeVersion(SQLiteDatabase database, ArrayList<HashMap<String, Object>> backupData, int oldVersion, int newVersion) {

        return false;
    }

    @Override
    public boolean afterUpgradeVersion(SQLiteDatabase database, ArrayList<HashMap<String, Object>> backupData, int oldVersion, int newVersion) {

        return false;
    }

    /**
     * Names the table that the base class's shared helpers act on.
     */
    @Override
    protected String getTableName() {
        return TABLENAME;
    }

    /**
     * Each column getter returns the matching constant above, so the base class works with exactly
     * the names in CREATE_TABLE_SQL.
     */
    @Override
    protected String getCOLUMNNAME_SERVER_UNIQUEID() {
        return COLUMNNAME_SERVER_UNIQUEID;
    }

    @Override
    protected String getCOLUMNNAME_NAS_USER_ID() { return COLUMNNAME_NAS_USER_ID; }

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
}
