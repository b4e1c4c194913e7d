/*
 * Opens ImportedSession.db and keeps its schema in step with DATABASE_VERSION using the statements
 * in ImportedSessionsContract. Any change of version, upward or downward, drops the table and
 * builds it again.
 */
package com.nk.gateway.data.sessionimport;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ImportedSessionsDbHelper extends SQLiteOpenHelper {
	// If you change the database schema, you must increment the database version.
	public static final int DATABASE_VERSION = 2;
	public static final String DATABASE_NAME = "ImportedSession.db";
	/**
	 * Its IN list has only one placeholder, so it matches a single timestamp value.
	 */
	public static final String QUERY_GET_STAMPS_BY_USER_ID = "SELECT timestamp FROM imported_session WHERE userId = ? AND timestamp IN (?);";

	public ImportedSessionsDbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * The table must be created before the index, because the index statement names the table.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(ImportedSessionsContract.SQL_CREATE_ENTRIES);
		db.execSQL(ImportedSessionsContract.SQL_CREATE_INDEX);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Discard the stored data and start over
		db.execSQL(ImportedSessionsContract.SQL_DELETE_ENTRIES);
		// All stored import records are lost on upgrade, so sessions already imported are no
		// longer known as imported.
		onCreate(db);
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// A downgrade takes the same drop-and-recreate path.
		onUpgrade(db, oldVersion, newVersion);
	}
}
