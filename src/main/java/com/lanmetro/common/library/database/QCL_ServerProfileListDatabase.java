/*
 * Defines the serverProfileList table and hands its upgrade to the generic helpers. They copy
 * every column out as text, drop the table, recreate it and put the rows back, _id included.
 * Because unique_id is not null and UNIQUE, a backed-up row lacking it, or repeating one, fails to
 * insert and makes afterUpgradeVersion return false.
 */
package com.lanmetro.common.library.database;

import android.database.sqlite.SQLiteDatabase;

import com.lanmetro.common.library.database.util.QCL_DatabaseUtil;

import java.util.ArrayList;
import java.util.HashMap;

/** Table "serverProfileList": one row per server unique id; upgrade hooks keep its rows. */
public class QCL_ServerProfileListDatabase implements QCL_IDatabaseInterface {

    public static final String TABLENAME = "serverProfileList";

    public static final String CREATE_TABLE_SQL = "CREATE TABLE if not exists " + TABLENAME + " ("
            + "_id INTEGER primary key autoincrement, "
            + "unique_id text not null UNIQUE);";

    @Override
    public boolean beforeUpgradeVersion(SQLiteDatabase db, ArrayList<HashMap<String, Object>> backupDataList, int oldVersion, int newVersion) {
        return QCL_DatabaseUtil.backupAndDropTable(db, TABLENAME, backupDataList);
    }

    @Override
    public boolean afterUpgradeVersion(SQLiteDatabase db, ArrayList<HashMap<String, Object>> backupDataList, int oldVersion, int newVersion) {
        return QCL_DatabaseUtil.createAndRestoreTable(db, TABLENAME, CREATE_TABLE_SQL, backupDataList);
    }
}
