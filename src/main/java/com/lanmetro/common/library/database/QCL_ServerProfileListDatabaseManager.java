/*
 * Stores and reads server profile rows in the "serverProfileList" table, keyed by its unique_id
 * column, and reads the "view_serverProfileList_serverlist" view by NAS uid and user id. Each
 * write opens a writable database, runs one statement and closes it. Most methods catch
 * exceptions, log them through DebugLog and close the helper instead of throwing. insertOrUpdate
 * tries an update first and falls back to insert, and insert rebuilds the table through
 * QCL_ServerProfileListDatabase's upgrade hooks when an insert throws. Methods returning a Cursor
 * leave the database open and the caller must close the cursor, while query with column names and
 * getDataCount close what they open.
 */
package com.lanmetro.common.library.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Inherits the getWritableDatabase, getReadableDatabase and close calls that every method here
 * relies on.
 */
public class QCL_ServerProfileListDatabaseManager extends QCL_SQLiteDatabaseManager {

    public QCL_ServerProfileListDatabaseManager(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * Uses the base class's default database name and version for this context, with no cursor
     * factory.
     */
    public QCL_ServerProfileListDatabaseManager(Context context) {
        super(context, QCL_SQLiteDatabaseManager.getDefaultDatabaseName(context), null, QCL_SQLiteDatabaseManager.getDefaultDatabaseVersion(context));
    }

    /**
     * Deletes every row whose unique_id equals the argument; when no row matches, nothing changes
     * and nothing is logged.
     */
    public void delete(String SERVER_UNIQUEID) {
        try {
            SQLiteDatabase sqLiteDatabase = getWritableDatabase();
            sqLiteDatabase.delete("serverProfileList", "unique_id=?", new String[]{SERVER_UNIQUEID});
            sqLiteDatabase.close();
        } catch (Exception e) {
            DebugLog.log(e);
            close();
        }
    }

    /**
     * Called only from insertOrUpdate, which has already put unique_id into values. insertOrThrow
     * raises SQLException on a failed insert so that the rebuild can run.
     */
    private void insert(ContentValues values) {
        try {
            SQLiteDatabase sqLiteDatabase = getWritableDatabase();
            try {
                sqLiteDatabase.insertOrThrow("serverProfileList", null, values);
            } catch (SQLException e) {
                DebugLog.log(e);
                // Rebuild the table with its existing rows, then retry the insert
                dropAndCreateNewTableWithOldData(sqLiteDatabase);
                // The retry uses insert, which signals a failure by returning -1 instead of
                // throwing.
                sqLiteDatabase.insert("serverProfileList", null, values);
            }
            sqLiteDatabase.close();
        } catch (Exception e) {
            DebugLog.log(e);
            close();
        }
    }

    /**
     * Changes only rows that already exist; unlike insertOrUpdate, it never creates a row when the
     * id is not found.
     */
    public void update(ContentValues values, String SERVER_UNIQUEID) {
        try {
            SQLiteDatabase sqLiteDatabase = getWritableDatabase();
            sqLiteDatabase.update("serverProfileList", values, "unique_id=?", new String[]{SERVER_UNIQUEID});
            sqLiteDatabase.close();
        } catch (Exception e) {
            DebugLog.log(e);
            close();
        }
    }

    public void insertOrUpdate(ContentValues values, String SERVER_UNIQUEID){
        // A null or empty id returns before any write, so this path never stores a profile with a
        // blank unique_id.
        if(SERVER_UNIQUEID==null||SERVER_UNIQUEID.isEmpty())return;
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        try {
            // update returns the number of rows changed, so 0 means no profile has this id yet, as
            // on the first save of a new server, and the row is inserted instead.
            if(sqLiteDatabase.update("serverProfileList", values, "unique_id=?", new String[]{SERVER_UNIQUEID})<=0){
                // The key is added only for the insert, because the update already selects the row
                // by it in the where clause.
                values.put("unique_id", SERVER_UNIQUEID);
                insert(values);
            }
        } catch (Exception e) {
            DebugLog.log(e);
            close();
        }finally {
            if(null!=sqLiteDatabase){
                sqLiteDatabase.close();
            }
        }
    }

    /**
     * A null id returns every profile ordered by _id ascending; otherwise only matching rows. The
     * database stays open so the cursor remains readable, and null is returned after a logged
     * failure.
     */
    public Cursor query(String SERVER_UNIQUEID) {
        try {
            SQLiteDatabase sqLiteDatabase = getReadableDatabase();
            if (SERVER_UNIQUEID == null) {
                return sqLiteDatabase.query("serverProfileList", null, null, null, null, null, "_id ASC");
            } else {
                return sqLiteDatabase.query("serverProfileList", null, "unique_id=?", new String[]{SERVER_UNIQUEID}, null, null, "_id ASC");
            }
        } catch (Exception e) {
            DebugLog.log(e);
            close();
        }
        return null;
    }

    /**
     * Copies the named columns of the first matching row into ContentValues as strings. For
     * example, query("abc", "name") with no row for "abc" returns null rather than an empty
     * ContentValues. Calling it with no column names also gives null.
     */
    public ContentValues query(String SERVER_UNIQUEID, String... columns){
        ContentValues result = new ContentValues();
        SQLiteDatabase sqLiteDatabase = getReadableDatabase();
        Cursor cursor = null;
        try{
            cursor = sqLiteDatabase.query("serverProfileList", null, "unique_id=?", new String[]{SERVER_UNIQUEID}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                for(String columnName : columns){
                    result.put(columnName, cursor.getString(cursor.getColumnIndex(columnName)));
                }
            }
            if(result.size()<=0)
                result = null;
        }catch(Exception e){
            DebugLog.log(e);
            result = null;
        }finally {
            if(null!=sqLiteDatabase){
                sqLiteDatabase.close();
            }
            if(null!=cursor){
                cursor.close();
            }
        }
        return result;
    }

    /**
     * The filter applies unless both arguments are null, and then nas_uid and NasUserUid must both
     * match. The cursor is left open for the caller.
     */
    public Cursor queryByNasUid(String NAS_UID, String NAS_USER_ID){
        try {
            SQLiteDatabase sqLiteDatabase = getReadableDatabase();
            if(NAS_UID==null&&NAS_USER_ID==null){
                return sqLiteDatabase.query("view_serverProfileList_serverlist", null, null, null, null, null, "_id ASC");
            }else{
                return sqLiteDatabase.query("view_serverProfileList_serverlist", null, "nas_uid=? and NasUserUid=?", new String[]{NAS_UID, NAS_USER_ID}, null, null, "_id ASC");
            }
        } catch (Exception e) {
            DebugLog.log(e);
            close();
        }
        return null;
    }

    /**
     * Behaves the same as query(String): null lists all profiles by _id ascending, and the caller
     * closes the returned cursor.
     */
    public Cursor queryByUniqueId(String SERVER_UNIQUE_ID) {
        try {
            SQLiteDatabase sqLiteDatabase = getReadableDatabase();
            if (SERVER_UNIQUE_ID == null) {
                return sqLiteDatabase.query("serverProfileList", null, null, null, null, null, "_id ASC");
            } else {
                return sqLiteDatabase.query("serverProfileList", null, "unique_id=?", new String[]{SERVER_UNIQUE_ID}, null, null, "_id ASC");
            }
        } catch (Exception e) {
            DebugLog.log(e);
            close();
        }
        return null;
    }

    /**
     * Counts all profile rows through the full cursor from query(null); a failed query yields null
     * there, so the count stays 0.
     */
    public int getDataCount() {
        int count = 0;
        Cursor cursor = null;
        try {
            cursor = query(null);
            if (cursor != null) {
                count = cursor.getCount();
            }
        } catch (Exception e) {
            DebugLog.log(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * Reads _id and unique_id from every row of a database handle supplied by the caller,
     * appending one map per row to dataArray in _id order. A column the table lacks is left out of
     * the map. Returns false on a null argument or an exception, and true otherwise, including for
     * an empty table. The supplied database is not closed.
     */
    public boolean queryAllServerUniqueID(SQLiteDatabase exterSQLiteDatabase, ArrayList<HashMap<String, Object>> dataArray) {
        if (exterSQLiteDatabase == null) return false;
        if (dataArray == null) return false;
        Cursor cursor = null;
        try {
            cursor = exterSQLiteDatabase.query("serverProfileList", null, null, null, null, null, "_id ASC");
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // Entered only after moveToFirst succeeded, so an empty table adds no maps.
                    do {
                        HashMap<String, Object> dataMap = new HashMap<>();
                        if (cursor.getColumnIndex("_id") != -1) {
                            dataMap.put("_id", cursor.getString(cursor.getColumnIndex("_id")));
                        }

                        if (cursor.getColumnIndex("unique_id") != -1) {
                            dataMap.put("unique_id", cursor.getString(cursor.getColumnIndex("unique_id")));
                        }

                        dataArray.add(dataMap);
                        cursor.moveToNext();
                    } while (!cursor.isAfterLast());
                }
            }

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

    /**
     * Passes the open database and an empty list to QCL_ServerProfileListDatabase's
     * beforeUpgradeVersion, with 0 for both versions. Only when that returns true does
     * afterUpgradeVersion run with the same list, so the rows gathered by the first call feed the
     * second.
     */
    private void dropAndCreateNewTableWithOldData(SQLiteDatabase db){
        ArrayList<HashMap<String, Object>> array = new ArrayList<>();
        QCL_ServerProfileListDatabase profileListDatabase = new QCL_ServerProfileListDatabase();
        if(profileListDatabase.beforeUpgradeVersion(db, array, 0, 0)){
            profileListDatabase.afterUpgradeVersion(db, array, 0, 0);
        }
    }

}
