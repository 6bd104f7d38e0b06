/*
 * Records which items have been read, in the database opened through DBNewsReadHelper. getInstance
 * creates the one instance on its first call and opens a writable database with the application
 * context; later calls reuse it. save hashes an id and type, writes the hash and broadcasts it.
 * query returns which hashes in a list are already stored.
 */
package com.evvovik.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evvovik.sycircle.BroadcastHelp;
import com.evvovik.sycircle.MyApp;
import com.evvovik.sycircle.tools.MD5;

import java.util.ArrayList;
import java.util.List;

public class NewsReadDB {
	private Context mContext;
	private DBNewsReadHelper dbHelper = null;
	private SQLiteDatabase db = null;

	private static NewsReadDB instance = null;

	private NewsReadDB() {
	}

	public static NewsReadDB getInstance() {
		if (instance == null) {
			instance = new NewsReadDB();
			instance.init();
		}
		return instance;
	}

	private void init() {
		this.mContext = MyApp.getInstance().getApplicationContext();
		dbHelper = new DBNewsReadHelper(this.mContext);
		db = dbHelper.getWritableDatabase();
	}

	public boolean save(int id, int type) {
		ContentValues cv = new ContentValues();
		// The id and type are joined as decimal text before hashing; for example, id 12 and type 3
		// hash the string "123".
		String md5IdAndType = MD5.getInstance().encode(id + "" + type);
		cv.put(DBNewsReadHelper.COLUMN_MD5_ID_TYPE, md5IdAndType);
		boolean saved = false;

		// replace overwrites an existing row with the same key, so saving an item twice still
		// succeeds and broadcasts again; -1 means the write failed.
		if (db.replace(DBNewsReadHelper.TABLE_NEWS_READ_RECORD, null, cv) != -1) {
			BroadcastHelp.sendReadNewsBroadcast(mContext, md5IdAndType);
			saved = true;
		}
		return saved;

	}

	public List<String> query(List<String> list) {
		// Null or empty input gives null, not an empty list.
		if (list == null || list.size() == 0) {
			return null;
		}
		List<String> result = new ArrayList<String>();
		// one bound placeholder per value
		StringBuffer md5IdAndTypes = new StringBuffer();
		for (int i = 0; i < list.size(); i++) {
			md5IdAndTypes.append("?,");
		}
		// Drops the trailing comma, so three values give "?,?,?".
		String finalmd5IdAndTypes = md5IdAndTypes.toString().substring(0, md5IdAndTypes.length() - 1);

		StringBuffer sqlStr = new StringBuffer();
		sqlStr.append("SELECT * FROM ").append(DBNewsReadHelper.TABLE_NEWS_READ_RECORD);
		sqlStr.append(" WHERE ").append(DBNewsReadHelper.COLUMN_MD5_ID_TYPE);
		sqlStr.append(" IN (").append(finalmd5IdAndTypes).append(")");

		Cursor cursor = db.rawQuery(sqlStr.toString(), list.toArray(new String[list.size()]));
		if (cursor != null) {
			while (cursor.moveToNext()) {
				result.add(cursor.getString(cursor.getColumnIndex(DBNewsReadHelper.COLUMN_MD5_ID_TYPE)));
			}
			cursor.close();
		}
		return result;
	}
}
