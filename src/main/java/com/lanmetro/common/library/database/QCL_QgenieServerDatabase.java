/*
 * Defines a small table of server ids with last-used timestamps and backs it up across a schema
 * upgrade. beforeUpgradeVersion copies each row into the caller's list and drops the table.
 * afterUpgradeVersion reinserts the copied rows, and the table must exist again before that call.
 */
package com.lanmetro.common.library.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;

public class QCL_QgenieServerDatabase implements QCL_IDatabaseInterface
{

	public QCL_QgenieServerDatabase()
	{

	}

	public static final String TABLENAME_QGENIESERVERTABLE = "QgenieServer";
	public static final String COLUMNNAME_ID = "_id";
	public static final String COLUMNNAME_QGENIESERVERID = "QgenieServerID";
	public static final String COLUMNNAME_TIMEUSED = "time_used";
	public static final String CREATE_TABLE_SQL = "CREATE TABLE if not exists " + TABLENAME_QGENIESERVERTABLE + " ("
											+ COLUMNNAME_ID + " INTEGER primary key autoincrement, " 
											+ COLUMNNAME_QGENIESERVERID + " text not null, "
											+ COLUMNNAME_TIMEUSED + " DATETIME not null);";

	@Override
	public boolean beforeUpgradeVersion(SQLiteDatabase db, ArrayList<HashMap<String, Object>> backupDataList, int oldVersion, int newVersion)
	{
		if( db == null || backupDataList == null )
			return false;
		// Creating the table if it is absent lets the query succeed on a database that never had
		// it. Zero rows are read, the table is dropped, and the method returns true.
		db.execSQL(CREATE_TABLE_SQL);
		boolean bSuccess = false;
		Cursor c = null;
		try
		{
			c = db.query(TABLENAME_QGENIESERVERTABLE, null, null, null, null, null, COLUMNNAME_TIMEUSED + " DESC");
			if( c != null && c.moveToFirst() )
			{
				do
				{
					HashMap<String, Object> map = new HashMap<String, Object>();
					// The columns are read without an index check. A missing column makes
					// getString throw, which is caught, so the method returns false and the table
					// is not dropped.
					map.put(COLUMNNAME_QGENIESERVERID, c.getString(c.getColumnIndex(COLUMNNAME_QGENIESERVERID)));
					map.put(COLUMNNAME_TIMEUSED, c.getString(c.getColumnIndex(COLUMNNAME_TIMEUSED)));
					backupDataList.add(map);
					c.moveToNext();
				}
				while(!c.isAfterLast());			
			}
			db.execSQL("DROP TABLE IF EXISTS " + TABLENAME_QGENIESERVERTABLE);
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
					// The values are copied as they are. A null in the map breaks the not-null
					// constraint, insert returns -1, and that row is skipped.
					values.put(COLUMNNAME_QGENIESERVERID, (String) map.get(COLUMNNAME_QGENIESERVERID));
					values.put(COLUMNNAME_TIMEUSED, (String) map.get(COLUMNNAME_TIMEUSED));
					db.insert(TABLENAME_QGENIESERVERTABLE, null, values);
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
