/*
 * Holds the schema of the auto-login table and carries its rows across a schema upgrade.
 * beforeUpgradeVersion copies every row into the caller's list and then drops the table, and
 * afterUpgradeVersion writes the saved rows back. The two calls run in that order on the same
 * list, and the table has to be recreated in between, since afterUpgradeVersion only inserts.
 */
package com.lanmetro.common.library.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;

public class QCL_AutoLoginServerDatabase implements QCL_IDatabaseInterface
{
	public static final String TABLENAME_AUTOLOGINSERVERTABLE = "AutoLogin";
	public static final String COLUMNNAME_ID = BaseColumns._ID;
	public static final String COLUMNNAME_AUTOLOGINID = "AutoLoginID";
	public static final String COLUMNNAME_TIMEUSED = "time_used";

	/**
	 * _id autoincrements, while AutoLoginID and time_used are both required, so every restored row
	 * needs both values.
	 */
	public static final String CREATE_TABLE_SQL = "CREATE TABLE if not exists " + TABLENAME_AUTOLOGINSERVERTABLE + " (" + COLUMNNAME_ID + " INTEGER primary key autoincrement, " + COLUMNNAME_AUTOLOGINID
			+ " text not null, " + COLUMNNAME_TIMEUSED + " DATETIME not null);";
	
	@Override
	public boolean beforeUpgradeVersion(SQLiteDatabase db, ArrayList<HashMap<String, Object>> retDatasList, int oldVersion, int newVersion)
	{
		Cursor cursor = null;
		if (db != null && retDatasList != null)
		{
			try
			{
				// Rows come out newest first by time_used, and the list keeps that order for the
				// restore.
				cursor = db.query(TABLENAME_AUTOLOGINSERVERTABLE, null, null, null, null, null, COLUMNNAME_TIMEUSED + " DESC");
				if (cursor != null && cursor.moveToFirst())
				{
					do
					{
						HashMap<String, Object> item = new HashMap<String, Object>();
						// A column missing from the old table gives index -1, so getString throws,
						// the catch returns false before the drop, and the table stays in place.
						item.put(COLUMNNAME_AUTOLOGINID, cursor.getString(cursor.getColumnIndex(COLUMNNAME_AUTOLOGINID)));
						item.put(COLUMNNAME_TIMEUSED, cursor.getString(cursor.getColumnIndex(COLUMNNAME_TIMEUSED)));
						retDatasList.add(item);

						cursor.moveToNext();

					}
					while (!cursor.isAfterLast());
				}

				// The drop runs only after every row has been copied, so a failure earlier keeps
				// the old table.
				db.execSQL("DROP TABLE IF EXISTS " + TABLENAME_AUTOLOGINSERVERTABLE);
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
		if (db != null && retDatasList != null)
		{
			try
			{
				// Returns true only when at least one row was re-inserted. An empty list falls
				// through to false.
				if (retDatasList != null && retDatasList.size() > 0)
				{
					for (int index = 0; index < retDatasList.size(); index++)
					{
						HashMap<String, Object> item = retDatasList.get(index);
						ContentValues contentValues = new ContentValues();

						contentValues.put(COLUMNNAME_AUTOLOGINID, (String) item.get(COLUMNNAME_AUTOLOGINID));
						contentValues.put(COLUMNNAME_TIMEUSED, (String) item.get(COLUMNNAME_TIMEUSED));

						db.insert(TABLENAME_AUTOLOGINSERVERTABLE, null, contentValues);
					}
					return true;
				}
			}
			catch (Exception e)
			{
				DebugLog.log(e);
			}
		}
		else
			return false;
		return false;

	}
}
