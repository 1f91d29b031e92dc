package com.lanmetro.common.library.database.util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

import com.lanmetro.debugtools.DebugLog;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Helpers of the database tables.
 * Stored passwords: security version 0 keeps the text as it is; version 1 (and later) keeps the
 * Base64 form of its UTF-8 bytes.
 */
public class QCL_DatabaseUtil {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static String passwordEncode(String password, int securityVersion) {
        if (password == null || securityVersion < 1)
            return password;
        return Base64.encodeToString(password.getBytes(UTF8), Base64.NO_WRAP);
    }

    /** A stored text that is not valid for the version comes back unchanged. */
    public static String passwordDecode(String stored, int securityVersion) {
        if (stored == null || securityVersion < 1)
            return stored;
        try {
            return new String(Base64.decode(stored, Base64.NO_WRAP), UTF8);
        } catch (IllegalArgumentException e) {
            DebugLog.log(e);
            return stored;
        }
    }

    /**
     * Upgrade step of a table with no special rules: copies every row (each column as text) into
     * backup, then drops the table. False, with the table left in place, when it can't be read.
     */
    public static boolean backupAndDropTable(SQLiteDatabase db, String table, ArrayList<HashMap<String, Object>> backup) {
        if (db == null || backup == null)
            return false;
        Cursor c = null;
        try {
            c = db.query(table, null, null, null, null, null, null);
            while (c.moveToNext()) {
                HashMap<String, Object> row = new HashMap<String, Object>();
                for (int i = 0; i < c.getColumnCount(); i++) {
                    if (!c.isNull(i))
                        row.put(c.getColumnName(i), c.getString(i));
                }
                backup.add(row);
            }
            c.close();
            c = null;
            db.execSQL("DROP TABLE IF EXISTS " + table);
            return true;
        } catch (Exception e) {
            DebugLog.log(e);
            return false;
        } finally {
            if (c != null)
                c.close();
        }
    }

    /**
     * Creates the table with createSql and inserts the rows of backup again, each with the columns
     * the new table still has.
     */
    public static boolean createAndRestoreTable(SQLiteDatabase db, String table, String createSql, ArrayList<HashMap<String, Object>> backup) {
        if (db == null || backup == null)
            return false;
        db.execSQL(createSql);
        Cursor c = db.query(table, null, null, null, null, null, null, "0");
        String[] columns = c.getColumnNames();
        c.close();
        boolean success = true;
        for (HashMap<String, Object> row : backup) {
            ContentValues values = new ContentValues();
            for (String column : columns) {
                if (row.get(column) != null)
                    values.put(column, String.valueOf(row.get(column)));
            }
            success &= db.insert(table, null, values) != -1;
        }
        return success;
    }
}
