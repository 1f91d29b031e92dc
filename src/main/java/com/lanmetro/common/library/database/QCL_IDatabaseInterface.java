package com.lanmetro.common.library.database;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Upgrade hooks of one table. beforeUpgradeVersion copies the rows into the list (one map per row,
 * keyed by column name) and drops the table; afterUpgradeVersion creates the new table and puts the
 * rows back. QCL_SQLiteDatabaseManager.onUpgrade calls both with the same list, the second only
 * when the first returned true.
 */
public interface QCL_IDatabaseInterface {

    boolean beforeUpgradeVersion(SQLiteDatabase db, ArrayList<HashMap<String, Object>> backupDataList, int oldVersion, int newVersion);

    boolean afterUpgradeVersion(SQLiteDatabase db, ArrayList<HashMap<String, Object>> backupDataList, int oldVersion, int newVersion);
}
