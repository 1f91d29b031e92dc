/*
 * Holds the schema of the photo auto-upload task table and carries its rows across a schema
 * upgrade. Each row holds the server connection details, credentials and task state for one file
 * to upload. beforeUpgradeVersion copies every row into the caller's list, newest insert_time
 * first, and drops the table. afterUpgradeVersion recreates the table and inserts the saved rows.
 * The server list given to the constructor is read during the copy, and the copy is refused when
 * that list is null. Both calls run in that order on the same list.
 */
package com.lanmetro.common.library.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;

public class QCL_AutoUploadDatabase implements QCL_IDatabaseInterface
{
    /**
     * List of server entries, each a map read for its "unique_id" string. It has to be non-null
     * for beforeUpgradeVersion to do anything.
     */
    private ArrayList<HashMap<String, Object>> serverListData = null;

    /**
     * Stores the reference as given, so later changes the caller makes to that list are seen by
     * beforeUpgradeVersion.
     */
    public QCL_AutoUploadDatabase(ArrayList<HashMap<String, Object>> serverListData)
    {
        this.serverListData = serverListData;
    }

    public static final String TABLENAME_PHOTOAUTOUPLOADINFOTABLE = "photoautouploadtable";
    public static final String COLUMNNAME_ID = BaseColumns._ID;
    public static final String COLUMNNAME_SERVER_USE_SSL = "server_use_ssl";
    public static final String COLUMNNAME_SERVER_ID = "server_id";
    public static final String COLUMNNAME_SERVER_NAME = "server_name";
    public static final String COLUMNNAME_SERVER_HOST = "server_host";
    public static final String COLUMNNAME_SERVER_LOCAL_IP = "server_local_ip";
    public static final String COLUMNNAME_SERVER_MYCLOUDNAS_NAME = "server_mycloudnas_name";
    public static final String COLUMNNAME_SERVER_DDNS = "server_ddns";
    public static final String COLUMNNAME_SERVER_EXTERNAL_IP = "server_external_ip";
    public static final String COLUMNNAME_SERVER_PORT = "server_port";
    public static final String COLUMNNAME_USER_NAME = "user_name";
    public static final String COLUMNNAME_PASSWORD = "password";
    public static final String COLUMNNAME_LOCAL_FILE_TOTAL_SIZE = "local_file_size";
    public static final String COLUMNNAME_UPLOAD_FILE_NAME = "upload_file_name";
    public static final String COLUMNNAME_UPLOAD_FILE_PATH = "upload_file_path";
    public static final String COLUMNNAME_UPLOAD_DEST_FOLDER = "upload_dest_folder";
    public static final String COLUMNNAME_UPLOAD_TASK_STATUS = "upload_task_status";
    public static final String COLUMNNAME_UPLOAD_TASK_NETWORK_POLICY = "upload_task_network_policy";
    public static final String COLUMNNAME_UPLOAD_TASK_OVERWRITE_POLICY = "upload_task_overwrite_policy";

    public static final String COLUMNNAME_INSERT_TIME = "insert_time";

    /**
     * server_id is the only nullable data column. Every other column, including the two policy
     * columns and insert_time, is required, which is why afterUpgradeVersion defaults some of them
     * to an empty string.
     */
    public static final String CREATE_TABLE_SQL = "CREATE TABLE if not exists " + TABLENAME_PHOTOAUTOUPLOADINFOTABLE + " (" + COLUMNNAME_ID + " INTEGER primary key autoincrement, " + COLUMNNAME_SERVER_USE_SSL + " text not null, " + COLUMNNAME_SERVER_ID + " text, " + COLUMNNAME_SERVER_NAME + " text not null, " + COLUMNNAME_SERVER_HOST + " text not null, " + COLUMNNAME_SERVER_LOCAL_IP + " text not null, " + COLUMNNAME_SERVER_MYCLOUDNAS_NAME + " text not null, " + COLUMNNAME_SERVER_DDNS + " text not null, " + COLUMNNAME_SERVER_EXTERNAL_IP + " text not null, " + COLUMNNAME_SERVER_PORT + " text not null, " + COLUMNNAME_USER_NAME + " text not null, " + COLUMNNAME_PASSWORD + " text not null, " + COLUMNNAME_LOCAL_FILE_TOTAL_SIZE + " text not null, " + COLUMNNAME_UPLOAD_FILE_NAME + " text not null, " + COLUMNNAME_UPLOAD_FILE_PATH + " text not null, " + COLUMNNAME_UPLOAD_DEST_FOLDER + " text not null, " + COLUMNNAME_UPLOAD_TASK_STATUS + " text not null,"+COLUMNNAME_UPLOAD_TASK_NETWORK_POLICY+" text not null,"+COLUMNNAME_UPLOAD_TASK_OVERWRITE_POLICY+" text not null," + COLUMNNAME_INSERT_TIME + " DATETIME not null);";

    @Override
    public boolean beforeUpgradeVersion(SQLiteDatabase db, ArrayList<HashMap<String, Object>> retDatasList, int oldVersion, int newVersion)
    {
        Cursor cursor = null;
        // A null db, result list or server list returns false with no rows read and the table
        // kept.
        if (db != null && retDatasList != null && serverListData != null)
        {
            try
            {
                // Ordering by insert_time DESC puts the newest task first in the list, and
                // therefore first to be re-inserted.
                cursor = db.query(TABLENAME_PHOTOAUTOUPLOADINFOTABLE, null, null, null, null, null, COLUMNNAME_INSERT_TIME + " DESC");
                if (cursor != null && cursor.moveToFirst())
                {
                    do
                    {
                        final HashMap<String, Object> item = new HashMap<String, Object>();
                        // Columns read without an index check have to exist in the old table. If
                        // one is missing, getString(-1) throws, the catch returns false and the
                        // table is not dropped.
                        item.put(COLUMNNAME_SERVER_USE_SSL, cursor.getString(cursor.getColumnIndex(COLUMNNAME_SERVER_USE_SSL)));
                        // server_id is optional in older tables. When it is absent, the key is
                        // left out of the map and the restored row stores null there.
                        if (cursor.getColumnIndex(COLUMNNAME_SERVER_ID) != -1)
                        {
                            String tempServerId = cursor.getString(cursor.getColumnIndex(COLUMNNAME_SERVER_ID));
                            String temp = tempServerId;
                            for (int index = 0; index < serverListData.size(); index++)
                            {
                                HashMap<String, Object> item2 = serverListData.get(index);
                                temp = (String) item2.get("unique_id");
                                if (tempServerId != null && tempServerId.equals(temp))
                                {
                                    tempServerId = temp;
                                    break;
                                }
                            }
                            item.put(COLUMNNAME_SERVER_ID, tempServerId);
                        }

                        // server_name is also optional, and afterUpgradeVersion restores a missing
                        // name as "".
                        if (cursor.getColumnIndex(COLUMNNAME_SERVER_NAME) != -1)
                            item.put(COLUMNNAME_SERVER_NAME, cursor.getString(cursor.getColumnIndex(COLUMNNAME_SERVER_NAME)));
                        item.put(COLUMNNAME_SERVER_HOST, cursor.getString(cursor.getColumnIndex(COLUMNNAME_SERVER_HOST)));
                        item.put(COLUMNNAME_SERVER_LOCAL_IP, cursor.getString(cursor.getColumnIndex(COLUMNNAME_SERVER_LOCAL_IP)));
                        item.put(COLUMNNAME_SERVER_MYCLOUDNAS_NAME, cursor.getString(cursor.getColumnIndex(COLUMNNAME_SERVER_MYCLOUDNAS_NAME)));
                        item.put(COLUMNNAME_SERVER_DDNS, cursor.getString(cursor.getColumnIndex(COLUMNNAME_SERVER_DDNS)));
                        item.put(COLUMNNAME_SERVER_EXTERNAL_IP, cursor.getString(cursor.getColumnIndex(COLUMNNAME_SERVER_EXTERNAL_IP)));
                        item.put(COLUMNNAME_SERVER_PORT, cursor.getString(cursor.getColumnIndex(COLUMNNAME_SERVER_PORT)));
                        item.put(COLUMNNAME_USER_NAME, cursor.getString(cursor.getColumnIndex(COLUMNNAME_USER_NAME)));
                        item.put(COLUMNNAME_PASSWORD, cursor.getString(cursor.getColumnIndex(COLUMNNAME_PASSWORD)));
                        item.put(COLUMNNAME_LOCAL_FILE_TOTAL_SIZE, cursor.getString(cursor.getColumnIndex(COLUMNNAME_LOCAL_FILE_TOTAL_SIZE)));
                        item.put(COLUMNNAME_UPLOAD_FILE_NAME, cursor.getString(cursor.getColumnIndex(COLUMNNAME_UPLOAD_FILE_NAME)));
                        item.put(COLUMNNAME_UPLOAD_FILE_PATH, cursor.getString(cursor.getColumnIndex(COLUMNNAME_UPLOAD_FILE_PATH)));
                        item.put(COLUMNNAME_UPLOAD_DEST_FOLDER, cursor.getString(cursor.getColumnIndex(COLUMNNAME_UPLOAD_DEST_FOLDER)));
                        item.put(COLUMNNAME_UPLOAD_TASK_STATUS, cursor.getString(cursor.getColumnIndex(COLUMNNAME_UPLOAD_TASK_STATUS)));
                        item.put(COLUMNNAME_INSERT_TIME, cursor.getString(cursor.getColumnIndex(COLUMNNAME_INSERT_TIME)));

                        // The two policy columns may be absent in an older table. Missing ones are
                        // left out of the map and become "" on restore.
                        if (cursor.getColumnIndex(COLUMNNAME_UPLOAD_TASK_OVERWRITE_POLICY) != -1)
                            item.put(COLUMNNAME_UPLOAD_TASK_OVERWRITE_POLICY, cursor.getString(cursor.getColumnIndex(COLUMNNAME_UPLOAD_TASK_OVERWRITE_POLICY)));
                        if (cursor.getColumnIndex(COLUMNNAME_UPLOAD_TASK_NETWORK_POLICY) != -1)
                            item.put(COLUMNNAME_UPLOAD_TASK_NETWORK_POLICY, cursor.getString(cursor.getColumnIndex(COLUMNNAME_UPLOAD_TASK_NETWORK_POLICY)));
                        retDatasList.add(item);
                        cursor.moveToNext();

                    }
                    while (!cursor.isAfterLast());
                }

                // The drop follows a complete copy, so any failure before it leaves the old table
                // and its rows intact.
                db.execSQL("DROP TABLE IF EXISTS " + TABLENAME_PHOTOAUTOUPLOADINFOTABLE);
            }
            catch (Exception e)
            {
                DebugLog.log(e);
                return false;
            }
            finally
            {
                if (cursor != null)
                    cursor.close();
            }
        }
        else
            return false;
        return true;
    }

    @Override
    public boolean afterUpgradeVersion(SQLiteDatabase db, ArrayList<HashMap<String, Object>> retDatasList, int oldVersion, int newVersion)
    {
        // Unlike beforeUpgradeVersion, this method does not use the server list. Nothing here is
        // inside a try, so an exception from the CREATE or from a cast propagates to the caller.
        if (db != null && retDatasList != null)
        {

            // Uses the same columns as CREATE_TABLE_SQL and creates the table here, so the inserts
            // have a table after the drop.
            db.execSQL("CREATE TABLE if not exists " + TABLENAME_PHOTOAUTOUPLOADINFOTABLE + " (" + COLUMNNAME_ID + " INTEGER primary key autoincrement, " + COLUMNNAME_SERVER_USE_SSL + " text not null, " + COLUMNNAME_SERVER_ID + " text, " + COLUMNNAME_SERVER_NAME + " text not null, " + COLUMNNAME_SERVER_HOST + " text not null, " + COLUMNNAME_SERVER_LOCAL_IP + " text not null, " + COLUMNNAME_SERVER_MYCLOUDNAS_NAME + " text not null, " + COLUMNNAME_SERVER_DDNS + " text not null, " + COLUMNNAME_SERVER_EXTERNAL_IP + " text not null, " + COLUMNNAME_SERVER_PORT + " text not null, " + COLUMNNAME_USER_NAME + " text not null, " + COLUMNNAME_PASSWORD + " text not null, " + COLUMNNAME_LOCAL_FILE_TOTAL_SIZE + " text not null, " + COLUMNNAME_UPLOAD_FILE_NAME + " text not null, " + COLUMNNAME_UPLOAD_FILE_PATH + " text not null, " + COLUMNNAME_UPLOAD_DEST_FOLDER + " text not null, " + COLUMNNAME_UPLOAD_TASK_STATUS + " text not null,"+COLUMNNAME_UPLOAD_TASK_NETWORK_POLICY+" text not null,"+COLUMNNAME_UPLOAD_TASK_OVERWRITE_POLICY+" text not null," + COLUMNNAME_INSERT_TIME + " DATETIME not null);");
            if (retDatasList != null && retDatasList.size() > 0)
            {
                for (int index = 0; index < retDatasList.size(); index++)
                {
                    HashMap<String, Object> item = retDatasList.get(index);
                    ContentValues contentValues = new ContentValues();

                    // Values are cast straight from the map, so each has to be a String or null. A
                    // null server_id is accepted by its nullable column.
                    contentValues.put(COLUMNNAME_SERVER_ID, (String) item.get(COLUMNNAME_SERVER_ID));
                    contentValues.put(COLUMNNAME_SERVER_NAME, item.get(COLUMNNAME_SERVER_NAME) != null ? (String) item.get(COLUMNNAME_SERVER_NAME) : "");
                    // Among the required columns, only server_name and the two policy columns get
                    // an empty-string default. The others are copied exactly as read, null
                    // included.
                    contentValues.put(COLUMNNAME_SERVER_USE_SSL, (String) item.get(COLUMNNAME_SERVER_USE_SSL));
                    contentValues.put(COLUMNNAME_SERVER_HOST, (String) item.get(COLUMNNAME_SERVER_HOST));
                    contentValues.put(COLUMNNAME_SERVER_LOCAL_IP, (String) item.get(COLUMNNAME_SERVER_LOCAL_IP));
                    contentValues.put(COLUMNNAME_SERVER_MYCLOUDNAS_NAME, (String) item.get(COLUMNNAME_SERVER_MYCLOUDNAS_NAME));
                    contentValues.put(COLUMNNAME_SERVER_DDNS, (String) item.get(COLUMNNAME_SERVER_DDNS));
                    contentValues.put(COLUMNNAME_SERVER_EXTERNAL_IP, (String) item.get(COLUMNNAME_SERVER_EXTERNAL_IP));
                    contentValues.put(COLUMNNAME_SERVER_PORT, (String) item.get(COLUMNNAME_SERVER_PORT));
                    contentValues.put(COLUMNNAME_USER_NAME, (String) item.get(COLUMNNAME_USER_NAME));
                    contentValues.put(COLUMNNAME_PASSWORD, (String) item.get(COLUMNNAME_PASSWORD));
                    contentValues.put(COLUMNNAME_LOCAL_FILE_TOTAL_SIZE, (String) item.get(COLUMNNAME_LOCAL_FILE_TOTAL_SIZE));
                    contentValues.put(COLUMNNAME_UPLOAD_FILE_NAME, (String) item.get(COLUMNNAME_UPLOAD_FILE_NAME));
                    contentValues.put(COLUMNNAME_UPLOAD_FILE_PATH, (String) item.get(COLUMNNAME_UPLOAD_FILE_PATH));
                    contentValues.put(COLUMNNAME_UPLOAD_DEST_FOLDER, (String) item.get(COLUMNNAME_UPLOAD_DEST_FOLDER));
                    contentValues.put(COLUMNNAME_UPLOAD_TASK_STATUS, (String) item.get(COLUMNNAME_UPLOAD_TASK_STATUS));
                    // insert_time keeps its original text, so restored tasks keep their relative
                    // order in insert_time DESC queries.
                    contentValues.put(COLUMNNAME_INSERT_TIME, (String) item.get(COLUMNNAME_INSERT_TIME));
                    // For example, a row from a table lacking upload_task_overwrite_policy has no
                    // such key, so tempStr stays "" and the column receives "" rather than null.
                    String tempStr = "";
                    if (item.get(COLUMNNAME_UPLOAD_TASK_OVERWRITE_POLICY) != null)
                        tempStr = (String) item.get(COLUMNNAME_UPLOAD_TASK_OVERWRITE_POLICY);
                    contentValues.put(COLUMNNAME_UPLOAD_TASK_OVERWRITE_POLICY, tempStr);

                    tempStr = "";
                    if (item.get(COLUMNNAME_UPLOAD_TASK_NETWORK_POLICY) != null)
                        tempStr = (String) item.get(COLUMNNAME_UPLOAD_TASK_NETWORK_POLICY);
                    contentValues.put(COLUMNNAME_UPLOAD_TASK_NETWORK_POLICY, tempStr);
                    // Rows go in list order, so the newest task receives the lowest new _id.
                    db.insert(TABLENAME_PHOTOAUTOUPLOADINFOTABLE, null, contentValues);
                }
            }
        }
        else
            return false;
        // Returns true for an empty list too, once db and the list are non-null.
        return true;
    }
}
