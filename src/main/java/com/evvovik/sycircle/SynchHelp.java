/*
 * Keeps the logged-in user's subscriptions and favorites in step between the local databases and
 * the server. startSynch asks the server for the last change time of each kind and hands each one
 * to its own routine. Each routine compares that time with the last synch time kept in
 * SettingHelp. If the server time is strictly newer, the server list replaces the local table and
 * any pending local operations are dropped; otherwise the pending operations recorded in SynchDB
 * are uploaded, then cleared, and the returned server time is stored. Each request runs on its
 * own, and the sync paths do nothing on failure, so pending work stays in SynchDB for the next
 * run.
 */
package com.evvovik.sycircle;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.ds.net.DsRequest;
import com.ds.net.IRequstListenser;
import com.ds.net.Request;
import com.evvovik.data.DPGetSyncData;
import com.evvovik.data.DPMyCollectList;
import com.evvovik.data.DPMySubscribeList;
import com.evvovik.data.DPSubmitResult;
import com.evvovik.data.DPUserLogin;
import com.evvovik.db.SubscribeDB;
import com.evvovik.db.EvvovikDB;
import com.evvovik.db.SynchDB;
import com.evvovik.protocal.ProtocalConstants;
import com.evvovik.sycircle.bean.NewsInfoBean;
import com.evvovik.sycircle.bean.SubscribeInfoBean;
import com.evvovik.sycircle.bean.SynchCollectionInfoBean;
import com.evvovik.sycircle.bean.SynchSubscribeInfoBean;
import com.evvovik.sycircle.bean.UnSynchOperationInfoBean;

import java.util.List;

/**
 * 同步辅助类
 */
public class SynchHelp {

	/**
	 * Uploads one subscription change and reports the outcome through requstListenser. If the bean
	 * is null or no user is logged in, it returns before sending anything and the listener is
	 * never called.
	 */
	public static void uploadSubscribe(final SynchSubscribeInfoBean synchSubscribeInfo,
			final OnUploadRequstListenser requstListenser) {
		if (synchSubscribeInfo == null) {
			return;
		}
		DPUserLogin curDPUserLogin = SettingHelp.getInstance().getLoginUserInfo();
		if (curDPUserLogin == null || curDPUserLogin.getUserinfo() == null) {
			return;
		}
		String jsonStr = JSON.toJSONString(synchSubscribeInfo);
		DsRequest request = new DsRequest(ProtocalConstants.FUNID_ADD_SUBSCRIBE);
		request.setCacheType(1);
		request.setIsCallBackInUiThread(false);
		// The single object is wrapped in square brackets so the server gets the same JSON array
		// shape as the list overload sends.
		request.setPostData("subscribe_list", "[" + jsonStr + "]");
		request.setRequestCallBack(new IRequstListenser() {

			@Override
			public void notNetConnection(Request request) {
				requstListenser.onFail();
			}

			@Override
			public void handleData(Request request, Object obj, boolean iscaceh) {
				// Anything that is not a DPSubmitResult counts as a failure. Only result code 1
				// counts as success, so code 0 or 2 both lead to onFail.
				if (obj == null || !(obj instanceof DPSubmitResult)) {
					requstListenser.onFail();
					return;
				}
				DPSubmitResult curDPSubmitResult = (DPSubmitResult) obj;
				if (curDPSubmitResult.getResult().getCode() != 1) {
					requstListenser.onFail();
					return;
				}
				requstListenser.onSuccess(curDPSubmitResult);
			}

			// Every outcome has already reached the listener through notNetConnection, error or
			// handleData, so nothing is done here.
			@Override
			public void finish(Request request) {

			}

			@Override
			public void error(Request request) {
				requstListenser.onFail();
			}

			@Override
			public boolean isRecycle() {
				return false;
			}
		});
		request.setIsCallBackInUiThread(false);
		request.postItSelf();
	}

	/**
	 * List overload: fastjson serializes the whole list straight to a JSON array, so no brackets
	 * are added. An empty or null list, or no login, returns without a request or a callback.
	 */
	public static void uploadSubscribe(List<SynchSubscribeInfoBean> synchSubscribeInfoList,
			final OnUploadRequstListenser requstListenser) {
		if (synchSubscribeInfoList == null || synchSubscribeInfoList.size() == 0) {
			return;
		}
		DPUserLogin curDPUserLogin = SettingHelp.getInstance().getLoginUserInfo();
		if (curDPUserLogin == null || curDPUserLogin.getUserinfo() == null) {
			return;
		}
		String jsonStr = JSON.toJSONString(synchSubscribeInfoList);
		DsRequest request = new DsRequest(ProtocalConstants.FUNID_ADD_SUBSCRIBE);
		request.setCacheType(1);
		request.setIsCallBackInUiThread(false);
		request.setPostData("subscribe_list", jsonStr);
		request.setRequestCallBack(new IRequstListenser() {

			@Override
			public void notNetConnection(Request request) {
				requstListenser.onFail();
			}

			@Override
			public void handleData(Request request, Object obj, boolean iscaceh) {
				if (obj == null || !(obj instanceof DPSubmitResult)) {
					requstListenser.onFail();
					return;
				}
				DPSubmitResult curDPSubmitResult = (DPSubmitResult) obj;
				if (curDPSubmitResult.getResult().getCode() != 1) {
					requstListenser.onFail();
					return;
				}
				requstListenser.onSuccess(curDPSubmitResult);
			}

			@Override
			public void finish(Request request) {

			}

			@Override
			public void error(Request request) {
				requstListenser.onFail();
			}

			@Override
			public boolean isRecycle() {
				return false;
			}
		});
		request.setIsCallBackInUiThread(false);
		request.postItSelf();
	}

	/**
	 * 开始同步订阅和收藏
	 */
	public static void startSynch() {
		// Only a logged-in user is synchronized; otherwise no request is made.
		DPUserLogin curDPUserLogin = SettingHelp.getInstance().getLoginUserInfo();
		if (curDPUserLogin == null || curDPUserLogin.getUserinfo() == null) {
			return;
		}
		DsRequest request = new DsRequest(ProtocalConstants.FUNID_GET_SYNC_DATA);
		request.setCacheType(1);
		request.setIsCallBackInUiThread(false);
		request.setRequestCallBack(new IRequstListenser() {

			@Override
			public void notNetConnection(Request request) {

			}

			@Override
			public void handleData(Request request, Object obj, boolean iscaceh) {
				if (obj == null || !(obj instanceof DPGetSyncData)) {
					return;
				}
				// The two times drive independent decisions. Subscriptions and favorites each
				// start their own request, and neither waits for the other.
				DPGetSyncData curDPGetSyncData = (DPGetSyncData) obj;
				long lastSubscribeTime = curDPGetSyncData.getLast_subscribe_time();
				long lastCollectionTime = curDPGetSyncData.getLast_collection_time();
				// 开始同步订阅
				subscribeStartSynch(lastSubscribeTime);
				// 开始同步内容收藏
				collectionStartSynch(lastCollectionTime);

			}

			@Override
			public void finish(Request request) {

			}

			@Override
			public void error(Request request) {

			}

			@Override
			public boolean isRecycle() {
				return false;
			}
		});
		request.setIsCallBackInUiThread(false);
		request.postItSelf();
	}

	/**
	 * 订阅同步
	 */
	public static void subscribeStartSynch(final long serlastSubscribeTime) {
		// The comparison is strict. With server time 2000 and local time 1500 it downloads; with
		// both at 1500 it takes the upload branch.
		final long localLastSubscribeTime = SettingHelp.getInstance().getSubLastSynchTime();
		if (serlastSubscribeTime > localLastSubscribeTime) {
			DsRequest request = new DsRequest(ProtocalConstants.FUNID_MY_SUBSCRIBE_LIST);
			request.setCacheType(1);
			request.setIsCallBackInUiThread(false);
			request.setRequestCallBack(new IRequstListenser() {

				@Override
				public void notNetConnection(Request request) {

				}

				@Override
				public void handleData(Request request, Object obj, boolean iscaceh) {
					if (obj == null || !(obj instanceof DPMySubscribeList)) {
						return;
					}
					DPMySubscribeList curDPMySubscribeList = (DPMySubscribeList) obj;
					List<SubscribeInfoBean> mySubList = curDPMySubscribeList.getList();
					// An empty server list leaves the local rows and the stored time untouched, so
					// a later run with the same server time tries the download again.
					if (mySubList == null || mySubList.size() <= 0) {
						return;
					}
					// 如果服务器返回的数据>0,先删除本地所有订阅
					SubscribeDB.getInstance().deleteAllSubscribe();
					// 删除本地订阅变化记录
					SynchDB.getInstance().deleteAllUnSynchOperation(UnSynchOperationInfoBean.TypeEnum.SUB.getValue());
					SubscribeDB.getInstance().addBatchSubscribe(mySubList);
					// The stored time is set last and comes from the sync-data response, not from
					// this list response. An exception in the database steps therefore leaves the
					// old time, and the next run downloads again.
					SettingHelp.getInstance().setSubLastSynchTime(serlastSubscribeTime);
				}

				@Override
				public void finish(Request request) {

				}

				@Override
				public void error(Request request) {

				}

				@Override
				public boolean isRecycle() {
					return false;
				}
			});
			request.setIsCallBackInUiThread(false);
			request.postItSelf();
		} else {
			// 同步本地数据到服务器
			List<UnSynchOperationInfoBean> unSynchOperationList = SynchDB.getInstance()
					.getUnSynchSubscribeOperationList();
			// With nothing pending, no upload request is sent.
			if (unSynchOperationList == null || unSynchOperationList.size() <= 0) {
				return;
			}
			// 有订阅变化时上传数据到服务器
			uploadSubscribe(
					SynchSubscribeInfoBean.unSynchOperationInfoBeanToThisList(unSynchOperationList),
					new OnUploadRequstListenser() {

						@Override
						public void onSuccess(DPSubmitResult curDPSubmitResult) {
							// Pending SUB operations are cleared only after the server reports
							// code 1, so a failed upload keeps them for the next synch.
							SynchDB.getInstance().deleteAllUnSynchOperation(
									UnSynchOperationInfoBean.TypeEnum.SUB.getValue());
							// Stores the time from the submit result. A later server time that is
							// not greater than it then leads to the upload branch rather than a
							// download.
							SettingHelp.getInstance().setSubLastSynchTime(
									curDPSubmitResult.getTime());
						}

						// On failure the pending operations and the stored time stay as they were,
						// so the next startSynch retries the same upload.
						@Override
						public void onFail() {

						}
					});
		}
	}

	/**
	 * 上传本地的收藏同步记录到服务器
	 */
	public static void uploadCollection(List<SynchCollectionInfoBean> synchCollectionInfoList,
			final OnUploadRequstListenser requstListenser) {
		// Same flow as the subscription list upload, sent under the collection_list key. Here a
		// null result object is also treated as a failure.
		if (synchCollectionInfoList == null || synchCollectionInfoList.size() == 0) {
			return;
		}
		DPUserLogin curDPUserLogin = SettingHelp.getInstance().getLoginUserInfo();
		if (curDPUserLogin == null || curDPUserLogin.getUserinfo() == null) {
			return;
		}
		String jsonStr = JSON.toJSONString(synchCollectionInfoList);
		DsRequest request = new DsRequest(ProtocalConstants.FUNID_ADD_COLLECT);
		request.setCacheType(1);
		request.setIsCallBackInUiThread(false);
		request.setPostData("collection_list", jsonStr);
		request.setRequestCallBack(new IRequstListenser() {

			@Override
			public void notNetConnection(Request request) {
				requstListenser.onFail();
			}

			@Override
			public void handleData(Request request, Object obj, boolean iscaceh) {
				if (obj == null || !(obj instanceof DPSubmitResult)) {
					requstListenser.onFail();
					return;
				}
				DPSubmitResult curDPSubmitResult = (DPSubmitResult) obj;
				if (curDPSubmitResult.getResult() == null || curDPSubmitResult.getResult().getCode() != 1) {
					requstListenser.onFail();
					return;
				}
				requstListenser.onSuccess(curDPSubmitResult);
			}

			@Override
			public void finish(Request request) {

			}

			@Override
			public void error(Request request) {
				requstListenser.onFail();
			}

			@Override
			public boolean isRecycle() {
				return false;
			}
		});
		request.setIsCallBackInUiThread(false);
		request.postItSelf();
	}

	public static void collectionStartSynch(final long serlastTime) {
		final long localLastTime = SettingHelp.getInstance().getFavLastSynchTime();
		// Same strict rule as subscriptions, using the favorites time: equal times upload local
		// changes and never download.
		if (serlastTime > localLastTime) {
			// 同步服务器数据
			syncServerCollection();
		} else {
			// 上传本地未同步的收藏数据到服务器
			uploadUnSynchCollection();
		}
	}

	/**
	 * 服务器同步收藏到本地
	 */
	public static void syncServerCollection() {
		// Unlike the other request builders, this one does not check the login itself.
		DsRequest request = new DsRequest(ProtocalConstants.FUNID_MY_COLLECT_LIST);
		request.setCacheType(1);
		request.setIsCallBackInUiThread(false);
		request.setRequestCallBack(new IRequstListenser() {

			@Override
			public void notNetConnection(Request request) {

			}

			@Override
			public void handleData(Request request, Object obj, boolean iscaceh) {
				if (obj == null || !(obj instanceof DPMyCollectList)) {
					return;
				}
				DPMyCollectList curDPMyCollectList = (DPMyCollectList) obj;
				List<NewsInfoBean> myCollectList = curDPMyCollectList.getList();
				// Pending FAV operations are cleared before the local collection is wiped. The
				// server list is then inserted one item at a time.
				if (myCollectList != null && myCollectList.size() > 0) {
					Log.i("dev", "服务器收藏的数据："+myCollectList.size());
					SynchDB.getInstance().deleteAllUnSynchOperation(UnSynchOperationInfoBean.TypeEnum.FAV.getValue());
					int row = EvvovikDB.getInstance().removeAllCollection();
					Log.i("dev", "删除了本地收藏库："+row);
					for (int i = 0; i < myCollectList.size(); i++) {
						EvvovikDB.getInstance().addCollection(myCollectList.get(i));
					}
				}
				// Unlike the subscription path, the favorites time is stored even when the server
				// list is empty, and it comes from this list response.
				SettingHelp.getInstance().setFavLastSynchTime(curDPMyCollectList.getTime());
			}

			@Override
			public void finish(Request request) {

			}

			@Override
			public void error(Request request) {

			}

			@Override
			public boolean isRecycle() {
				return false;
			}
		});
		request.setIsCallBackInUiThread(false);
		request.postItSelf();
	}

	/**
	 * 上传本地未同步的收藏
	 */
	public static void uploadUnSynchCollection() {
		// Does nothing when no favorite operations are pending; otherwise they are converted to
		// SynchCollectionInfoBean and uploaded.
		List<UnSynchOperationInfoBean> unSynchOperationList = SynchDB.getInstance()
				.getUnSynchCollectionOperationList();
		if (unSynchOperationList != null && unSynchOperationList.size() > 0) {
			uploadCollection(
					SynchCollectionInfoBean.unSynchOperationInfoBeanToThisList(unSynchOperationList),
					new OnUploadRequstListenser() {

						@Override
						public void onSuccess(DPSubmitResult curDPSubmitResult) {
							SynchDB.getInstance().deleteAllUnSynchOperation(
									UnSynchOperationInfoBean.TypeEnum.FAV.getValue());
							SettingHelp.getInstance().setFavLastSynchTime(
									curDPSubmitResult.getTime());
						}

						@Override
						public void onFail() {

						}
					});
		}
	}

	/**
	 * Called from the request callbacks, which are asked not to run on the UI thread, so
	 * implementations should not touch views directly.
	 */
	public interface OnUploadRequstListenser {

		void onSuccess(DPSubmitResult curDPSubmitResult);

		void onFail();
	}
}
