package com.zendavel.sqldatabase;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Upgrade hooks of one table, in the form without versions: beforeUpgradeVersion copies the rows
 * into the list and drops the table, afterUpgradeVersion recreates it and puts the rows back.
 */
public interface DBInterface {

    boolean beforeUpgradeVersion(SQLiteDatabase db, ArrayList<HashMap<String, Object>> listDatas);

    boolean afterUpgradeVersion(SQLiteDatabase db, ArrayList<HashMap<String, Object>> listDatas);
}
