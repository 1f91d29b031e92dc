/*
 * An SQLiteOpenHelper whose open and close calls take both the instance monitor and one static
 * lock. This serializes those calls across every instance of the class, not only within one. The
 * second constructor places the database file under a given directory and turns on write-ahead
 * logging on API 16 and later.
 */
package com.zendavel.sqldatabase;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import com.lanmetro.debugtools.DebugLog;

import java.io.File;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class SQLiteOpenHelperManager extends SQLiteOpenHelper {
	/**
	 * Static, so every helper instance shares this one lock.
	 */
	protected static volatile Object mDatabaseLock = new Object();
	public SQLiteOpenHelperManager(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}
	
	public SQLiteOpenHelperManager(Context context, String sqliteDirectory, String name, SQLiteDatabase.CursorFactory factory, int version) {
		// For example, a directory of "/data/x" and a name of "db.sqlite" give the path
		// "/data/x/db.sqlite".
		super(context, sqliteDirectory + File.separator + name, null, version);
		// With write-ahead logging, readers can run alongside a writer.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
			setWriteAheadLoggingEnabled(true);
		}
	}
	
	@Override
	public synchronized void close() {
		DebugLog.log("close() called");
		DebugLog.log("mDatabaseLock: " + mDatabaseLock);
		synchronized (mDatabaseLock) {
			super.close();
		}
	}
	
	@Override
	public synchronized SQLiteDatabase getReadableDatabase() {
		synchronized (mDatabaseLock) {
			return super.getReadableDatabase();
		}
	}
	
	@Override
	public synchronized SQLiteDatabase getWritableDatabase() {
		synchronized (mDatabaseLock) {
			return super.getWritableDatabase();
		}
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
}
