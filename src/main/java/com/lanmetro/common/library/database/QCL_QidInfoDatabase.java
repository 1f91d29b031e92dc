/*
 * Defines the table of qid, access token and refresh token with a last-used timestamp, and backs
 * its rows up across a schema upgrade. beforeUpgradeVersion creates the table if it is absent,
 * copies each row into the caller's list as a map, and then drops the table. afterUpgradeVersion
 * reinserts those maps in list order, and the table must exist again before it runs.
 */
package com.lanmetro.common.library.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;

public class QCL_QidInfoDatabase implements QCL_IDatabaseInterface
{
	public static final String	TABLENAME_QIDINFOTABLE		= "qidinfotable";
	public static final String	COLUMNNAME_ID				= "_id";
	public static final String	COLUMNNAME_QID				= "qid";
	public static final String	COLUMNNAME_ACCESS_TOKEN		= "access_token";
	public static final String	COLUMNNAME_REFRESH_TOKEN	= "refresh_token";
	public static final String	COLUMNNAME_TIMEUSED			= "time_used";
	public static final String	CREATE_TABLE_SQL			= "CREATE TABLE if not exists " + TABLENAME_QIDINFOTABLE + " (" + COLUMNNAME_ID + " INTEGER primary key autoincrement, " + COLUMNNAME_QID	+ " text not null, " + COLUMNNAME_ACCESS_TOKEN	+ " text not null, " + COLUMNNAME_REFRESH_TOKEN + " text not null, " + COLUMNNAME_TIMEUSED + " "
																			+ "DATETIME not null);";

	@Override
	public boolean beforeUpgradeVersion(SQLiteDatabase db, ArrayList<HashMap<String, Object>> backupDataList, int oldVersion, int newVersion)
	{
		DebugLog.log("[QNAP]---QCL_QidInfoDatabase beforeUpgradeVersion");
		if( db == null || backupDataList == null )
			return false;

		// Ensures the query has a table to read, so a database without this table yields an empty
		// backup and a successful drop.
		db.execSQL(CREATE_TABLE_SQL);
		boolean bSuccess = false;
		Cursor c = null;
		try
		{

			c = db.query(TABLENAME_QIDINFOTABLE, null, null, null, null, null, COLUMNNAME_TIMEUSED + " DESC");
			if( c != null && c.moveToFirst() )
			{
				do
				{
					HashMap<String, Object> map = new HashMap<String, Object>();
					// The columns are read without an index check, so an older table missing any
					// of the four columns makes the read throw. The catch then returns false and
					// leaves the table in place.
					map.put(COLUMNNAME_QID, c.getString(c.getColumnIndex(COLUMNNAME_QID)));
					map.put(COLUMNNAME_ACCESS_TOKEN, c.getString(c.getColumnIndex(COLUMNNAME_ACCESS_TOKEN)));
					map.put(COLUMNNAME_REFRESH_TOKEN, c.getString(c.getColumnIndex(COLUMNNAME_REFRESH_TOKEN)));
					map.put(COLUMNNAME_TIMEUSED, c.getString(c.getColumnIndex(COLUMNNAME_TIMEUSED)));
					backupDataList.add(map);
					c.moveToNext();
				}
				while(!c.isAfterLast());
			}
			// The drop is reached only when every row has been copied.
			db.execSQL("DROP TABLE IF EXISTS " + TABLENAME_QIDINFOTABLE);
			bSuccess = true;
		}
		catch(Exception e)
		{
			DebugLog.log(e);
		}
		finally
		{
			if( c != null )
				c.close();
		}

		return bSuccess;
	}

	@Override
	public boolean afterUpgradeVersion(SQLiteDatabase db, ArrayList<HashMap<String, Object>> backupDataList, int oldVersion, int newVersion)
	{
		DebugLog.log("[QNAP]---QCL_QidInfoDatabase afterUpgradeVersion");
		if( db == null || backupDataList == null )
			return false;

		try
		{
			// An empty list returns false.
			if( backupDataList != null && backupDataList.size() > 0 )
			{
				int i = 0;
				do
				{
					HashMap<String, Object> map = backupDataList.get(i);
					ContentValues values = new ContentValues();
					// The values are copied without defaults. A null value breaks the not-null
					// constraint, insert returns -1, and the loop goes on to the next row.
					values.put(COLUMNNAME_QID, (String) map.get(COLUMNNAME_QID));
					values.put(COLUMNNAME_ACCESS_TOKEN, (String) map.get(COLUMNNAME_ACCESS_TOKEN));
					values.put(COLUMNNAME_REFRESH_TOKEN, (String) map.get(COLUMNNAME_REFRESH_TOKEN));
					values.put(COLUMNNAME_TIMEUSED, (String) map.get(COLUMNNAME_TIMEUSED));
					db.insert(TABLENAME_QIDINFOTABLE, null, values);
					i++;

				}
				while(i < backupDataList.size());
				return true;
			}
		}
		catch(Exception e)
		{
			DebugLog.log(e);
		}
		return false;
	}

}
