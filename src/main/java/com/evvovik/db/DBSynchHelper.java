/*
 * Creates evvovik_synch.db with a single table of pending operations, keyed on three integer
 * columns. onUpgrade is empty, so the table keeps the shape onCreate gives it at version 1.
 */
package com.evvovik.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Holds operations the server has not yet confirmed, in evvovik_synch.db.
 */
public class DBSynchHelper extends SQLiteOpenHelper {
	// 版本
	private static final int DATABASE_VERSION = 1;

	private static final String DATABASE_NAME = "evvovik_synch.db";

	public static final String TABLE_TB_UN_SYNCH_OPERATION = "tb_un_synch_operation";

	public static final String COLUMN_ID = "id";
	public static final String COLUMN_TYPE = "type";
	public static final String COLUMN_OPERATION = "operation";
	public static final String COLUMN_FAV_TYPE = "fav_type";

	public DBSynchHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuilder sqlStr = new StringBuilder();
		sqlStr.append("CREATE TABLE IF NOT EXISTS ");
		sqlStr.append(TABLE_TB_UN_SYNCH_OPERATION);
		// No single column is unique on its own; see the composite key below.
		sqlStr.append("(").append(COLUMN_ID).append(" INTEGER,");
		sqlStr.append(COLUMN_TYPE).append(" INTEGER ,");
		sqlStr.append(COLUMN_OPERATION).append(" INTEGER,");
		sqlStr.append(COLUMN_FAV_TYPE).append(" INTEGER,");
		// Rows with the same id and type but a different fav_type are kept apart, while a second
		// row with all three values equal breaks the key.
		sqlStr.append("PRIMARY KEY (" + COLUMN_ID + ", " + COLUMN_TYPE + ", " + COLUMN_FAV_TYPE).append(")");
		sqlStr.append(")");

		db.execSQL(sqlStr.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
