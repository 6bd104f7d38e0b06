/*
 * Keeps the search history in the database opened through DBSearchHelper, one row per key.
 * getInstance lazily creates the single instance and opens the database. Saving stamps the key
 * with the current time, and listing returns keys newest first.
 */
package com.evvovik.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.evvovik.sycircle.MyApp;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class SearchDB {
	private Context mContext;
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	private DBSearchHelper dbHelper = null;
	private SQLiteDatabase db = null;

	private static SearchDB instance = null;

	private SearchDB() {
	}

	public static SearchDB getInstance() {
		if (instance == null) {
			instance = new SearchDB();
			instance.init();
		}
		return instance;
	}

	private void init() {
		this.mContext = MyApp.getInstance().getApplicationContext();
		dbHelper = new DBSearchHelper(this.mContext);
		db = dbHelper.getWritableDatabase();
	}

	public boolean saveSearchHistoryKey(String key) {
		if (TextUtils.isEmpty(key)) {
			return false;
		}
		int existID = -1;
		// The limit "0,1" means offset 0 and at most one row; only the id of an existing row for
		// this key is needed.
		Cursor cursor = db.query(DBSearchHelper.TABLE_SEARCH_HISTORY, new String[] { DBSearchHelper.COLUMN_ID },
				DBSearchHelper.COLUMN_KEY + "=?", new String[] { key }, null, null, null, 0 + "," + 1);
		if (cursor != null) {
			if (cursor.moveToNext()) {
				existID = cursor.getInt(cursor.getColumnIndex(DBSearchHelper.COLUMN_ID));
			}
			cursor.close();
		}

		ContentValues cv = new ContentValues();
		cv.put(DBSearchHelper.COLUMN_KEY, key);
		cv.put(DBSearchHelper.COLUMN_LAST_SEARCH_TIME, sdf.format(new Date()));
		// Passing the existing id makes replace overwrite that row, which refreshes its time
		// instead of adding a duplicate; with no id, a new row gets the next id.
		if (-1 != existID) {
			cv.put(DBSearchHelper.COLUMN_ID, existID);
		}

		return db.replace(DBSearchHelper.TABLE_SEARCH_HISTORY, null, cv) != -1;
	}

	public ArrayList<String> getSearchHistoryKeyList() {
		ArrayList<String> list = new ArrayList<String>();
		// The time is text in sdf's zero-padded format, so a descending text sort puts the latest
		// search first.
		Cursor cursor = db.query(DBSearchHelper.TABLE_SEARCH_HISTORY, new String[] { DBSearchHelper.COLUMN_KEY }, null,
				null, null, null, DBSearchHelper.COLUMN_LAST_SEARCH_TIME + " desc");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				list.add(cursor.getString(cursor.getColumnIndex(DBSearchHelper.COLUMN_KEY)));
			}
			cursor.close();
		}
		return list;
	}

	public void clearrSearchHistoryKeyList() {
		db.delete(DBSearchHelper.TABLE_SEARCH_HISTORY, null, null);
	}

}
