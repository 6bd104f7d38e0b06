/*
 * Opens or creates the local subscription database. onCreate defines its only table, holding
 * source id, name, image and subscription time. The table and column names are public constants
 * for use in queries elsewhere.
 */
package com.evvovik.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The local subscription list is kept in its own database, evvovik_subscribe.db.
 */
public class DBSubscribeHelper extends SQLiteOpenHelper {
	// 版本
	private static final int DATABASE_VERSION = 1;

	/**
	 * SQLiteOpenHelper creates this file lazily, on the first getReadableDatabase or
	 * getWritableDatabase call, and calls onCreate at that point.
	 */
	private static final String DATABASE_NAME = "evvovik_subscribe.db";

	public static final String TABLE_SUBSCRIBE = "tb_subscribe";

	public static final String COLUMN_ID = "id";
	public static final String COLUMN_NAME = "name";
	public static final String COLUMN_IMG = "img";
	public static final String COLUMN_SUB_TIME = "sub_time";

	public DBSubscribeHelper(Context context) {
		// A null factory selects the default cursor factory; onUpgrade is only called once the
		// version passed here goes above the stored one.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuilder sqlStr = new StringBuilder();
		sqlStr.append("CREATE TABLE IF NOT EXISTS ");
		sqlStr.append(TABLE_SUBSCRIBE);
		// The id is the key, so replace overwrites a source that is subscribed again.
		sqlStr.append("(").append(COLUMN_ID).append(" INTEGER PRIMARY KEY,");
		sqlStr.append(COLUMN_NAME).append(" TEXT,");
		sqlStr.append(COLUMN_IMG).append(" TEXT,");
		// Stored as "yyyy-MM-dd HH:mm" text, so text order is time order.
		sqlStr.append(COLUMN_SUB_TIME).append(" TEXT");
		sqlStr.append(")");

		// onCreate runs only when the database file is new; IF NOT EXISTS just guards a repeated
		// call.
		db.execSQL(sqlStr.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
