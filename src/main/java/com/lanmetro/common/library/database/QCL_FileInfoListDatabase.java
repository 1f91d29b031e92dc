/*
 * Defines the fileinfolist table, which stores per-server file entries (mostly audio metadata plus
 * a time_used timestamp), and carries its rows across a schema version change. The table name, the
 * column names and CREATE_TABLE_SQL are public constants, and the manager class builds its queries
 * from them. The upgrade takes two calls that share one backupData list. beforeUpgradeVersion
 * copies every row into that list as column-name-to-String maps and then drops the table.
 * afterUpgradeVersion inserts each saved map back, so the table has to be created again between
 * the two calls.
 */
package com.lanmetro.common.library.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Database element of file info list (store the file info of server)
 */
public class QCL_FileInfoListDatabase implements QCL_IDatabaseInterface {
    /**
     * Table name used by the schema, by both upgrade hooks and by every statement in
     * QCL_FileInfoListDatabaseManager.
     */
    public final static String TABLENAME_FILEINFOTABLE = "fileinfolist";

    /**
     * Autoincrement key; neither upgrade hook copies or restores it, so restored rows get fresh
     * ids.
     */
    public static final String COLUMNNAME_ID = "_id";
    public static final String COLUMNNAME_SERVER_ID = "server_id";
    public static final String COLUMNNAME_FILE_NAME = "FileName";
    public static final String COLUMNNAME_FILE_TYPE = "FileType";
    public static final String COLUMNNAME_EXTENSION = "Extension";
    public static final String COLUMNNAME_LINK_ID = "LinkID";
    public static final String COLUMNNAME_SONG_ID = "SongID";
    public static final String COLUMNNAME_IMAGE_PATH = "ImagePath";
    public static final String COLUMNNAME_AUDIO_PLAYTIME = "audio_playtime";
    public static final String COLUMNNAME_TITLE = "Title";
    public static final String COLUMNNAME_ARTIST = "Artist";
    public static final String COLUMNNAME_ALBUM = "Album";
    public static final String COLUMNNAME_TRACK_NUMBER = "Tracknumber";
    public static final String COLUMNNAME_GENRE = "Genre";
    public static final String COLUMNNAME_YEAR = "Year";
    public final static String COLUMNNAME_FAVORITE = "favorite";
    /**
     * Not-null DATETIME column. The manager fills it with a yyyy-MM-dd HH:mm:ss string on insert
     * and on most updates, and every ordered query sorts on it.
     */
    public final static String COLUMNNAME_TIMEUSED = "time_used";

    /**
     * Only server_id, FileName, FileType, Extension and time_used are NOT NULL, so an insert that
     * lacks any of them is rejected. All other columns, including Year and Tracknumber, are
     * declared text and may be null.
     */
    public final static String CREATE_TABLE_SQL =
            "CREATE TABLE if not exists " + TABLENAME_FILEINFOTABLE + " ("
                    + COLUMNNAME_ID + " INTEGER primary key autoincrement, "
                    + COLUMNNAME_SERVER_ID + " text not null, "
                    + COLUMNNAME_FILE_NAME + " text not null, "
                    + COLUMNNAME_FILE_TYPE + " text not null, "
                    + COLUMNNAME_EXTENSION + " text not null, "

                    + COLUMNNAME_LINK_ID + " text, "
                    + COLUMNNAME_SONG_ID + " text, "
                    + COLUMNNAME_IMAGE_PATH + " text, "
                    + COLUMNNAME_AUDIO_PLAYTIME + " text, "
                    + COLUMNNAME_TITLE + " text, "
                    + COLUMNNAME_ARTIST + " text, "
                    + COLUMNNAME_ALBUM + " text, "
                    + COLUMNNAME_TRACK_NUMBER + " text, "
                    + COLUMNNAME_GENRE + " text,"
                    + COLUMNNAME_YEAR + " text,"
                    + COLUMNNAME_FAVORITE + " text,"
                    + COLUMNNAME_TIMEUSED + " DATETIME not null);";

    /**
     * Snapshots the whole table into backupData, newest time_used first, then drops it. Returns
     * false without touching anything when either argument is null, and also returns false when
     * the read or the drop throws.
     */
    @Override
    public boolean beforeUpgradeVersion(SQLiteDatabase database, ArrayList<HashMap<String, Object>> backupData, int oldVersion, int newVersion) {
        if ((database == null) || (backupData == null)) {
            return false;
        }

        Cursor cursor = null;

        try {
            // A null projection reads every column. Ordering by time_used DESC puts the most
            // recently used row at the front of the entries added here.
            cursor = database.query(TABLENAME_FILEINFOTABLE, null, null, null, null, null, COLUMNNAME_TIMEUSED + " DESC");
            // moveToFirst is false on an empty table, so no rows are added and control goes
            // straight to the drop.
            if ((cursor != null) && (cursor.moveToFirst())) {
                do {
                    // Each row becomes a fresh map keyed by the same constants that
                    // afterUpgradeVersion looks up. Every value is read with getString, so a key
                    // renamed on only one side would restore that column as null.
                    HashMap<String, Object> row = new HashMap<>();
                    row.put(COLUMNNAME_SERVER_ID, cursor.getString(cursor.getColumnIndex(COLUMNNAME_SERVER_ID)));
                    row.put(COLUMNNAME_FILE_NAME, cursor.getString(cursor.getColumnIndex(COLUMNNAME_FILE_NAME)));
                    row.put(COLUMNNAME_FILE_TYPE, cursor.getString(cursor.getColumnIndex(COLUMNNAME_FILE_TYPE)));
                    row.put(COLUMNNAME_EXTENSION, cursor.getString(cursor.getColumnIndex(COLUMNNAME_EXTENSION)));
                    row.put(COLUMNNAME_LINK_ID, cursor.getString(cursor.getColumnIndex(COLUMNNAME_LINK_ID)));
                    row.put(COLUMNNAME_SONG_ID, cursor.getString(cursor.getColumnIndex(COLUMNNAME_SONG_ID)));
                    row.put(COLUMNNAME_IMAGE_PATH, cursor.getString(cursor.getColumnIndex(COLUMNNAME_IMAGE_PATH)));
                    row.put(COLUMNNAME_AUDIO_PLAYTIME, cursor.getString(cursor.getColumnIndex(COLUMNNAME_AUDIO_PLAYTIME)));
                    row.put(COLUMNNAME_TITLE, cursor.getString(cursor.getColumnIndex(COLUMNNAME_TITLE)));
                    row.put(COLUMNNAME_ARTIST, cursor.getString(cursor.getColumnIndex(COLUMNNAME_ARTIST)));
                    row.put(COLUMNNAME_ALBUM, cursor.getString(cursor.getColumnIndex(COLUMNNAME_ALBUM)));
                    row.put(COLUMNNAME_TRACK_NUMBER, cursor.getString(cursor.getColumnIndex(COLUMNNAME_TRACK_NUMBER)));
                    row.put(COLUMNNAME_GENRE, cursor.getString(cursor.getColumnIndex(COLUMNNAME_GENRE)));
                    row.put(COLUMNNAME_YEAR, cursor.getString(cursor.getColumnIndex(COLUMNNAME_YEAR)));
                    row.put(COLUMNNAME_FAVORITE, cursor.getString(cursor.getColumnIndex(COLUMNNAME_FAVORITE)));
                    row.put(COLUMNNAME_TIMEUSED, cursor.getString(cursor.getColumnIndex(COLUMNNAME_TIMEUSED)));

                    backupData.add(row);
                } while (cursor.moveToNext());
            }

            // Reached only after every row has been copied. An exception during the copy jumps to
            // the catch, so the table is kept and false is returned.
            database.execSQL("DROP TABLE IF EXISTS " + TABLENAME_FILEINFOTABLE);
        } catch (Exception ex) {
            DebugLog.log(ex);
            return false;
        } finally {
            // The cursor is closed on both the success path and the failure path.
            if (cursor != null) {
                cursor.close();
            }
        }

        return true;
    }

    /**
     * Inserts each map in backupData back into fileinfolist in list order and returns true.
     * Returns false for null arguments, or when building or inserting a row throws.
     */
    @Override
    public boolean afterUpgradeVersion(SQLiteDatabase database, ArrayList<HashMap<String, Object>> backupData, int oldVersion, int newVersion) {
        if ((database == null) || (backupData == null)) {
            return false;
        }

        try {

            // An empty list skips the loop; without this check the do-while would call get(0) on
            // an empty list.
            if ((backupData != null) && (backupData.size() > 0)) {
                int index = 0;

                do {
                    // Rows are inserted in list order. With the DESC backup, the most recently
                    // used row goes in first and gets a smaller new _id than the older rows.
                    HashMap<String, Object> row = backupData.get(index);

                    ContentValues value = new ContentValues();
                    // The String casts depend on beforeUpgradeVersion having stored every value as
                    // a String. Any other type in a map throws ClassCastException, which the catch
                    // turns into false.
                    value.put(COLUMNNAME_SERVER_ID, (String) row.get(COLUMNNAME_SERVER_ID));
                    value.put(COLUMNNAME_FILE_NAME, (String) row.get(COLUMNNAME_FILE_NAME));
                    value.put(COLUMNNAME_FILE_TYPE, (String) row.get(COLUMNNAME_FILE_TYPE));
                    value.put(COLUMNNAME_EXTENSION, (String) row.get(COLUMNNAME_EXTENSION));
                    value.put(COLUMNNAME_LINK_ID, (String) row.get(COLUMNNAME_LINK_ID));
                    value.put(COLUMNNAME_SONG_ID, (String) row.get(COLUMNNAME_SONG_ID));
                    value.put(COLUMNNAME_IMAGE_PATH, (String) row.get(COLUMNNAME_IMAGE_PATH));
                    value.put(COLUMNNAME_AUDIO_PLAYTIME, (String) row.get(COLUMNNAME_AUDIO_PLAYTIME));
                    value.put(COLUMNNAME_TITLE, (String) row.get(COLUMNNAME_TITLE));
                    value.put(COLUMNNAME_ARTIST, (String) row.get(COLUMNNAME_ARTIST));
                    value.put(COLUMNNAME_ALBUM, (String) row.get(COLUMNNAME_ALBUM));
                    value.put(COLUMNNAME_TRACK_NUMBER, (String) row.get(COLUMNNAME_TRACK_NUMBER));
                    value.put(COLUMNNAME_GENRE, (String) row.get(COLUMNNAME_GENRE));
                    value.put(COLUMNNAME_YEAR, (String) row.get(COLUMNNAME_YEAR));
                    value.put(COLUMNNAME_FAVORITE, (String) row.get(COLUMNNAME_FAVORITE));
                    // time_used is restored from the saved text rather than stamped anew, which
                    // keeps the original usage order for the time-sorted queries.
                    value.put(COLUMNNAME_TIMEUSED, (String) row.get(COLUMNNAME_TIMEUSED));

                    database.insert(TABLENAME_FILEINFOTABLE, null, value);
                } while (++index < backupData.size());
            }

        } catch (Exception ex) {
            // Logged, and the whole call reports false.
            DebugLog.log(ex);
            return false;
        }

        return true;
    }
}
