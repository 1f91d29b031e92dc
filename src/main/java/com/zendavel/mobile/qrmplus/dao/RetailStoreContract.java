/*
 * Defines the schema for one SQLite products table. Products holds the column name constants, and
 * the CREATE and DROP statements are built from them for StoreDbHelper to run.
 */
package com.zendavel.mobile.qrmplus.dao;

import android.provider.BaseColumns;

public class RetailStoreContract {

    private static final String COMMA_SEP = ",";
    private static final String TEXT_TYPE = " TEXT";
    /**
     * SQLite applies affinity rules to these names: " DOUBLE" gets REAL affinity and " LONG" gets
     * NUMERIC affinity.
     */
    private static final String TEXT_DOUBLE = " DOUBLE";
    private static final String TEXT_LONG = " LONG";
    /**
     * This class must implement the BaseColumn Interface for Column naming
     */
    public static abstract class Products implements BaseColumns {
        public static final String TABLE_NAME="products";
        public static final String COLUMN_NAME_PRODUCT ="name";
        public static final String COLUMN_DESCRIPTION_PRODUCT ="description";
        public static final String COLUMN_IMAGE_PRODUCT ="image";
        public static final String COLUMN_PRICE_PRODUCT ="price";
        public static final String COLUMN_CATEGORY_PRODUCT="category_id";
    }
    /**
     * Produces "CREATE TABLE products (_id INTEGER PRIMARY KEY,name TEXT,description TEXT,image
     * TEXT,price DOUBLE,category_id LONG )". INTEGER PRIMARY KEY makes _id an alias for rowid, so
     * it is assigned automatically when omitted.
     */
    static final String SQL_CREATE_PRODUCTS =
            "CREATE TABLE " + Products.TABLE_NAME + " ("+
                    Products._ID + " INTEGER PRIMARY KEY," +
                    Products.COLUMN_NAME_PRODUCT + TEXT_TYPE + COMMA_SEP +
                    Products.COLUMN_DESCRIPTION_PRODUCT + TEXT_TYPE + COMMA_SEP +
                    Products.COLUMN_IMAGE_PRODUCT + TEXT_TYPE + COMMA_SEP +
                    Products.COLUMN_PRICE_PRODUCT + TEXT_DOUBLE + COMMA_SEP +
                    Products.COLUMN_CATEGORY_PRODUCT + TEXT_LONG + " )";

    static final String SQL_DELETE_PRODUCTS =
            "DROP TABLE IF EXISTS " + Products.TABLE_NAME;

}
