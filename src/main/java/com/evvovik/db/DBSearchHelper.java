/*
 * Creates evvovik_search.db with one table of search keys and the time each key was last searched.
 */
package com.evvovik.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Search history is kept in its own database, evvovik_search.db.
 */
public class DBSearchHelper extends SQLiteOpenHelper {
	// 版本
	private static final int DATABASE_VERSION = 1;

	private static final String DATABASE_NAME = "evvovik_search.db";

	public static final String TABLE_SEARCH_HISTORY = "tb_search_history";

	public static final String COLUMN_ID = "id";
	public static final String COLUMN_KEY = "key";
	public static final String COLUMN_LAST_SEARCH_TIME = "last_search_time";

	public DBSearchHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuilder sqlStr = new StringBuilder();
		sqlStr.append("CREATE TABLE IF NOT EXISTS ");
		sqlStr.append(TABLE_SEARCH_HISTORY);
		// AUTOINCREMENT ids are never reused; SearchDB passes an existing id back in to overwrite
		// a key's row instead of adding another.
		sqlStr.append("(").append(COLUMN_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT ,");
		sqlStr.append(COLUMN_KEY).append(" TEXT ,");
		// Stored as text; SearchDB writes a zero-padded, year-first format, so sorting on this
		// column sorts by time.
		sqlStr.append(COLUMN_LAST_SEARCH_TIME).append(" TEXT");
		sqlStr.append(")");

		db.execSQL(sqlStr.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
