/*
 * Manages the FileUpdateCenter table as a capped log of entries per server. It opens the shared
 * default database at version 4 and makes sure the table exists on create and on every open.
 * Before inserting, it trims the oldest rows by _id so the table stays near 50000 rows. Writes run
 * in a transaction under mDatabaseLock and close the helper afterwards, while getCount and query
 * read through getReadableDatabase without that lock. query fills a total-count out parameter and
 * returns one newest-first page of matching rows, which the caller must close.
 */
package com.lanmetro.common.library.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanmetro.common.library.database.base.QCL_QsyncBaseDatabase;
import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;

public final class QCL_FileUpdateCenterDatabaseManager extends QCL_QsyncBaseDatabase {

    /**
     * Row cap used by both inserts. Because the tests use >, the single insert trims only once
     * more than 50000 rows already exist.
     */
    private long MAX_KEEP_LOGS = 50000;

    /**
     * The version is fixed at 4 here rather than taken from getDefaultDatabaseVersion. The name is
     * the shared default that QCL_FileInfoListDatabaseManager's short constructor also uses.
     */
    public QCL_FileUpdateCenterDatabaseManager(Context context) {
        super(context,
                QCL_SQLiteDatabaseManager.getDefaultDatabaseName(context),
                null,
                4);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        synchronized (mDatabaseLock) {
            db.execSQL("CREATE TABLE if not exists FileUpdateCenter (_id INTEGER primary key autoincrement, server_unique_id text not null, server_name text, file_name text not null, extension text not null, file_size text, from_path text, to_path text, display_path text, task_todo text, action_type INTEGER, action_display INTEGER, content_type text, complete_time DATETIME, update_at INTEGER default 0, nas_uid text, NasUserUid text, folder_sync_type INTEGER default 0);");
        }
    }

    /**
     * Running the same IF NOT EXISTS statement on every open creates the table in a database file
     * whose version is already current, such as one first created by another manager that shares
     * the name. Otherwise the statement changes nothing.
     */
    @Override
    public void onOpen(SQLiteDatabase db) {
        synchronized (mDatabaseLock) {
            db.execSQL("CREATE TABLE if not exists FileUpdateCenter (_id INTEGER primary key autoincrement, server_unique_id text not null, server_name text, file_name text not null, extension text not null, file_size text, from_path text, to_path text, display_path text, task_todo text, action_type INTEGER, action_display INTEGER, content_type text, complete_time DATETIME, update_at INTEGER default 0, nas_uid text, NasUserUid text, folder_sync_type INTEGER default 0);");
        }
    }

    /**
     * Synchronized on this manager; insert calls it while also holding mDatabaseLock.
     */
    @Override
    public synchronized void close() {
        super.close();
    }

    public long getCount() {
        long rows = 0;
        SQLiteDatabase database = getReadableDatabase();
        // count(_id) counts every row, since _id is the non-null primary key.
        String sql = String.format("SELECT count(_id) AS totalCount FROM %s", QCL_FileUpdateCenterDatabase.TABLENAME);
        Cursor cursor = null;

        try {
            cursor = database.rawQuery(sql, null);
            if ((cursor != null) && (cursor.moveToFirst())) {
                // Stays 0 when the query throws or returns no row.
                rows = cursor.getLong(cursor.getColumnIndex("totalCount"));
            }
        } catch (Exception ex) {
            DebugLog.log(ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return rows;
    }

    /**
     * Returns the new row's _id. Returns -1 when SQLite reports a failed insert, and 0 for null
     * input or when an exception is thrown before the insert returns.
     */
    public long insert(ContentValues value) {
        if (value == null) {
            return 0;
        }

        long rows = 0;
        // Read before the transaction starts. For example, with 50001 rows, one row is deleted and
        // one is added, which leaves 50001.
        long totalCount = getCount();

        SQLiteDatabase database = getWritableDatabase();

        synchronized (mDatabaseLock) {
            try {
                database.beginTransaction();
                // Drop the oldest entry once the log limit is exceeded
                if (totalCount > MAX_KEEP_LOGS) {
                    // The subquery picks the smallest _id, which with autoincrement keys is the
                    // earliest inserted row still present.
                    String sql = String.format("Delete FROM %s where %s = (select (%s) from %s order by %s ASC limit 1)",
                            QCL_FileUpdateCenterDatabase.TABLENAME,
                            QCL_FileUpdateCenterDatabase.COLUMNNAME_ID,
                            QCL_FileUpdateCenterDatabase.COLUMNNAME_ID,
                            QCL_FileUpdateCenterDatabase.TABLENAME,
                            QCL_FileUpdateCenterDatabase.COLUMNNAME_ID);
                    database.execSQL(sql);
                    DebugLog.log("171129 - One log was deleted from File update center");
                }
                // CONFLICT_ABORT makes a constraint violation, such as a missing file_name, return
                // -1 instead of replacing a row.
                rows = database.insertWithOnConflict(QCL_FileUpdateCenterDatabase.TABLENAME, null, value, SQLiteDatabase.CONFLICT_ABORT);
                // The transaction commits only on success, so a failed insert also rolls back the
                // trim above; no row is dropped unless a new one replaces it.
                if (rows != -1) {
                    database.setTransactionSuccessful();
                }
            } catch (Exception ex) {
                DebugLog.log(ex);
            } finally {
                database.endTransaction();

                // Closing after each insert means the next call reopens the database through
                // getWritableDatabase.
                close();
            }
        }

        return rows;
    }

    /**
     * Inserts the whole list in one transaction after trimming and returns the _id of the last
     * row. Returns -1 when any insert fails or an exception is thrown, and then nothing is
     * committed, including the trim. An empty list gives 0.
     */
    public long insert(ArrayList<ContentValues> values) {
        long rows = 0;
        long totalCount = getCount();
        long addCount = values.size();

        SQLiteDatabase database = getWritableDatabase();

        synchronized (mDatabaseLock) {
            try {
                database.beginTransaction();
                // Drop the oldest entries so the table stays within the log limit
                if ((totalCount + addCount) > MAX_KEEP_LOGS) {
                    // For example, 49990 rows plus 20 new ones give 50010, so the 10 lowest _ids
                    // are deleted and the table ends at 50000.
                    long delCount = totalCount + addCount - MAX_KEEP_LOGS;
                    String sql = String.format("Delete FROM %s where %s in (select (%s) from %s order by %s ASC limit %s)",
                            QCL_FileUpdateCenterDatabase.TABLENAME,
                            QCL_FileUpdateCenterDatabase.COLUMNNAME_ID,
                            QCL_FileUpdateCenterDatabase.COLUMNNAME_ID,
                            QCL_FileUpdateCenterDatabase.TABLENAME,
                            QCL_FileUpdateCenterDatabase.COLUMNNAME_ID,
                            delCount);
                    database.execSQL(sql);
                    DebugLog.log(String.format("171129 - %s log was deleted from File update center", delCount));
                }
                // The loop stops at the first -1, and later values are not inserted.
                for (ContentValues value : values) {
                    rows = database.insertWithOnConflict(QCL_FileUpdateCenterDatabase.TABLENAME, null, value, SQLiteDatabase.CONFLICT_ABORT);
                    if (rows == -1) {
                        break;
                    }
                }
                if (rows != -1) {
                    database.setTransactionSuccessful();
                }
            } catch (Exception ex) {
                DebugLog.log(ex);
                rows = -1;
            } finally {
                database.endTransaction();

                close();
            }
        }

        return rows;
    }

    public boolean deleteByServerUniqueId(String serverUniqueId) {
        synchronized (mDatabaseLock) {
            return baseDeleteByServerUnqiueId(new QCL_FileUpdateCenterDatabase(), serverUniqueId);
        }
    }

    /**
     * Fills totalCount[0] with the number of rows that match the filters and returns the page of
     * those rows from startIndex up to stopIndex, newest _id first. The path, filterName and
     * taskTodoes filters are each skipped when null; path and filterName are also skipped when
     * empty.
     */
    public Cursor query(String serverUniqueId, long startIndex, long stopIndex, String path, int[] taskTodoes, String filterName, int[] totalCount) {
        SQLiteDatabase database = getReadableDatabase();
        String taskTodoesIN = "";

        // task_todo codes are written into the SQL as quoted literals rather than bound. For
        // example, {1, 2} first builds '1','2', and the trailing comma is then cut to give
        // '1','2'.
        if (taskTodoes != null) {
            String sql = "";

            for (int todo : taskTodoes) {
                sql += "'" + todo + "',";
            }

            if (!sql.isEmpty()) {
                taskTodoesIN = sql.substring(0, sql.length() - 1);
            } else {
                taskTodoesIN = sql;
            }
        }

        String count = String.format("Select count(%s) as totalCount from %s", QCL_FileUpdateCenterDatabase.COLUMNNAME_ID, QCL_FileUpdateCenterDatabase.TABLENAME);
        String whereServerUniqueID = String.format(" where %s = ?", QCL_FileUpdateCenterDatabase.COLUMNNAME_SERVER_UNIQUEID);
        String wherePath = String.format(" and %s like ?", QCL_FileUpdateCenterDatabase.COLUMNNAME_FROM_PATH);
        String whereFilterName = String.format(" and (%s like ? or %s like ?)", QCL_FileUpdateCenterDatabase.COLUMNNAME_FILE_NAME, QCL_FileUpdateCenterDatabase.COLUMNNAME_FROM_PATH);
        String whereInTaskTodoes = String.format(" and %s in (%s)", QCL_FileUpdateCenterDatabase.COLUMNNAME_TASK_TODO, taskTodoesIN);

        // Both queries share the same conditions, so they share the same bound values
        ArrayList<String> selectionArgs = new ArrayList<>();
        // String.valueOf turns a null id into the text "null", which is bound like any other id.
        selectionArgs.add(String.valueOf(serverUniqueId));

        String sql = count + whereServerUniqueID;

        if ((path != null) && (!path.isEmpty())) {
            sql += wherePath;
            // The trailing % makes this a prefix match on from_path; any % or _ inside path is
            // still read as a LIKE wildcard.
            selectionArgs.add(path + "%");
        }

        if ((filterName != null) && (!filterName.isEmpty())) {
            sql += whereFilterName;
            // Added twice because whereFilterName has two placeholders: one matches file_name and
            // the other matches from_path, each anywhere in the text.
            selectionArgs.add("%" + filterName + "%");
            selectionArgs.add("%" + filterName + "%");
        }

        if (taskTodoes != null) {
            sql += whereInTaskTodoes;
        }

        // The placeholders appear in the same order in both statements, so this one array is bound
        // to both.
        String[] args = selectionArgs.toArray(new String[0]);

        Cursor cursor = null;

        try {
            cursor = database.rawQuery(sql, args);
            if ((cursor != null) && (cursor.moveToFirst())) {
                // totalCount must hold at least one element. It keeps its previous value when the
                // count query fails.
                totalCount[0] = cursor.getInt(cursor.getColumnIndex("totalCount"));
            }
        } catch (Exception ex) {
            DebugLog.log(ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // For example, startIndex 20 and stopIndex 40 give limit 20 and offset 20, which is the
        // second page of 20 in the newest-first list. A negative startIndex is treated as offset
        // 0, while the limit is still computed from the raw value.
        long offset = startIndex >= 0 ? startIndex : 0;
        long limit = stopIndex - startIndex;

        String selectSql = String.format("Select * from %s", QCL_FileUpdateCenterDatabase.TABLENAME);
        // Descending _id puts the most recently inserted entries first.
        String orderBy = String.format(" order by %s DESC", QCL_FileUpdateCenterDatabase.COLUMNNAME_ID);
        String limitOffset = String.format(" limit %s offset %s", limit, offset);

        selectSql += whereServerUniqueID;
        if ((path != null) && (!path.isEmpty())) {
            selectSql += wherePath;
        }

        if ((filterName != null) && (!filterName.isEmpty())) {
            selectSql += whereFilterName;
        }

        if (taskTodoes != null) {
            selectSql += whereInTaskTodoes;
        }
        selectSql += orderBy;
        selectSql += limitOffset;

        // The database stays open for this Cursor; the caller closes the Cursor.
        return database.rawQuery(selectSql, args);
    }
}
