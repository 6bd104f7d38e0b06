/*
 * Creates and upgrades evvovik.db, the database holding saved items in tb_collection and support
 * flags in tb_support. SQLiteOpenHelper calls onCreate on a fresh install, which builds both
 * tables with the version 4 schema directly. It calls onUpgrade when the stored version is lower.
 * onUpgrade runs its steps in order, each guarded by the old and new versions, so an install at
 * version 1 passes through all three steps and one at version 3 only through the last. The
 * column-name constants are public so code outside this class can build queries against these
 * tables.
 */
package com.evvovik.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Opens evvovik.db, which holds tb_collection and tb_support.
 */
public class DBHelper extends SQLiteOpenHelper {
	// 版本
	// Version 1 :初始版本
	// Version 2 :TABLE_COLLECTION 增加type字段
	// Version 3 :TABLE_COLLECTION 增加webpage字段
	// Version 4 :TABLE_COLLECTION 主键改为(news_id,type)
	private static final int DATABASE_VERSION = 4;

	private static final String DATABASE_NAME = "evvovik.db";

	public static final String TABLE_COLLECTION = "tb_collection";
	public static final String TABLE_SUPPORT = "tb_support";

	public static final String COLUMN_News_ID = "news_id";
	public static final String COLUMN_SUPPORT_ID = "support_id";

	public static final String COLUMN_CONTENT = "content";
	public static final String COLUMN_WEBPAGE = "webpage";
	public static final String COLUMN_TIME = "time";

	public static final String COLUMN_TYPE = "type";
	public static final String COLUMN_SUPPORT = "support";

	/**
	 * Same column name as COLUMN_TYPE; the two constants name the type column in the two different
	 * tables.
	 */
	public static final String COLUMN_SUPPORT_TYPE = "type";

	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuilder sqlStr = new StringBuilder();
		sqlStr.append("CREATE TABLE IF NOT EXISTS ");
		sqlStr.append(TABLE_COLLECTION);
		sqlStr.append("(").append(COLUMN_News_ID).append(" INTEGER ,");
		sqlStr.append(COLUMN_TYPE).append(" INTEGER ,");
		sqlStr.append(COLUMN_TIME).append(" INTEGER ,");
		sqlStr.append(COLUMN_WEBPAGE).append(" TEXT ,");
		sqlStr.append(COLUMN_CONTENT).append(" TEXT ,");
		// Composite key: a news item and a subject may share an id, so each keeps its own row.
		sqlStr.append("  primary key (").append(COLUMN_News_ID).append(",").append(COLUMN_TYPE).append(")");
		sqlStr.append(")");

		db.execSQL(sqlStr.toString());

		sqlStr = new StringBuilder();
		sqlStr.append("CREATE TABLE IF NOT EXISTS ");
		sqlStr.append(TABLE_SUPPORT);
		sqlStr.append("(").append(COLUMN_SUPPORT_ID).append(" INTEGER ,");
		sqlStr.append(COLUMN_SUPPORT_TYPE).append(" INTEGER ,");
		sqlStr.append(COLUMN_SUPPORT).append(" INTEGER ,");
		sqlStr.append("  primary key (").append(COLUMN_SUPPORT_ID).append(",").append(COLUMN_SUPPORT_TYPE).append(")");
		sqlStr.append(")");

		db.execSQL(sqlStr.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Version 1 had no type column, so the table is renamed, recreated with type, and the old
		// rows are copied in with type 0.
		if (oldVersion == 1 && newVersion >= 2) {
			String temp_table_collection = "temp_collection";
			db.beginTransaction();
			db.execSQL("ALTER TABLE tb_collection RENAME TO " + temp_table_collection + ";");

			StringBuilder sqlStr = new StringBuilder();
			sqlStr.append("CREATE TABLE IF NOT EXISTS ");
			sqlStr.append(TABLE_COLLECTION);
			sqlStr.append("(").append(COLUMN_News_ID).append(" INTEGER PRIMARY KEY ,");
			sqlStr.append(COLUMN_TYPE).append(" INTEGER ,");
			sqlStr.append(COLUMN_TIME).append(" INTEGER ,");
			sqlStr.append(COLUMN_CONTENT).append(" TEXT )");

			db.execSQL(sqlStr.toString());

			StringBuilder importStr = new StringBuilder();
			importStr.append("INSERT INTO ").append(TABLE_COLLECTION);
			importStr.append("  SELECT ");
			importStr.append(COLUMN_News_ID).append(" ,");
			// The text '0' is stored as the integer 0 because of the column's INTEGER affinity.
			importStr.append("'0'").append(" ,");
			importStr.append(COLUMN_TIME).append(" ,");
			importStr.append(COLUMN_CONTENT);
			importStr.append("  FROM ");
			importStr.append(temp_table_collection);

			db.execSQL(importStr.toString());

			db.execSQL("DROP TABLE " + temp_table_collection + ";");

			Log.i("lil", "upgrade success");
			// Marks the transaction for commit; endTransaction without it would roll back the
			// rename, copy and drop.
			db.setTransactionSuccessful();
			db.endTransaction();
		}

		// Rows already present get NULL in the new webpage column.
		if ((oldVersion == 1 || oldVersion == 2) && newVersion >= 3) {
			db.execSQL("ALTER TABLE " + TABLE_COLLECTION + " ADD COLUMN " + COLUMN_WEBPAGE + " TEXT");
		}

		// Rebuilds tb_collection with the version 4 key (news_id, type), keeping every row.
		if (oldVersion <= 3 && newVersion >= 4) {
			// onCreate is reused here: tb_collection no longer exists under that name, so it is
			// rebuilt, while IF NOT EXISTS leaves tb_support as it is.
			db.execSQL("ALTER TABLE " + TABLE_COLLECTION + " RENAME TO temp_collection");
			onCreate(db);
			db.execSQL("INSERT INTO " + TABLE_COLLECTION + " (news_id, type, time, webpage, content)"
					+ " SELECT news_id, type, time, webpage, content FROM temp_collection");
			db.execSQL("DROP TABLE temp_collection");
		}

	}

}
