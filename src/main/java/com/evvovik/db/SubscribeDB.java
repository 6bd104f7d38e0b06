/*
 * Manages the user's subscriptions in tb_subscribe, opened through DBSubscribeHelper, and mirrors
 * changes to the server. getInstance creates one instance, which opens the database and fetches
 * the TelephonyManager that supplies the device id. addSubscribe and removeSubscribe write
 * locally, broadcast, send a book request and upload the change. Each records the change in
 * SynchDB first and removes that record only when the upload succeeds. addBatchSubscribe writes
 * and broadcasts only, with no server calls.
 */
package com.evvovik.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.telephony.TelephonyManager;

import com.ds.net.DsRequest;
import com.evvovik.data.DPSubmitResult;
import com.evvovik.protocal.ProtocalConstants;
import com.evvovik.sycircle.BroadcastHelp;
import com.evvovik.sycircle.MyApp;
import com.evvovik.sycircle.SettingHelp;
import com.evvovik.sycircle.SynchHelp;
import com.evvovik.sycircle.bean.OperationEnum;
import com.evvovik.sycircle.bean.SubscribeInfoBean;
import com.evvovik.sycircle.bean.SynchSubscribeInfoBean;
import com.evvovik.sycircle.bean.UnSynchOperationInfoBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SubscribeDB {
	private Context mContext;
	/**
	 * Minute precision: subscriptions made within the same minute get the same sub_time.
	 */
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	private DBSubscribeHelper dbHelper = null;
	private SQLiteDatabase db = null;

	private static SubscribeDB instance = null;

	private TelephonyManager telephonyManager;

	private SubscribeDB() {
	}

	public static SubscribeDB getInstance() {
		if (instance == null) {
			instance = new SubscribeDB();
			instance.init();
		}
		return instance;
	}

	private void init() {
		this.mContext = MyApp.getInstance().getApplicationContext();
		dbHelper = new DBSubscribeHelper(this.mContext);
		db = dbHelper.getWritableDatabase();

		telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
	}

	public boolean addSubscribe(final SubscribeInfoBean info) {
		ContentValues cv = new ContentValues();
		cv.put("id", info.getId());
		cv.put("name", info.getName());
		cv.put("img", info.getImg());
		cv.put("sub_time", sdf.format(new Date()));

		// -1 means the write failed, and then no broadcast or server call is made.
		if (db.replace("tb_subscribe", null, cv) != -1) {
			BroadcastHelp.sendAddSubscribeBroadcast(mContext, info);

			bookSubscribe(info.getId(), 1);
			// The pending ADD is stored before the upload starts, so it remains if the upload
			// fails or never finishes.
			SynchDB.getInstance()
					.saveUnSynchOperation(new UnSynchOperationInfoBean(info.getId(), OperationEnum.ADD));
			SynchHelp.uploadSubscribe(new SynchSubscribeInfoBean(info.getId(), OperationEnum.ADD),
					new SynchHelp.OnUploadRequstListenser() {

						@Override
						public void onSuccess(DPSubmitResult curDPSubmitResult) {
							SynchDB.getInstance().deleteUnSynchOperation(
									new UnSynchOperationInfoBean(info.getId(), OperationEnum.ADD));
							// On success the pending record is removed and the server's time is
							// kept as the last sync time; onFail leaves the record in place.
							SettingHelp.getInstance().setSubLastSynchTime(curDPSubmitResult.getTime());
						}

						@Override
						public void onFail() {
						}
					});

			return true;
		}
		return false;
	}

	/**
	 * 获取订阅详情
	 */
	public SubscribeInfoBean getMySubscribeInfo(int id) {
		// Stays null when no row has this id.
		SubscribeInfoBean info = null;
		Cursor cursor = db.query("tb_subscribe", new String[] { "id", "name", "img" }, "id=?",
				new String[] { String.valueOf(id) }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToNext()) {
				info = cursorToBeanInfo(cursor);
			}
			cursor.close();
		}
		return info;
	}

	/**
	 * 获取订阅列表
	 */
	public List<SubscribeInfoBean> getMySubscribeInfoList() {
		List<SubscribeInfoBean> list = new ArrayList<SubscribeInfoBean>();
		// Newest first; rows that share a sub_time minute have no fixed order among themselves.
		Cursor cursor = db.query("tb_subscribe", new String[] { "id", "name", "img" }, null, null, null, null,
				"sub_time desc");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				list.add(cursorToBeanInfo(cursor));
			}
			cursor.close();
		}
		// Every row here is a subscription, so each bean is marked as subscribed.
		for (SubscribeInfoBean s : list) {
			s.setSub(true);
		}
		return list;
	}

	/**
	 * 是否订阅
	 */
	public boolean hasSubscribe(int id) {
		// At most one row is fetched; a count above zero means the id is subscribed.
		Cursor mCursor = db.query("tb_subscribe", new String[] { "id" }, "id=?", new String[] { String.valueOf(id) },
				null, null, null, 1 + "");

		boolean result = false;
		if (mCursor != null) {
			if (mCursor.getCount() > 0) {
				result = true;
			}
			mCursor.close();
		}

		return result;
	}

	/**
	 * 获取订阅数量
	 */
	public int getSubscribeCount() {
		// count(*) always yields exactly one row, so moveToFirst and getInt(0) read it even when
		// the table is empty, giving 0.
		Cursor mCount = db.rawQuery("select count(*) from tb_subscribe", null);
		mCount.moveToFirst();

		int count = mCount.getInt(0);
		mCount.close();
		return count;

	}

	/**
	 * 取消订阅
	 */
	public void removeSubscribe(final int id) {
		// The local row is deleted first, and the rest of the method runs whether or not a row
		// existed.
		db.delete("tb_subscribe", "id=?", new String[] { String.valueOf(id) });

		SynchDB.getInstance()
				.saveUnSynchOperation(new UnSynchOperationInfoBean(id, OperationEnum.CACEL));
		SynchHelp.uploadSubscribe(new SynchSubscribeInfoBean(id, OperationEnum.CACEL),
				new SynchHelp.OnUploadRequstListenser() {

					@Override
					public void onSuccess(DPSubmitResult curDPSubmitResult) {
						SynchDB.getInstance().deleteUnSynchOperation(
								new UnSynchOperationInfoBean(id, OperationEnum.CACEL));
						SettingHelp.getInstance().setSubLastSynchTime(curDPSubmitResult.getTime());
					}

					@Override
					public void onFail() {
					}
				});
		// The same book request as in addSubscribe, with isbook 0 instead of 1.
		bookSubscribe(id, 0);
		BroadcastHelp.sendCancelSubscribeBroadcast(mContext, id);
	}

	private void bookSubscribe(int id, int isbook) {
		DsRequest request = new DsRequest(ProtocalConstants.FUNID_BOOK_SUBSCRIBE);
		request.setCacheType(1);
		request.setUrlData("id", id);
		request.setUrlData("imei", telephonyManager.getDeviceId());
		request.setUrlData("isbook", isbook);
		// No callback is set, so the reply is not read and a failed request goes unnoticed here.
		request.setRequestCallBack(null);
		request.setIsCallBackInUiThread(false);

		request.postItSelf();
	}

	/**
	 * Reads id, name and img by column name, so the cursor must include all three columns.
	 */
	private static SubscribeInfoBean cursorToBeanInfo(Cursor result) {
		SubscribeInfoBean info = new SubscribeInfoBean();
		info.setId(result.getInt(result.getColumnIndex("id")));
		info.setName(result.getString(result.getColumnIndex("name")));
		info.setImg(result.getString(result.getColumnIndex("img")));
		return info;
	}

	public int deleteAllSubscribe() {
		// Removes every row and returns how many were deleted, with no broadcast or server call.
		return db.delete("tb_subscribe", null, null);
	}

	public int addBatchSubscribe(List<SubscribeInfoBean> list) {
		// Null or empty input returns -1; otherwise the result counts the rows written, from 0 up
		// to the list size.
		if (list == null || list.size() == 0) {
			return -1;
		}
		int result = 0;
		for (SubscribeInfoBean info : list) {
			if (addSubscribeForBatch(info)) {
				result++;
			}
		}
		return result;
	}

	/**
	 * Makes the same local write and broadcast as addSubscribe, without the book request or the
	 * sync record.
	 */
	private boolean addSubscribeForBatch(final SubscribeInfoBean info) {
		ContentValues cv = new ContentValues();
		cv.put("id", info.getId());
		cv.put("name", info.getName());
		cv.put("img", info.getImg());
		cv.put("sub_time", sdf.format(new Date()));

		if (db.replace("tb_subscribe", null, cv) != -1) {
			BroadcastHelp.sendAddSubscribeBroadcast(mContext, info);
			return true;
		}
		return false;
	}

}
