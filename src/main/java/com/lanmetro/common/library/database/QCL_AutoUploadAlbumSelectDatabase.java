/*
 * Holds the schema of the table of albums chosen for auto-upload and carries its rows across a
 * schema upgrade. beforeUpgradeVersion reads every row into the caller's list, taking only the
 * columns the old table has, and then drops the table. afterUpgradeVersion recreates the table
 * with the current schema and inserts the saved rows, filling any missing value with an empty
 * string. Both calls use the same list and run in that order, since the second restores what the
 * first removed.
 */
package com.lanmetro.common.library.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;

public class QCL_AutoUploadAlbumSelectDatabase implements QCL_IDatabaseInterface
{
    public static final String TABLENAME_AUTOUPLOAD_ALBUM = "autouploadalbumtable";
    public static final String COLUMNNAME_SERVER_BUCKETID = "bucket_id";
    public static final String COLUMNNAME_SERVER_ALBUMID = "album_id";
    public static final String COLUMNNAME_SERVER_DISPLAYNAME = "display_name";
    public static final String COLUMNNAME_ID = BaseColumns._ID;
    public static final String COLUMNNAME_TIMEUSED = "time_used";

    /**
     * display_name and time_used are required, while bucket_id and album_id may be null. Restored
     * rows still get at least an empty string in all four columns.
     */
    public static final String CREATE_TABLE_SQL = "CREATE TABLE if not exists " + TABLENAME_AUTOUPLOAD_ALBUM + " (" + COLUMNNAME_ID + " INTEGER primary key autoincrement, "
            + COLUMNNAME_TIMEUSED + " DATETIME not null, " + COLUMNNAME_SERVER_DISPLAYNAME + " text not null, " + COLUMNNAME_SERVER_BUCKETID + " text, " + COLUMNNAME_SERVER_ALBUMID + " text);";

    @Override
    public boolean beforeUpgradeVersion(SQLiteDatabase db, ArrayList<HashMap<String, Object>> retDatasList, int oldVersion, int newVersion)
    {
        Cursor cursor = null;
        if (db != null && retDatasList != null)
        {
            try
            {
                // Sorting by time_used needs that column. If it is absent, the query throws and
                // the method returns false with the table untouched.
                cursor = db.query(TABLENAME_AUTOUPLOAD_ALBUM, null, null, null, null, null, COLUMNNAME_TIMEUSED + " DESC");
                if (cursor != null && cursor.moveToFirst())
                {
                    do
                    {
                        HashMap<String, Object> item = new HashMap<String, Object>();
                        // Each column is checked for index -1 first, so an older table lacking
                        // some columns still yields what it has. Missing keys are simply absent
                        // from the map.
                        if (cursor.getColumnIndex(COLUMNNAME_TIMEUSED) != -1)
                            item.put(COLUMNNAME_TIMEUSED, cursor.getString(cursor.getColumnIndex(COLUMNNAME_TIMEUSED)));
                        if (cursor.getColumnIndex(COLUMNNAME_SERVER_DISPLAYNAME) != -1)
                            item.put(COLUMNNAME_SERVER_DISPLAYNAME, cursor.getString(cursor.getColumnIndex(COLUMNNAME_SERVER_DISPLAYNAME)));
                        if (cursor.getColumnIndex(COLUMNNAME_SERVER_BUCKETID) != -1)
                            item.put(COLUMNNAME_SERVER_BUCKETID, cursor.getString(cursor.getColumnIndex(COLUMNNAME_SERVER_BUCKETID)));
                        if (cursor.getColumnIndex(COLUMNNAME_SERVER_ALBUMID) != -1)
                            item.put(COLUMNNAME_SERVER_ALBUMID, cursor.getString(cursor.getColumnIndex(COLUMNNAME_SERVER_ALBUMID)));
                        retDatasList.add(item);

                        cursor.moveToNext();

                    } while (!cursor.isAfterLast());
                }

                // The table is dropped only after the copy loop finishes, so a failure while
                // reading leaves the old data in place.
                db.execSQL("DROP TABLE IF EXISTS " + TABLENAME_AUTOUPLOAD_ALBUM);
            } catch (Exception e)
            {
                DebugLog.log(e);
                return false;
            } finally
            {
                if (cursor != null)
                    cursor.close();
            }
        } else
            return false;
        return true;
    }

    @Override
    public boolean afterUpgradeVersion(SQLiteDatabase db, ArrayList<HashMap<String, Object>> retDatasList, int oldVersion, int newVersion)
    {
        if (db != null && retDatasList != null)
        {
            // Uses the same column list as CREATE_TABLE_SQL and creates the table here, so the
            // restore has a table after the drop. This statement sits outside the try, so an error
            // here propagates instead of returning false.
            db.execSQL("CREATE TABLE if not exists " + TABLENAME_AUTOUPLOAD_ALBUM + " (" + COLUMNNAME_ID + " INTEGER primary key autoincrement, "
                    + COLUMNNAME_TIMEUSED + " DATETIME not null, " + COLUMNNAME_SERVER_DISPLAYNAME + " text not null, " + COLUMNNAME_SERVER_BUCKETID + " text, " + COLUMNNAME_SERVER_ALBUMID + " text);");
            try
            {
                if (retDatasList != null && retDatasList.size() > 0)
                {
                    for (int index = 0; index < retDatasList.size(); index++)
                    {
                        HashMap<String, Object> item = retDatasList.get(index);
                        ContentValues contentValues = new ContentValues();

                        // Each value falls back to an empty string when its key is missing or
                        // null, which satisfies the not-null columns. For example, a row read from
                        // a table without display_name is restored with display_name "".
                        String tempStr = "";
                        if (item.get(COLUMNNAME_TIMEUSED) != null)
                            tempStr = (String) item.get(COLUMNNAME_TIMEUSED);
                        contentValues.put(COLUMNNAME_TIMEUSED, tempStr);

                        tempStr = "";
                        if (item.get(COLUMNNAME_SERVER_DISPLAYNAME) != null)
                            tempStr = (String) item.get(COLUMNNAME_SERVER_DISPLAYNAME);
                        contentValues.put(COLUMNNAME_SERVER_DISPLAYNAME, tempStr);

                        tempStr = "";
                        if (item.get(COLUMNNAME_SERVER_BUCKETID) != null)
                            tempStr = (String) item.get(COLUMNNAME_SERVER_BUCKETID);
                        contentValues.put(COLUMNNAME_SERVER_BUCKETID, tempStr);

                        tempStr = "";
                        if (item.get(COLUMNNAME_SERVER_ALBUMID) != null)
                            tempStr = (String) item.get(COLUMNNAME_SERVER_ALBUMID);
                        contentValues.put(COLUMNNAME_SERVER_ALBUMID, tempStr);
                        db.insert(TABLENAME_AUTOUPLOAD_ALBUM, null, contentValues);
                    }
                }
            }
            catch (Exception e)
            {
                DebugLog.log(e);
                // A failure partway returns false, and rows already inserted stay in the table.
                return false;
            }
            // Returns true even for an empty list, as long as db and the list are non-null.
            return true;
        } else
            return false;
    }
}
