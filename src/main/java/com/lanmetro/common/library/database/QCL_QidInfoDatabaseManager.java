/*
 * Wraps the qid table with write, delete, query and count helpers keyed by qid. Each write opens a
 * writable database, runs one statement and closes it. insert always stamps time_used with the
 * current time, and the updates do so unless told not to, so queries sorted by time_used
 * descending list the most recently used qid first. The table is created under mDatabaseLock in
 * both onCreate and onOpen.
 */
package com.lanmetro.common.library.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.Date;

public class QCL_QidInfoDatabaseManager extends QCL_SQLiteDatabaseManager
{

	public QCL_QidInfoDatabaseManager(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onOpen(SQLiteDatabase db)
	{
		// The create statement uses if not exists, so running it on every open is harmless and
		// ensures the table exists before any query.
		synchronized(mDatabaseLock)
		{
			db.execSQL(QCL_QidInfoDatabase.CREATE_TABLE_SQL);
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		synchronized(mDatabaseLock)
		{
			db.execSQL(QCL_QidInfoDatabase.CREATE_TABLE_SQL);
		}
	}

	public void deleteAll()
	{
		SQLiteDatabase db = getWritableDatabase();
		db.delete(QCL_QidInfoDatabase.TABLENAME_QIDINFOTABLE , null, null);
		db.close();
	}

	public void delete(String qid)
	{
		SQLiteDatabase db = getWritableDatabase();
		// Deletes every row whose qid matches.
		String whereClause = QCL_QidInfoDatabase.COLUMNNAME_QID +"=?";
		String[] whereArgs = { qid };
		db.delete(QCL_QidInfoDatabase.TABLENAME_QIDINFOTABLE, whereClause, whereArgs);
		db.close();
	}

	public void insert(ContentValues values)
	{
		// Adds time_used to the caller's ContentValues, so the caller's object is changed by this
		// call.
		values.put(QCL_QidInfoDatabase.COLUMNNAME_TIMEUSED, getDateTimeNow());
		SQLiteDatabase db = getWritableDatabase();
		db.insert(QCL_QidInfoDatabase.TABLENAME_QIDINFOTABLE, null, values);
		db.close();
	}

	public void update(ContentValues values, String qid)
	{
		// Updates every row with this qid. A qid with no row changes nothing and does not insert a
		// row.
		values.put(QCL_QidInfoDatabase.COLUMNNAME_TIMEUSED, getDateTimeNow());
		SQLiteDatabase db = getWritableDatabase();
		String whereClause = QCL_QidInfoDatabase.COLUMNNAME_QID + "=?";
		String[] whereArgs = { qid };
		db.update(QCL_QidInfoDatabase.TABLENAME_QIDINFOTABLE, values, whereClause, whereArgs);
		db.close();
	}

	//If updateTimeUsed is false, then do not update timeUsed item to DB.
	public void update(ContentValues values, String qid, boolean updateTimeUsed)
	{
		// When updateTimeUsed is false, time_used is left unchanged, so the query order stays the
		// same.
		if( updateTimeUsed )
			values.put(QCL_QidInfoDatabase.COLUMNNAME_TIMEUSED, getDateTimeNow());
		SQLiteDatabase db = getWritableDatabase();
		String whereClause = QCL_QidInfoDatabase.COLUMNNAME_QID + "=?";
		String[] whereArgs = { qid };
		db.update(QCL_QidInfoDatabase.TABLENAME_QIDINFOTABLE, values, whereClause, whereArgs);
		db.close();
	}

	public Cursor query()
	{
		return query(null);
	}

	public Cursor query(String qid)
	{
		// The cursor is returned open and the caller must close it. A null qid returns all rows.
		SQLiteDatabase db = getReadableDatabase();
		Cursor cur = null;
		if( qid == null )
			cur = db.query(QCL_QidInfoDatabase.TABLENAME_QIDINFOTABLE, null, null, null, null, null, QCL_QidInfoDatabase.COLUMNNAME_TIMEUSED+" DESC");
		else
		{
			String selection = QCL_QidInfoDatabase.COLUMNNAME_QID + "=?";
			String[] selectionArgs = { qid };
			cur = db.query(QCL_QidInfoDatabase.TABLENAME_QIDINFOTABLE, null, selection, selectionArgs, null, null, QCL_QidInfoDatabase.COLUMNNAME_TIMEUSED+" DESC");
		}
		return cur;
	}

	/**
	 * Returns -1 for a null qid or on an exception, and otherwise the number of rows with that
	 * qid. For example, one stored row gives 1 and an unknown qid gives 0.
	 */
	public int getCount(String qid)
	{
		Cursor c = null;
		SQLiteDatabase db = getReadableDatabase();
		int count = -1;
		try
		{
			if(qid != null)
			{
				String[] selectionArgs = { qid };
				c = db.query(QCL_QidInfoDatabase.TABLENAME_QIDINFOTABLE, null, QCL_QidInfoDatabase.COLUMNNAME_QID + "=?", selectionArgs, null, null, QCL_QidInfoDatabase.COLUMNNAME_TIMEUSED + " DESC");
			}

			if( c != null )
				count = c.getCount();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if( c != null )
				c.close();
		}
		// The database is closed after the cursor, including on the error path.
		db.close();

		return count;
	}
	
	private String getDateTimeNow() {
		// Uses local time with zero-padded fields, so text sorting on time_used follows time
		// order.
		final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return(dateFormat.format(new Date()));
	}
}
