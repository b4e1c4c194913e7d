package com.nk.gateway.data.sessionimport;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.nk.gateway.data.DataUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Records which sessions a user has imported, and from which serial, so they are not imported
 * again. Calling close() closes the helper itself.
 */
public class ImportedSessionOperations {
	private SQLiteOpenHelper dbHelper;

	public ImportedSessionOperations(SQLiteOpenHelper dbHelper) {
		this.dbHelper = dbHelper;
	}

	public void close() {
		this.dbHelper.close();
	}

	/**
	 * Returns the new row id, or -1 if SQLite could not insert the row.
	 */
	public long insert(long userId, long teamId, String spcSerial, String time) {
		// Gets the data repository in write mode
		SQLiteDatabase db = this.dbHelper.getWritableDatabase();

		// Create a new map of values, where column names are the keys
		ContentValues values = new ContentValues();
		values.put(ImportedSessionsContract.ImportedSessionEntry.COLUMN_NAME_USER_ID, userId);
		values.put(ImportedSessionsContract.ImportedSessionEntry.COLUMN_NAME_TEAM_ID, teamId);
		values.put(ImportedSessionsContract.ImportedSessionEntry.COLUMN_NAME_TIMESTAMP, time);
		values.put(ImportedSessionsContract.ImportedSessionEntry.COLUMN_NAME_SPC_SERIAL, spcSerial);

		// Insert the new row, returning the primary key value of the new row
		return db.insert(ImportedSessionsContract.ImportedSessionEntry.TABLE_NAME, null, values);
	}

	/**
	 * Returns the stamps from the given list that are already stored for this user and serial.
	 * Repeated stamps collapse into one.
	 */
	public Set<String> getAlreadyImportedByUserId(long userId, String spcSerial, List<String> importedStampList) {
		String qMarks = DataUtil.stringifyListPlaceholders(importedStampList.size());
		String where = ImportedSessionsContract.ImportedSessionEntry.COLUMN_NAME_USER_ID + "= ? AND " + ImportedSessionsContract.ImportedSessionEntry.COLUMN_NAME_SPC_SERIAL + " = ? AND " + ImportedSessionsContract.ImportedSessionEntry.COLUMN_NAME_TIMESTAMP + " IN (" + qMarks + ")";

		// The arguments must follow the order of the ? marks in the query. For example, 3 stamps
		// give len 5 and [userId, serial, s1, s2, s3].
		int len = importedStampList.size() + 2;
		String[] marks = new String[len];
		marks[0] = String.valueOf(userId);
		marks[1] = spcSerial;
		for (int i = 2; i < len; ++i) {
			marks[i] = importedStampList.get(i - 2);
		}

		// Gets the data repository in read mode
		SQLiteDatabase db = this.dbHelper.getReadableDatabase();
		Cursor c = db.query(
				ImportedSessionsContract.ImportedSessionEntry.TABLE_NAME,                                  // The table to query
				new String[]{ImportedSessionsContract.ImportedSessionEntry.COLUMN_NAME_TIMESTAMP},         // The array of columns to return (pass null to get all)
				where,                                                                                      // The columns for the WHERE clause
				marks,                                                                                                  // The values for the WHERE clause
				null,                                                                                       // don't group the rows
				null,                                                                                       // don't filter by row groups
				null                                                                               // The sort order
		);

		// A HashSet lets callers check each stamp quickly as they filter their list.
		Set<String> alreadyImported = new HashSet<>();
		while (c.moveToNext()) {
			alreadyImported.add(c.getString(c.getColumnIndex(ImportedSessionsContract.ImportedSessionEntry.COLUMN_NAME_TIMESTAMP)));
		}
		c.close();

		return alreadyImported;
	}

	/**
	 * Works like getAlreadyImportedByUserId, but the team id is also matched.
	 */
	public Set<String> getAlreadyImportedByUserToTeam(long userId, long teamId, String spcSerial, List<String> importedStampList) {
		String qMarks = DataUtil.stringifyListPlaceholders(importedStampList.size());
		String where = ImportedSessionsContract.ImportedSessionEntry.COLUMN_NAME_USER_ID + "= ? AND " + ImportedSessionsContract.ImportedSessionEntry.COLUMN_NAME_TEAM_ID + "= ? AND " + ImportedSessionsContract.ImportedSessionEntry.COLUMN_NAME_SPC_SERIAL + " = ? AND " + ImportedSessionsContract.ImportedSessionEntry.COLUMN_NAME_TIMESTAMP + " IN (" + qMarks + ")";

		// There are three fixed arguments here. For example, 2 stamps give len 5 and [userId,
		// teamId, serial, s1, s2].
		int len = importedStampList.size() + 3;
		String[] marks = new String[len];
		marks[0] = String.valueOf(userId);
		marks[1] = String.valueOf(teamId);
		marks[2] = spcSerial;

		for (int i = 3; i < len; ++i) {
			marks[i] = importedStampList.get(i - 3);
		}

		// Gets the data repository in read mode
		SQLiteDatabase db = this.dbHelper.getReadableDatabase();
		Cursor c = db.query(
				ImportedSessionsContract.ImportedSessionEntry.TABLE_NAME,                                  // The table to query
				new String[]{ImportedSessionsContract.ImportedSessionEntry.COLUMN_NAME_TIMESTAMP},         // The array of columns to return (pass null to get all)
				where,                                                                                      // The columns for the WHERE clause
				marks,                                                                                                  // The values for the WHERE clause
				null,                                                                                       // don't group the rows
				null,                                                                                       // don't filter by row groups
				null                                                                               // The sort order
		);

		Set<String> alreadyImported = new HashSet<>();
		while (c.moveToNext()) {
			alreadyImported.add(c.getString(c.getColumnIndex(ImportedSessionsContract.ImportedSessionEntry.COLUMN_NAME_TIMESTAMP)));
		}
		c.close();

		return alreadyImported;
	}
}
