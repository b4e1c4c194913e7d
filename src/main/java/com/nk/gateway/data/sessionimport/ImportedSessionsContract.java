/*
 * Holds the SQLite schema for the imported_session table: the table and column names, and the SQL
 * that creates, indexes and drops it. ImportedSessionsDbHelper runs these statements.
 */
package com.nk.gateway.data.sessionimport;

import android.provider.BaseColumns;

public final class ImportedSessionsContract {
	// To prevent someone from accidentally instantiating the contract class,
	// give it an empty constructor.
	private ImportedSessionsContract() {
	}

	/* Inner class that defines the table contents */
	public static class ImportedSessionEntry implements BaseColumns {
		/**
		 * Each row marks one session timestamp as imported for a user, team and speed coach
		 * serial.
		 */
		public static final String TABLE_NAME = "imported_session";
		public static final String COLUMN_NAME_USER_ID = "userId";
		public static final String COLUMN_NAME_TEAM_ID = "teamId";
		public static final String COLUMN_NAME_SPC_SERIAL = "spcSerial";
		public static final String COLUMN_NAME_TIMESTAMP = "timestamp";
	}

	/**
	 * The _id INTEGER PRIMARY KEY column matches BaseColumns._ID. The serial column has INTEGER
	 * type affinity, while timestamp is the only column that may be null.
	 */
	public static final String SQL_CREATE_ENTRIES =
			"CREATE TABLE " + ImportedSessionEntry.TABLE_NAME + " (" +
			"_id INTEGER PRIMARY KEY," +
			ImportedSessionEntry.COLUMN_NAME_USER_ID + " INTEGER NOT NULL," +
			ImportedSessionEntry.COLUMN_NAME_TEAM_ID + " INTEGER NOT NULL," +
			ImportedSessionEntry.COLUMN_NAME_SPC_SERIAL + " INTEGER NOT NULL," +
			ImportedSessionEntry.COLUMN_NAME_TIMESTAMP + " TEXT" +
			");";

	/**
	 * Column order is userId, teamId, spcSerial, timestamp, so lookups by a leading run of these
	 * columns can use the index.
	 */
	public static final String SQL_CREATE_INDEX =
			"CREATE INDEX session_import_user_id_spc_serial_timestamp_idx ON " + ImportedSessionEntry.TABLE_NAME + "(" +
			ImportedSessionEntry.COLUMN_NAME_USER_ID + "," +
			ImportedSessionEntry.COLUMN_NAME_TEAM_ID + "," +
			ImportedSessionEntry.COLUMN_NAME_SPC_SERIAL + "," +
			ImportedSessionEntry.COLUMN_NAME_TIMESTAMP +
			");";

	/**
	 * IF EXISTS lets this run even when the table was never created.
	 */
	public static final String SQL_DELETE_ENTRIES =
			"DROP TABLE IF EXISTS " + ImportedSessionEntry.TABLE_NAME;
}
