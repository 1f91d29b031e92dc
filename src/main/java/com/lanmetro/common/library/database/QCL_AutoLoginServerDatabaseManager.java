/*
 * Gives read and write access to the auto-login table through the shared helper base class. Each
 * write opens the writable database, runs one statement and closes it. Inserts and updates stamp
 * time_used with the current local time, so queries ordered by time_used DESC list the most
 * recently used ID first. Query methods return an open cursor that the caller closes.
 */
package com.lanmetro.common.library.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.Date;

public class QCL_AutoLoginServerDatabaseManager extends QCL_SQLiteDatabaseManager
{

	public QCL_AutoLoginServerDatabaseManager(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
	{
		super(context, name, factory, version);
	}

	public QCL_AutoLoginServerDatabaseManager(Context context)
	{
		// The name and version come from the base class defaults rather than from the caller.
		this(context, getDefaultDatabaseName(context), null, getDefaultDatabaseVersion(context));
	}
	
	public void deleteAll()
	{
		SQLiteDatabase db = getWritableDatabase();
		db.delete(QCL_AutoLoginServerDatabase.TABLENAME_AUTOLOGINSERVERTABLE, null, null);
		db.close();
	}

	public void delete(final String id)
	{
		SQLiteDatabase db = getWritableDatabase();
		db.delete(QCL_AutoLoginServerDatabase.TABLENAME_AUTOLOGINSERVERTABLE, QCL_AutoLoginServerDatabase.COLUMNNAME_AUTOLOGINID + "=?", new String[]
		{ id });
		db.close();
	}

	public void insert(ContentValues values)
	{
		// Adds time_used to the caller's ContentValues, so the object passed in is changed as
		// well.
		values.put(QCL_AutoLoginServerDatabase.COLUMNNAME_TIMEUSED, getDateTimeNow());

		SQLiteDatabase db = getWritableDatabase();

		db.insert(QCL_AutoLoginServerDatabase.TABLENAME_AUTOLOGINSERVERTABLE, null, values);
		db.close();
	}

	public void update(ContentValues values, final String id)
	{
		values.put(QCL_AutoLoginServerDatabase.COLUMNNAME_TIMEUSED, getDateTimeNow());
		SQLiteDatabase db = getWritableDatabase();
		db.update(QCL_AutoLoginServerDatabase.TABLENAME_AUTOLOGINSERVERTABLE, values, QCL_AutoLoginServerDatabase.COLUMNNAME_AUTOLOGINID + "=?", new String[]
		{ id });
		db.close();
	}

	/**
	 * With updateTimeUsed false, the row keeps its old time_used and so keeps its place in
	 * time-ordered queries.
	 */
	public void update(ContentValues values, final String id, boolean updateTimeUsed)
	{
		if (updateTimeUsed)
			values.put(QCL_AutoLoginServerDatabase.COLUMNNAME_TIMEUSED, getDateTimeNow());
		SQLiteDatabase db = getWritableDatabase();
		db.update(QCL_AutoLoginServerDatabase.TABLENAME_AUTOLOGINSERVERTABLE, values, QCL_AutoLoginServerDatabase.COLUMNNAME_AUTOLOGINID + "=?", new String[]
		{ id });
		db.close();
	}

	public Cursor query()
	{
		return query(null);
	}

	/**
	 * A null id returns every row. Otherwise it returns only rows whose AutoLoginID equals id, and
	 * both cases are sorted newest first. The database is left open because the returned cursor
	 * still reads from it.
	 */
	public Cursor query(final String id)
	{
		Cursor cursor = null;
		SQLiteDatabase db = getReadableDatabase();

		if (id == null)
			cursor = db.query(QCL_AutoLoginServerDatabase.TABLENAME_AUTOLOGINSERVERTABLE, null, null, null, null, null, QCL_AutoLoginServerDatabase.COLUMNNAME_TIMEUSED + " DESC");
		else
			cursor = db.query(QCL_AutoLoginServerDatabase.TABLENAME_AUTOLOGINSERVERTABLE, null, QCL_AutoLoginServerDatabase.COLUMNNAME_AUTOLOGINID + "=?", new String[]
			{ id }, null, null, QCL_AutoLoginServerDatabase.COLUMNNAME_TIMEUSED + " DESC");

		return cursor;
	}

	/**
	 * Counts rows through query(null) and closes the cursor itself. An exception yields 0.
	 */
	public int getAutoLoginServerDataCount()
	{
		int result = 0;
		Cursor cursor = null;
		try
		{
			cursor = query(null);
			if (cursor != null)
				result = cursor.getCount();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (cursor != null)
				cursor.close();
		}
		return result;
	}

	private String getDateTimeNow()
	{
		// The fixed-width, zero-padded fields make text order match time order, which the DESC
		// sorts on time_used depend on.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(new Date());
	}
}
