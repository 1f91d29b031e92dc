/*
 * Gives read and write access to the auto-upload album table, keyed by bucket_id. Whenever the
 * database is created or opened, the table is created if it is absent, so callers can use it
 * without any upgrade step. Writes open the writable database, run one statement and close it. An
 * exception is logged and the helper is closed rather than rethrown. Query methods return an open
 * cursor, or null on failure, and the caller closes it.
 */
package com.lanmetro.common.library.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanmetro.debugtools.DebugLog;

import java.text.SimpleDateFormat;
import java.util.Date;

public class QCL_AutoUploadAlbumSelectDatabaseManager extends QCL_SQLiteDatabaseManager {

    @Override
    public void onCreate(SQLiteDatabase db) {
        // mDatabaseLock comes from the base class. Holding it keeps table creation from
        // overlapping other work guarded by the same lock.
        synchronized (mDatabaseLock) {
            db.execSQL(QCL_AutoUploadAlbumSelectDatabase.CREATE_TABLE_SQL);
        }
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        synchronized (mDatabaseLock) {
            // CREATE TABLE IF NOT EXISTS does nothing when the table exists, so running it on
            // every open covers a database file that was created without this table.
            db.execSQL(QCL_AutoUploadAlbumSelectDatabase.CREATE_TABLE_SQL);
        }
    }

    public QCL_AutoUploadAlbumSelectDatabaseManager(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
    {
        super(context, name, factory, version);
    }

    public QCL_AutoUploadAlbumSelectDatabaseManager(Context context)
    {
        this(context, getDefaultDatabaseName(context), null, getDefaultDatabaseVersion(context));
    }

    public void deleteAll() {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(QCL_AutoUploadAlbumSelectDatabase.TABLENAME_AUTOUPLOAD_ALBUM, null, null);
        db.close();
    }

    public void insert(ContentValues values) {
        try{
            // The caller's ContentValues gains a time_used entry as a side effect.
            values.put(QCL_AutoUploadAlbumSelectDatabase.COLUMNNAME_TIMEUSED, getDateTimeNow());

            SQLiteDatabase db = getWritableDatabase();

            db.insert(QCL_AutoUploadAlbumSelectDatabase.TABLENAME_AUTOUPLOAD_ALBUM, null, values);
            db.close();

        }catch (Exception e){
            DebugLog.log(e);
            close();
        }

    }

    /**
     * Stamps time_used and updates every row whose bucket_id matches. A null bucketid makes the
     * argument binding fail, and that failure lands in the catch.
     */
    public void update(ContentValues values, final String bucketid) {
        try{
            values.put(QCL_AutoUploadAlbumSelectDatabase.COLUMNNAME_TIMEUSED, getDateTimeNow());
            SQLiteDatabase db = getWritableDatabase();
            db.update(QCL_AutoUploadAlbumSelectDatabase.TABLENAME_AUTOUPLOAD_ALBUM, values, QCL_AutoUploadAlbumSelectDatabase.COLUMNNAME_SERVER_BUCKETID + "=?", new String[]{bucketid});
            db.close();
        }catch (Exception e){
            DebugLog.log(e);
            close();
        }

    }

    /**
     * Passing false leaves time_used as it was, so the row's position in time-ordered results does
     * not change.
     */
    public void update(ContentValues values, final String bucketid, boolean updateTimeUsed) {
        try{
            if (updateTimeUsed)
                values.put(QCL_AutoUploadAlbumSelectDatabase.COLUMNNAME_TIMEUSED, getDateTimeNow());
            SQLiteDatabase db = getWritableDatabase();
            db.update(QCL_AutoUploadAlbumSelectDatabase.TABLENAME_AUTOUPLOAD_ALBUM, values, QCL_AutoUploadAlbumSelectDatabase.COLUMNNAME_SERVER_BUCKETID + "=?", new String[]{bucketid});
            db.close();
        }catch (Exception e){
            DebugLog.log(e);
            close();
        }

    }

    public void delete(final String bucketid) {
        try{
            SQLiteDatabase db = getWritableDatabase();
            db.delete(QCL_AutoUploadAlbumSelectDatabase.TABLENAME_AUTOUPLOAD_ALBUM, QCL_AutoUploadAlbumSelectDatabase.COLUMNNAME_SERVER_BUCKETID + "=?", new String[]{bucketid});
            db.close();
        }catch (Exception e){
            DebugLog.log(e);
            close();
        }

    }

    public Cursor queryAll() {
        return this.query();
    }

    public Cursor query() {
        return this.query(null);
    }

    /**
     * A null bucketid returns all rows with no ORDER BY, while a given bucketid sorts matching
     * rows by time_used, newest first. On an exception the helper is closed and null is returned,
     * so callers check for null before use.
     */
    public Cursor query(final String bucketid) {
        try{
            Cursor cursor = null;
            SQLiteDatabase db = getReadableDatabase();

            if (bucketid == null)
                cursor = db.query(QCL_AutoUploadAlbumSelectDatabase.TABLENAME_AUTOUPLOAD_ALBUM, null, null, null, null, null, null);
            else
                cursor = db.query(QCL_AutoUploadAlbumSelectDatabase.TABLENAME_AUTOUPLOAD_ALBUM, null, QCL_AutoUploadAlbumSelectDatabase.COLUMNNAME_SERVER_BUCKETID + "=?", new String[]{bucketid}, null, null, QCL_AutoUploadAlbumSelectDatabase.COLUMNNAME_TIMEUSED + " DESC");

            return cursor;
        }catch (Exception e){
            DebugLog.log(e);
            close();
            return null;
        }

    }

    private String getDateTimeNow() {
        // Produces fixed-width local-time text whose string order matches time order.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(new Date());
    }
}
