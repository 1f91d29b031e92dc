package com.lanmetro.common.library.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.lanmetro.debugtools.DebugLog;
import com.zendavel.sqldatabase.SQLiteOpenHelperManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Base of the table managers that share the app's database ("qrmplus_db", version 4: the name and
 * version the main app opens it with). It takes the shared lock and locked open/close from
 * SQLiteOpenHelperManager. Whichever manager opens the file first, the tables of all managers are
 * there: onCreate and onOpen create the missing ones. onUpgrade moves every table's rows across a
 * version change through the table's beforeUpgradeVersion/afterUpgradeVersion hooks.
 */
public abstract class QCL_SQLiteDatabaseManager extends SQLiteOpenHelperManager {

    private static final String DEFAULT_DATABASE_NAME = "qrmplus_db";
    private static final int DEFAULT_DATABASE_VERSION = 4;

    /** Creation statements of the tables in this database, in the order of tables(). */
    private static final String[] CREATE_TABLE_SQLS = {
            QCL_ServerListDatabase.CREATE_TABLE_SQL,
            QCL_AutoLoginServerDatabase.CREATE_TABLE_SQL,
            QCL_QgenieServerDatabase.CREATE_TABLE_SQL,
            QCL_QidInfoDatabase.CREATE_TABLE_SQL,
            QCL_CloudDeviceListDatabase.CREATE_TABLE_SQL,
            QCL_QfileServerExtraInfoDatabase.CREATE_TABLE_SQL,
            QCL_ServerProfileListDatabase.CREATE_TABLE_SQL,
            QCL_FileInfoListDatabase.CREATE_TABLE_SQL,
            QCL_AutoUploadAlbumSelectDatabase.CREATE_TABLE_SQL,
            QCL_FileUpdateCenterDatabase.CREATE_TABLE_SQL,
            QCL_GlobalValueDatabase.CREATE_TABLE_SQL
    };

    public QCL_SQLiteDatabaseManager(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public static String getDefaultDatabaseName(Context context) {
        return DEFAULT_DATABASE_NAME;
    }

    public static int getDefaultDatabaseVersion(Context context) {
        return DEFAULT_DATABASE_VERSION;
    }

    /**
     * The upgrade hooks of the tables. "serverlist" comes first and "globalvalue" last, because the
     * server list reads the security version from "globalvalue" before it drops its own table.
     */
    private static QCL_IDatabaseInterface[] tables() {
        return new QCL_IDatabaseInterface[]{
                new QCL_ServerListDatabase(),
                new QCL_AutoLoginServerDatabase(),
                new QCL_QgenieServerDatabase(),
                new QCL_QidInfoDatabase(),
                new QCL_CloudDeviceListDatabase(),
                new QCL_QfileServerExtraInfoDatabase(),
                new QCL_ServerProfileListDatabase(),
                new QCL_FileInfoListDatabase(),
                new QCL_AutoUploadAlbumSelectDatabase(),
                new QCL_FileUpdateCenterDatabase(),
                new QCL_GlobalValueDatabase()
        };
    }

    private static void createTables(SQLiteDatabase db) {
        for (String sql : CREATE_TABLE_SQLS)
            db.execSQL(sql);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        synchronized (mDatabaseLock) {
            createTables(db);
        }
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        synchronized (mDatabaseLock) {
            createTables(db);
        }
    }

    /**
     * Each table's rows are copied out and its table dropped (beforeUpgradeVersion), then the table
     * is created in its new form and the rows are put back (afterUpgradeVersion). A table whose
     * copy fails is left as it is; tables missing in the old file are created afterwards.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        DebugLog.log("onUpgrade " + oldVersion + " -> " + newVersion);
        synchronized (mDatabaseLock) {
            for (QCL_IDatabaseInterface table : tables()) {
                ArrayList<HashMap<String, Object>> backup = new ArrayList<HashMap<String, Object>>();
                try {
                    if (table.beforeUpgradeVersion(db, backup, oldVersion, newVersion))
                        table.afterUpgradeVersion(db, backup, oldVersion, newVersion);
                } catch (Exception e) {
                    DebugLog.log(e);
                }
            }
            createTables(db);
        }
    }
}
