/*
 * Reads and writes the fileinfolist table through QCL_SQLiteDatabaseManager, using the column
 * constants of QCL_FileInfoListDatabase. Each delete, insert and update opens the writable
 * database, runs one statement and closes it again. Every query instead returns a live Cursor,
 * which the caller must close. Writes stamp time_used with the current local time as text, and all
 * four query variants sort on that column descending, so results come back most recently used
 * first. The two count methods run those same queries and close their cursors themselves.
 */
package com.lanmetro.common.library.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Inherits opening and closing of the database from QCL_SQLiteDatabaseManager and adds the
 * table-specific statements.
 */
public class QCL_FileInfoListDatabaseManager extends QCL_SQLiteDatabaseManager {

    public QCL_FileInfoListDatabaseManager(Context context,
                                           String name,
                                           SQLiteDatabase.CursorFactory factory,
                                           int version) {
        super(context, name, factory, version);
    }

    /**
     * Uses the base class's default database name and version. QCL_FileUpdateCenterDatabaseManager
     * opens the same default name, so both tables live in one database file.
     */
    public QCL_FileInfoListDatabaseManager(Context context) {
        super(context,
                getDefaultDatabaseName(context),
                null,
                getDefaultDatabaseVersion(context));
    }

    //刪除指定FileName的檔案資料
    public void deleteByFileName(String fileName) {
        SQLiteDatabase database = getWritableDatabase();
        // Matches FileName across all servers, so a name shared by several servers removes every
        // such row.
        database.delete(
                QCL_FileInfoListDatabase.TABLENAME_FILEINFOTABLE,
                QCL_FileInfoListDatabase.COLUMNNAME_FILE_NAME + "=?",
                new String[]{fileName});
        // The database is opened and closed on each call; nothing stays open between writes.
        database.close();
    }

    //刪除指定server ID的檔案資料
    public void deleteByServerID(String server_unique_id) {
        SQLiteDatabase database = getWritableDatabase();
        database.delete(
                QCL_FileInfoListDatabase.TABLENAME_FILEINFOTABLE,
                QCL_FileInfoListDatabase.COLUMNNAME_SERVER_ID + "=?",
                new String[]{server_unique_id});
        database.close();
    }

    //清空所有的檔案資料
    public void deleteAll() {
        SQLiteDatabase database = getWritableDatabase();
        // A null where clause removes every row, while the table itself stays in place.
        database.delete(
                QCL_FileInfoListDatabase.TABLENAME_FILEINFOTABLE,
                null,
                null);
        database.close();
    }


    //刪除指定serverID和fileName的檔案資料
    public void delete(String server_unique_id, String file_name) {
        SQLiteDatabase database = getWritableDatabase();
        // Both values are bound, so a row is removed only when its server id and its file name
        // both match.
        database.delete(
                QCL_FileInfoListDatabase.TABLENAME_FILEINFOTABLE,
                QCL_FileInfoListDatabase.COLUMNNAME_SERVER_ID + "=?" + " and " + QCL_FileInfoListDatabase.COLUMNNAME_FILE_NAME + "=?",
                new String[]{server_unique_id, file_name});
        database.close();
    }

    //新增一筆檔案資料至資料庫（時間在新增時寫入）
    public void insert(ContentValues values) {

        // Stamps the caller's ContentValues in place, so the same object carries time_used
        // afterwards. Because the column is NOT NULL, this stamp is what lets an insert without it
        // succeed.
        values.put(QCL_FileInfoListDatabase.COLUMNNAME_TIMEUSED, getDateTimeNow());
        SQLiteDatabase database = getWritableDatabase();
        database.insert(QCL_FileInfoListDatabase.TABLENAME_FILEINFOTABLE, null, values);
        database.close();
    }

    //依fileName更新指定檔案資料（時間在更新時寫入）
    public void update(ContentValues values, String file_name) {

        // Rows are matched by FileName alone, so every server's row with that name is updated and
        // restamped.
        values.put(QCL_FileInfoListDatabase.COLUMNNAME_TIMEUSED, getDateTimeNow());
        SQLiteDatabase database = getWritableDatabase();
        database.update(
                QCL_FileInfoListDatabase.TABLENAME_FILEINFOTABLE,
                values,
                QCL_FileInfoListDatabase.COLUMNNAME_FILE_NAME + "=?",
                new String[]{file_name});
        database.close();
    }

    //依serverID和fileName更新指定檔案資料（時間在更新時寫入）
    public void update(ContentValues values, String server_unique_id, String file_name) {
        values.put(QCL_FileInfoListDatabase.COLUMNNAME_TIMEUSED, getDateTimeNow());
        SQLiteDatabase database = getWritableDatabase();
        database.update(
                QCL_FileInfoListDatabase.TABLENAME_FILEINFOTABLE,
                values,
                QCL_FileInfoListDatabase.COLUMNNAME_SERVER_ID + "=? and " + QCL_FileInfoListDatabase.COLUMNNAME_FILE_NAME + "=?",
                new String[]{server_unique_id, file_name});
        database.close();
    }

    //依fileName更新指定檔案資料，選擇性更新時間
    public void update(ContentValues values, String file_name, boolean changeTimeUsed) {

        // With changeTimeUsed false, time_used keeps its old value, so the row does not move up in
        // the time-ordered queries.
        if (changeTimeUsed)
            values.put(QCL_FileInfoListDatabase.COLUMNNAME_TIMEUSED, getDateTimeNow());
        SQLiteDatabase database = getWritableDatabase();
        database.update(
                QCL_FileInfoListDatabase.TABLENAME_FILEINFOTABLE,
                values,
                QCL_FileInfoListDatabase.COLUMNNAME_FILE_NAME + "=?",
                new String[]{file_name});
        database.close();

    }

    //依serverID和fileName更新指定檔案資料，選擇性更新時間
    public void update(ContentValues values, String server_unique_id, String file_name, boolean changeTimeUsed) {
        if (changeTimeUsed)
            values.put(QCL_FileInfoListDatabase.COLUMNNAME_TIMEUSED, getDateTimeNow());
        SQLiteDatabase database = getWritableDatabase();
        database.update(
                QCL_FileInfoListDatabase.TABLENAME_FILEINFOTABLE,
                values,
                QCL_FileInfoListDatabase.COLUMNNAME_SERVER_ID + "=? and " + QCL_FileInfoListDatabase.COLUMNNAME_FILE_NAME + "=?",
                new String[]{server_unique_id, file_name});
        database.close();
    }

    //從磁碟中讀取所有的檔案資料
    public Cursor queryAll() {
        // Passing null for both filters selects the whole table, ordered by time_used.
        Cursor cursor = query(null, null);

        return cursor;

    }

    //依serverID從磁碟中讀取檔案資料
    public Cursor query(String server_unique_id) {
        Cursor cursor = query(server_unique_id, null);
        return cursor;

    }

    //依fileName從磁碟中讀取檔案資料
    public Cursor queryByFileName(String file_name) {
        Cursor cursor = query(null, file_name);
        return cursor;
    }


    //獲取檔案資料
    public Cursor query(String server_unique_id, String file_name) {
        // The readable database is left open here because the returned Cursor still reads from it;
        // the caller closes the Cursor when done.
        SQLiteDatabase database = getReadableDatabase();
        // The branch is chosen only by which arguments are null. For example, query("srv", null)
        // takes the second branch and returns every row of that server, newest first.
        if ((server_unique_id == null) && (file_name == null)) {     //依照最後更新時間降冪讀出所有資料
            return database.query(
                    QCL_FileInfoListDatabase.TABLENAME_FILEINFOTABLE,
                    null,
                    null,
                    null,
                    null,
                    null,
                    QCL_FileInfoListDatabase.COLUMNNAME_TIMEUSED + " DESC");
        } else if ((server_unique_id != null) && (file_name == null)) {//依照最後更新時間降冪讀出指定server id的所有資料

            return database.query(
                    QCL_FileInfoListDatabase.TABLENAME_FILEINFOTABLE,
                    null,
                    QCL_FileInfoListDatabase.COLUMNNAME_SERVER_ID + "=?",
                    new String[]{server_unique_id},
                    null,
                    null,
                    QCL_FileInfoListDatabase.COLUMNNAME_TIMEUSED + " DESC");
        } else if ((server_unique_id == null) && (file_name != null)) {//依照最後更新時間降冪讀出指定file name的資料
            return database.query(
                    QCL_FileInfoListDatabase.TABLENAME_FILEINFOTABLE,
                    null,
                    QCL_FileInfoListDatabase.COLUMNNAME_FILE_NAME + "=?",
                    new String[]{file_name},
                    null,
                    null,
                    QCL_FileInfoListDatabase.COLUMNNAME_TIMEUSED + " DESC");
        } else
            return database.query(//依照最後更新時間降冪讀出指定server id與file name的資料
                    QCL_FileInfoListDatabase.TABLENAME_FILEINFOTABLE,
                    null,
                    QCL_FileInfoListDatabase.COLUMNNAME_SERVER_ID + "=? and "
                            + QCL_FileInfoListDatabase.COLUMNNAME_FILE_NAME + "=?",
                    new String[]{server_unique_id, file_name},
                    null,
                    null,
                    QCL_FileInfoListDatabase.COLUMNNAME_TIMEUSED + " DESC");
    }

    //從資料庫回傳全部檔案資料數目
    public int getAllFileInfoListDataCount() {
        // Counts rows with Cursor.getCount on the full unfiltered select. Any exception is printed
        // and leaves the result at 0.
        int cursorCount = 0;
        Cursor cursor = null;

        try {
            cursor = query(null, null);
            if (cursor != null) {
                cursorCount = cursor.getCount();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return cursorCount;
    }

    //從資料庫回傳指定server id的檔案資料數目
    public int getFileInfoListDataCountByServerID(String server_unique_id) {
        // A null id falls into the unfiltered branch of query, so this then counts every row in
        // the table.
        int cursorCount = 0;
        Cursor cursor = null;

        try {
            cursor = query(server_unique_id, null);
            if (cursor != null) {
                cursorCount = cursor.getCount();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return cursorCount;
    }

    /**
     * Formats in the device's default time zone. The fields are fixed-width and zero-padded, so
     * the text sorts in the same order as the time, which is what lets ORDER BY time_used DESC
     * return the newest rows first.
     */
    private String getDateTimeNow() {
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        String date_str = dateformat.format(date);
        return date_str;
    }
}
