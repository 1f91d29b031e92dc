package com.lanmetro.common.library.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Access to the cloud device list (QCL_CloudDeviceListDatabase): rows are written and removed per
 * QID. Writes stamp time_used.
 */
public class QCL_CloudDeviceListDatabaseManager extends QCL_SQLiteDatabaseManager
{
	public QCL_CloudDeviceListDatabaseManager(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	/** Removes every device of this QID. */
	public void delete(String qid)
	{
		SQLiteDatabase db = getWritableDatabase();
		db.delete(QCL_CloudDeviceListDatabase.TABLENAME_CLOUDDEVICELISTTABLE,
				QCL_CloudDeviceListDatabase.COLUMNNAME_QID + "=?", new String[]{ qid });
		db.close();
	}

	public void insert(ContentValues values)
	{
		values.put(QCL_CloudDeviceListDatabase.COLUMNNAME_TIMEUSED, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		SQLiteDatabase db = getWritableDatabase();
		db.insert(QCL_CloudDeviceListDatabase.TABLENAME_CLOUDDEVICELISTTABLE, null, values);
		db.close();
	}

	/** Devices of this QID, or of every QID when qid is null. The caller closes the cursor. */
	public Cursor query(String qid)
	{
		SQLiteDatabase db = getReadableDatabase();
		if (qid == null)
			return db.query(QCL_CloudDeviceListDatabase.TABLENAME_CLOUDDEVICELISTTABLE, null, null, null, null, null, null);
		return db.query(QCL_CloudDeviceListDatabase.TABLENAME_CLOUDDEVICELISTTABLE, null,
				QCL_CloudDeviceListDatabase.COLUMNNAME_QID + "=?", new String[]{ qid }, null, null, null);
	}
}
