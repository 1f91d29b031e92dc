/*
 * Keeps accepted certificates in a static in-memory map keyed by server unique id, mirrored in a
 * one-table SQLite database. loadCertificateFromDB refills the map from the table, accept writes
 * to both the map and the table, and removeCertification deletes from both and from the white
 * list. The white list lives only in memory. Every method that touches the map or the white list
 * is synchronized on the class. accept persists only after setContext has been given a context.
 */
package com.lanmetro.cerificate;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanmetro.debugtools.DebugLog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Certificates the user accepted, one per server unique id, kept in a database and loaded into
 * memory at start (loadCertificateFromDB). A server on the white list (it logged in over SSL in
 * this run) has its certificate accepted and kept as well.
 */
public class CertificateHelper {

    /**
     * Database file name; the helper opens it at schema version 1.
     */
    private static final String DATABASE_NAME = "certificate_db";
    private static final String TABLE = "certificate";
    private static final String COLUMN_ID = "unique_id";
    private static final String COLUMN_DATA = "data";

    private static Context sContext;
    /**
     * Server unique id to encoded certificate bytes.
     */
    private static final HashMap<String, byte[]> sCertificates = new HashMap<String, byte[]>();
    /**
     * Ids of servers that logged in over SSL in this run; they are never written to the database.
     */
    private static final HashSet<String> sWhiteList = new HashSet<String>();

    private static class Database extends SQLiteOpenHelper {
        Database(Context context) {
            super(context, DATABASE_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // unique_id is the primary key, so each server has at most one row, and accept's
            // CONFLICT_REPLACE overwrites that row.
            db.execSQL("CREATE TABLE if not exists " + TABLE + " (" + COLUMN_ID + " text primary key, " + COLUMN_DATA + " BLOB not null);");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    public static void setContext(Context context) {
        // Holds the application context, not an Activity. Passing null clears it, after which
        // accept changes only memory.
        sContext = context == null ? null : context.getApplicationContext();
    }

    public static synchronized void loadCertificateFromDB(Context context) {
        Database database = new Database(context.getApplicationContext());
        Cursor c = null;
        try {
            c = database.getReadableDatabase().query(TABLE, null, null, null, null, null, null);
            // Cleared only after the query returned, so a failure to open the database leaves the
            // previous map in place.
            sCertificates.clear();
            while (c.moveToNext())
                sCertificates.put(c.getString(c.getColumnIndex(COLUMN_ID)), c.getBlob(c.getColumnIndex(COLUMN_DATA)));
        } catch (Exception e) {
            DebugLog.log(e);
        } finally {
            // The cursor and the helper are both closed on every call, whether or not it failed.
            if (c != null)
                c.close();
            database.close();
        }
    }

    public static synchronized void addWhiteList(String serverUniqueId) {
        // Null and empty ids are ignored, so a null id is never stored in the white list.
        if (serverUniqueId != null && !serverUniqueId.isEmpty())
            sWhiteList.add(serverUniqueId);
    }

    public static synchronized boolean isWhiteListed(String serverUniqueId) {
        // A null id returns false, because addWhiteList never stores null.
        return sWhiteList.contains(serverUniqueId);
    }

    /** True when encoded is the certificate accepted for the server. */
    public static synchronized boolean isAccepted(String serverUniqueId, byte[] encoded) {
        // Arrays.equals compares the bytes one by one. An unknown id maps to null, so it matches
        // only a null encoded.
        return serverUniqueId != null && Arrays.equals(sCertificates.get(serverUniqueId), encoded);
    }

    /** Keeps encoded as the server's accepted certificate (in the database too, once a context is set). */
    public static synchronized void accept(String serverUniqueId, byte[] encoded) {
        // Identical bytes that are already accepted return early without a database write;
        // different bytes for the same id replace the old ones.
        if (serverUniqueId == null || serverUniqueId.isEmpty() || isAccepted(serverUniqueId, encoded))
            return;
        sCertificates.put(serverUniqueId, encoded);
        // Without a context, the certificate is kept in memory only for this run.
        if (sContext == null)
            return;
        Database database = new Database(sContext);
        try {
            ContentValues values = new ContentValues();
            values.put(COLUMN_ID, serverUniqueId);
            values.put(COLUMN_DATA, encoded);
            // CONFLICT_REPLACE replaces the existing row of this id.
            database.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            DebugLog.log(e);
        } finally {
            database.close();
        }
    }

    /** Forgets the server's certificate, e.g. when the server is deleted. */
    public static synchronized void removeCertification(String serverUniqueId, Context context) {
        // Memory is cleared first, so a database error (logged) still leaves the server forgotten
        // for this run.
        sCertificates.remove(serverUniqueId);
        sWhiteList.remove(serverUniqueId);
        Database database = new Database(context.getApplicationContext());
        try {
            database.getWritableDatabase().delete(TABLE, COLUMN_ID + "=?", new String[]{serverUniqueId});
        } catch (Exception e) {
            DebugLog.log(e);
        } finally {
            database.close();
        }
    }
}
