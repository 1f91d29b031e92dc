/*
 * Opens RetailStore.db through SQLiteOpenHelper. It creates the products table on first open and
 * drops and recreates it when DATABASE_VERSION increases.
 */
package com.zendavel.mobile.qrmplus.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class StoreDbHelper extends SQLiteOpenHelper {



    private static StoreDbHelper storeDbHelper;
    // If you change the database schema, you must increment the database version.
    public static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "RetailStore.db";


    /**
     * Lazy singleton guarded by synchronized: the first caller's context is kept and later
     * contexts are ignored. The public constructor still allows other instances to be created.
     */
    public static synchronized StoreDbHelper getInstance(Context context) {
        if (storeDbHelper == null) {
            storeDbHelper = new StoreDbHelper(context);
        }
        return storeDbHelper;
    }

    public StoreDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public void onCreate(SQLiteDatabase db) {
        db.execSQL(RetailStoreContract.SQL_CREATE_PRODUCTS);
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Upgrading deletes every stored product row before the table is rebuilt.
        db.execSQL(RetailStoreContract.SQL_DELETE_PRODUCTS);
        onCreate(db);
    }



}
