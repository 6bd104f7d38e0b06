/*
 * Creates evvovik_news_read.db with a single table whose only column is a text primary key, so a
 * key is either present or absent.
 */
package com.evvovik.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * A separate database, evvovik_news_read.db. Each row only marks one item as read.
 */
public class DBNewsReadHelper extends SQLiteOpenHelper {
	// 版本
	private static final int DATABASE_VERSION = 1;

	private static final String DATABASE_NAME = "evvovik_news_read.db";

	public static final String TABLE_NEWS_READ_RECORD = "tb_news_read_record";

	/**
	 * NewsReadDB stores an MD5 hash of an item's id and type in this column.
	 */
	public static final String COLUMN_MD5_ID_TYPE = "md5_id_type";

	public DBNewsReadHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuilder sqlStr = new StringBuilder();
		sqlStr.append("CREATE TABLE IF NOT EXISTS ");
		sqlStr.append(TABLE_NEWS_READ_RECORD);
		sqlStr.append("(").append(COLUMN_MD5_ID_TYPE).append(" TEXT PRIMARY KEY");
		sqlStr.append(")");

		db.execSQL(sqlStr.toString());
	}

	/**
	 * With DATABASE_VERSION at 1 this is not reached, and it changes nothing if the version is
	 * raised.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
