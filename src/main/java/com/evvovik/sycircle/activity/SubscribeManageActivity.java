/*
 * Runs the subscription-management screen: category tabs on the left and a list of subscription
 * items on the right. Network replies are posted to mHandler, which builds the tabs, loads the
 * user's own subscriptions from SubscribeDB off the main thread, and caches one list adapter per
 * category id in adapterMap. The user's own list uses the key -1. Tab clicks go through
 * loadSubTypeList, which either reuses a cached adapter or fetches that category. Subscribe and
 * cancel broadcasts reach refreshSub, which patches flags and counts in every cached list, from
 * registration in initData until onDestroy.
 */
package com.evvovik.sycircle.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ds.net.DsRequest;
import com.ds.net.IRequstListenser;
import com.ds.net.Request;
import com.evvovik.data.DPMySubscribeRefreshList;
import com.evvovik.data.DPSubscribeType;
import com.evvovik.data.DPSubscribeTypeList;
import com.evvovik.db.SubscribeDB;
import com.evvovik.protocal.ProtocalConstants;
import com.evvovik.sycircle.ActivityNavigation;
import com.evvovik.sycircle.R;
import com.evvovik.sycircle.adapter.SubscribeManageListAdapter;
import com.evvovik.sycircle.bean.SubscribeInfoBean;
import com.evvovik.sycircle.bean.SubscribeTypeInfoBean;
import com.evvovik.sycircle.view.SubManageLeftTabView;
import com.evvovik.sycircle.view.TipsView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 订阅管理
 */
@SuppressLint("HandlerLeak")
public class SubscribeManageActivity extends Activity implements View.OnClickListener {

	/**
	 * Message codes for mHandler, a success and an error code for each of the three requests; the
	 * two category-list codes carry the category id in arg1.
	 */
	private static final int HANDLER_WHAT_GET_SUBSCRIBE_CATEGORY_SUCCESS = 100901;
	private static final int HANDLER_WHAT_GET_SUBSCRIBE_CATEGORY_ERROR = 1009011;
	private static final int HANDLER_WHAT_GET_SUBSCRIBE_CATEGORY_LIST_SUCCESS = 100902;
	private static final int HANDLER_WHAT_GET_SUBSCRIBE_CATEGORY_LIST_ERROR = 1009021;
	private static final int HANDLER_WHAT_MY_SUBSCRIBE_REFRESH_SUCCESS = 100903;
	private static final int HANDLER_WHAT_MY_SUBSCRIBE_REFRESH_ERROR = 1009031;

	private LinearLayout bodyContainerLL;// 主体容器
	private LinearLayout leftTabContainerLL;// 左边标签容器
	private ListView listView;// 右边列表

	private TipsView tipsView;// 提示
	private TipsView rightTipsView;// 列表提示

	/**
	 * Indexes both subscribeTypeInfoList and the children of leftTabContainerLL, which are built
	 * in the same order, so one index names a category and its tab.
	 */
	private int curSelLeftTabIndex = 0;// 当前左侧菜单选择的索引,默认为零
	/**
	 * Category id whose list should be on screen; a list reply for any other id is cached in
	 * adapterMap but not shown.
	 */
	private int curSelSubTypeId = -1;// 当前选择的分类

	private List<SubscribeTypeInfoBean> subscribeTypeInfoList;// 左侧分类列表
	/**
	 * Keyed by category id, with -1 holding the adapter built over mySubscribeInfoList.
	 */
	private SparseArray<SubscribeManageListAdapter> adapterMap;// 保存列表对象的容器
	private List<SubscribeInfoBean> mySubscribeInfoList;// 订阅的对象列表

	private long topTitleLastClickTime;// 顶部文字最后一次点击时间

	/**
	 * The no-argument Handler binds to the looper of the thread that creates the activity, so
	 * request callbacks, which are not asked to run on the UI thread, hand their results here
	 * before any view is touched.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case HANDLER_WHAT_GET_SUBSCRIBE_CATEGORY_SUCCESS:
				Object obj = msg.obj;
				if (obj != null && obj instanceof DPSubscribeType) {
					DPSubscribeType dPSubscribeType = (DPSubscribeType) obj;
					// Server categories are appended after the "我的" entry added in initData, so
					// tab index 0 is the user's own list (id -1) and tab index i maps to
					// subscribeTypeInfoList.get(i).
					subscribeTypeInfoList.addAll(dPSubscribeType.getList());
					int pos = 0;
					int index = 0;
					for (SubscribeTypeInfoBean st : subscribeTypeInfoList) {
						SubManageLeftTabView smltView = new SubManageLeftTabView(SubscribeManageActivity.this);
						String leftColorBlock = "#0ED8BB";
						// Colour follows pos, not index: for tabs 0 to 6, pos runs 0, 1, 2, 3, 1,
						// 2, 3, so the first colour is used by tab 0 alone.
						switch (pos) {
						case 0:
							leftColorBlock = "#0ED8BB";
							break;
						case 1:
							leftColorBlock = "#F6805A";
							break;
						case 2:
							leftColorBlock = "#90E434";
							break;
						case 3:
							leftColorBlock = "#4AA2DD";
							break;
						default:
							break;
						}
						smltView.init(st, leftColorBlock);
						leftTabContainerLL.addView(smltView);
						// The tag holds the list index, read back on click and passed to
						// loadSubTypeList.
						smltView.setTag(index);
						smltView.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								int curClickPos = Integer.valueOf(v.getTag().toString());
								loadSubTypeList(curClickPos);
							}
						});
						// Wraps pos from 3 back to 0 before the increment, which gives 1 on the
						// next tab.
						if (pos == 3) {
							pos = 0;
						}
						pos++;
						index++;
					}
					// Matches curSelLeftTabIndex 0 set in initData, so loadSubTypeList deselects
					// the right tab on the first switch.
					if (leftTabContainerLL.getChildCount() > 0) {
						((SubManageLeftTabView) leftTabContainerLL.getChildAt(0)).setSelected(true);
					}
					tipsView.setVisibility(View.GONE);

					// The database read runs in the background; onPostExecute runs back on the
					// main thread, where the list and views are changed.
					new AsyncTask<Void, Void, List<SubscribeInfoBean>>() {

						@Override
						protected List<SubscribeInfoBean> doInBackground(Void... params) {
							return SubscribeDB.getInstance().getMySubscribeInfoList();
						}

						@Override
						protected void onPostExecute(List<SubscribeInfoBean> result) {
							super.onPostExecute(result);
							mySubscribeInfoList = result;
							SubscribeManageListAdapter subscribeManageListAdapter = new SubscribeManageListAdapter(
									SubscribeManageActivity.this, mySubscribeInfoList);
							// Key -1 equals curSelSubTypeId as reset in initData, so the user's
							// own list is the first one shown.
							adapterMap.put(-1, subscribeManageListAdapter);
							listView.setAdapter(subscribeManageListAdapter);
							rightTipsView.hideAllTips();
							bodyContainerLL.setVisibility(View.VISIBLE);
							// Joins the saved ids with underscores, e.g. ids 5, 8 and 9 become
							// "5_8_9", for the count refresh request.
							if (mySubscribeInfoList.size() > 0) {
								StringBuffer idsStr = new StringBuffer();
								int index = 1;
								for (SubscribeInfoBean s : result) {
									idsStr.append(s.getId());
									if (index < result.size()) {
										idsStr.append("_");
									}
									index++;
								}
								loadMySubscribeRefreshData(idsStr.toString());
							} else {
								// With no saved subscriptions, switches to index 1, the first
								// server category; loadSubTypeList ignores the call when the
								// server sent no categories.
								loadSubTypeList(1);
							}
						}
					}.execute();
				}
				break;
			case HANDLER_WHAT_GET_SUBSCRIBE_CATEGORY_ERROR:
				// The retry click reloads the whole category request, not just the failed step.
				tipsView.showErrTips(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						tipsView.showLoadingTips(null);
						loadSubTypeData();
					}
				});
				break;
			case HANDLER_WHAT_GET_SUBSCRIBE_CATEGORY_LIST_SUCCESS:
				Object objL = msg.obj;
				// arg1 is the typeID captured by loadSubTypeListData, so the reply knows its
				// category even if the tab has changed.
				final int curType = msg.arg1;
				if (objL != null && objL instanceof DPSubscribeTypeList) {
					DPSubscribeTypeList dPSubscribeTypeList = (DPSubscribeTypeList) objL;
					final List<SubscribeInfoBean> reqSubscribeInfoList = dPSubscribeTypeList.getList();
					// Copied here, as subscribe broadcasts change the user's list on this thread.
					final List<SubscribeInfoBean> mySubs = new ArrayList<SubscribeInfoBean>(mySubscribeInfoList);
					// In the background, marks each fetched item whose id appears in the copied
					// own list, comparing every pair.
					new AsyncTask<Void, Void, List<SubscribeInfoBean>>() {

						@Override
						protected List<SubscribeInfoBean> doInBackground(Void... params) {
							for (SubscribeInfoBean rs : reqSubscribeInfoList)
								for (SubscribeInfoBean ms : mySubs)
									if (rs.getId() == ms.getId())
										rs.setSub(true);
							return reqSubscribeInfoList;
						}

						@Override
						protected void onPostExecute(List<SubscribeInfoBean> result) {
							super.onPostExecute(result);
							SubscribeManageListAdapter subscribeManageListAdapter = new SubscribeManageListAdapter(
									SubscribeManageActivity.this, result);
							adapterMap.put(curType, subscribeManageListAdapter);
							// A reply for a tab the user has since left is kept in adapterMap for
							// later but does not replace the visible list.
							if (curType == curSelSubTypeId) {
								listView.setAdapter(subscribeManageListAdapter);
								rightTipsView.hideAllTips();
							}
						}
					}.execute();
				}
				break;
			case HANDLER_WHAT_GET_SUBSCRIBE_CATEGORY_LIST_ERROR:
				// Keeps the failed id so the retry click reloads the same category.
				final int type = msg.arg1;
				rightTipsView.showErrTips(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						rightTipsView.showLoadingTips(null);
						loadSubTypeListData(type);
					}
				});
				break;
			case HANDLER_WHAT_MY_SUBSCRIBE_REFRESH_SUCCESS:
				Object objT = msg.obj;
				if (objT != null && objT instanceof DPMySubscribeRefreshList) {
					DPMySubscribeRefreshList reqDPMySubscribeRefreshList = (DPMySubscribeRefreshList) objT;
					final List<SubscribeInfoBean> reqSubscribeInfoList = reqDPMySubscribeRefreshList.getList();
					// Copied here, as subscribe broadcasts change the user's list on this thread.
					final List<SubscribeInfoBean> mySubs = new ArrayList<SubscribeInfoBean>(mySubscribeInfoList);
					// The copy holds the same bean objects as mySubscribeInfoList, so counts set
					// here show in the user's own list once the -1 adapter is notified.
					new AsyncTask<Void, Void, Void>() {

						@Override
						protected Void doInBackground(Void... params) {
							for (SubscribeInfoBean dbSub : mySubs)
								for (SubscribeInfoBean reqSub : reqSubscribeInfoList)
									if (reqSub.getId() == dbSub.getId())
										dbSub.setSubscribecount(reqSub.getSubscribecount());
							return null;
						}

						@Override
						protected void onPostExecute(Void result) {
							super.onPostExecute(result);
							if (adapterMap.get(-1) != null) {
								adapterMap.get(-1).notifyDataSetChanged();
							}
						}
					}.execute();
				}
				break;
			// A failed refresh leaves the counts read from the database on screen.
			case HANDLER_WHAT_MY_SUBSCRIBE_REFRESH_ERROR:
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subscribe_manage_layout);
		initView();
		initData();
	}

	private void initView() {
		bodyContainerLL = (LinearLayout) findViewById(R.id.bodyContainerLL);
		leftTabContainerLL = (LinearLayout) findViewById(R.id.leftTabContainerLL);
		listView = (ListView) findViewById(R.id.listView);
		tipsView = (TipsView) findViewById(R.id.tipsView);
		rightTipsView = (TipsView) findViewById(R.id.rightTipsView);

		findViewById(R.id.completeTV).setOnClickListener(this);
		// Reads the item from whichever adapter the list holds now, so position maps into the
		// visible category's list.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ActivityNavigation.toSubscribeDetail(
						SubscribeManageActivity.this,
						((SubscribeManageListAdapter) parent.getAdapter()).getSubscribeList().get(position)
								.getId());
			}
		});
		findViewById(R.id.topTitleContainerRL).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				long curClickTime = System.currentTimeMillis();
				// Two taps on the title within 300 ms scroll the list back to the top, and only
				// when it has rows.
				if (((curClickTime - topTitleLastClickTime) < 300) && listView.getChildCount() > 0) {
					listView.setSelection(0);
				}
				// Updated on every tap, so each tap is timed against the one before it.
				topTitleLastClickTime = curClickTime;
			}
		});
	}

	/**
	 * Resets selection and caches, then starts the category request; the tabs and body stay hidden
	 * until that reply arrives.
	 */
	private void initData() {
		leftTabContainerLL.removeAllViews();
		bodyContainerLL.setVisibility(View.GONE);
		tipsView.setVisibility(View.VISIBLE);
		tipsView.showLoadingTips(null);

		curSelLeftTabIndex = 0;// 重置选择索引
		curSelSubTypeId = -1;// 重置选择的id

		subscribeTypeInfoList = new ArrayList<SubscribeTypeInfoBean>();
		// The own-list entry with id -1 takes index 0 before any server category is added.
		subscribeTypeInfoList.add(new SubscribeTypeInfoBean(-1, "我的", null));

		adapterMap = new SparseArray<SubscribeManageListAdapter>();

		loadSubTypeData();

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("broadcast_action_add_subscribe");
		intentFilter.addAction("broadcast_action_cancel_subscribe");
		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(mReceiver, intentFilter);
	}

	/**
	 * Asks the server for current subscriber counts of the given underscore-joined ids; the reply
	 * goes to the refresh message codes.
	 */
	private void loadMySubscribeRefreshData(String ids) {
		DsRequest request = new DsRequest(ProtocalConstants.FUNID_MY_SUBSCRIBE_REFRESH);
		request.setCacheType(4);
		request.setUrlData("ids", ids);
		request.setIsCallBackInUiThread(false);
		request.setRequestCallBack(new IRequstListenser() {

			@Override
			public boolean isRecycle() {
				return false;
			}

			@Override
			public void notNetConnection(Request request) {
				mHandler.sendEmptyMessage(HANDLER_WHAT_MY_SUBSCRIBE_REFRESH_ERROR);
			}

			@Override
			public void handleData(Request request, Object obj, boolean isCache) {
				mHandler.obtainMessage(HANDLER_WHAT_MY_SUBSCRIBE_REFRESH_SUCCESS, obj).sendToTarget();
			}

			@Override
			public void finish(Request request) {

			}

			@Override
			public void error(Request request) {
				mHandler.sendEmptyMessage(HANDLER_WHAT_MY_SUBSCRIBE_REFRESH_ERROR);
			}
		});
		request.postItSelf();
	}

	/**
	 * pos is a tab index; an index past the end of the category list is ignored.
	 */
	private void loadSubTypeList(int pos) {
		if (pos < subscribeTypeInfoList.size()) {
			rightTipsView.showLoadingTips(null);
			((SubManageLeftTabView) leftTabContainerLL.getChildAt(curSelLeftTabIndex)).setSelected(false);
			curSelLeftTabIndex = pos;
			((SubManageLeftTabView) leftTabContainerLL.getChildAt(curSelLeftTabIndex)).setSelected(true);
			final SubscribeTypeInfoBean curSubscribeTypeInfo = subscribeTypeInfoList.get(curSelLeftTabIndex);
			final SubscribeManageListAdapter curAdapter = adapterMap.get(curSubscribeTypeInfo.getId());
			if (null != curAdapter) {
				final List<SubscribeInfoBean> curSubscribeInfoList = curAdapter.getSubscribeList();
				// Copied here, as subscribe broadcasts change the user's list on this thread.
				final List<SubscribeInfoBean> mySubs = new ArrayList<SubscribeInfoBean>(mySubscribeInfoList);
				new AsyncTask<Void, Void, List<SubscribeInfoBean>>() {

					@Override
					protected List<SubscribeInfoBean> doInBackground(Void... params) {
						// Each flag is reset to false first, so items cancelled since the adapter
						// was cached are cleared and not just left set.
						for (SubscribeInfoBean rs : curSubscribeInfoList) {
							rs.setSub(false);
							for (SubscribeInfoBean ms : mySubs)
								if (rs.getId() == ms.getId())
									rs.setSub(true);
						}
						return curSubscribeInfoList;
					}

					@Override
					protected void onPostExecute(List<SubscribeInfoBean> result) {
						super.onPostExecute(result);
						listView.setAdapter(curAdapter);
						rightTipsView.hideAllTips();
					}
				}.execute();
			} else {
				// No cached adapter: fetch this category; its reply is shown only if
				// curSelSubTypeId still matches.
				loadSubTypeListData(curSubscribeTypeInfo.getId());
			}
			// This is set right away, before any list load completes. A list reply shows only if
			// its id still matches.
			curSelSubTypeId = curSubscribeTypeInfo.getId();
		}
	}

	/**
	 * Fetches the category list; its reply feeds the first message case, which builds the tabs.
	 */
	private void loadSubTypeData() {
		DsRequest request = new DsRequest(ProtocalConstants.FUNID_SUBSCRIBE_CATEGORY);
		request.setCacheType(1);
		request.setIsCallBackInUiThread(false);
		request.setRequestCallBack(new IRequstListenser() {

			@Override
			public boolean isRecycle() {
				return false;
			}

			@Override
			public void notNetConnection(Request request) {
				mHandler.sendEmptyMessage(HANDLER_WHAT_GET_SUBSCRIBE_CATEGORY_ERROR);
			}

			@Override
			public void handleData(Request request, Object obj, boolean isCache) {
				mHandler.obtainMessage(HANDLER_WHAT_GET_SUBSCRIBE_CATEGORY_SUCCESS, obj).sendToTarget();
			}

			@Override
			public void finish(Request request) {

			}

			@Override
			public void error(Request request) {
				mHandler.sendEmptyMessage(HANDLER_WHAT_GET_SUBSCRIBE_CATEGORY_ERROR);
			}
		});
		request.postItSelf();
	}

	/**
	 * typeID is captured by every callback so each message reports which category it belongs to.
	 */
	private void loadSubTypeListData(final int typeID) {
		DsRequest request = new DsRequest(ProtocalConstants.FUNID_SUBSCRIBE_CATEGORY_LIST);
		request.setCacheType(1);
		request.setUrlData("id", typeID);
		request.setIsCallBackInUiThread(false);
		request.setRequestCallBack(new IRequstListenser() {

			@Override
			public boolean isRecycle() {
				return false;
			}

			@Override
			public void notNetConnection(Request request) {
				mHandler.obtainMessage(HANDLER_WHAT_GET_SUBSCRIBE_CATEGORY_LIST_ERROR, typeID, 0).sendToTarget();
			}

			@Override
			public void handleData(Request request, Object obj, boolean isCache) {
				mHandler.obtainMessage(HANDLER_WHAT_GET_SUBSCRIBE_CATEGORY_LIST_SUCCESS, typeID, 0, obj).sendToTarget();
			}

			@Override
			public void finish(Request request) {

			}

			@Override
			public void error(Request request) {
				mHandler.obtainMessage(HANDLER_WHAT_GET_SUBSCRIBE_CATEGORY_LIST_ERROR, typeID, 0).sendToTarget();
			}
		});
		request.postItSelf();
	}

	/**
	 * Add broadcasts carry the whole subscribed bean, cancel broadcasts only its id.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("broadcast_action_add_subscribe".equals(action)) {
				Serializable tempSeri = intent.getSerializableExtra("intent_key_subscribe_obj");
				if (null != tempSeri && tempSeri instanceof SubscribeInfoBean) {
					SubscribeInfoBean curSubscribeInfo = (SubscribeInfoBean) tempSeri;
					refreshSub(curSubscribeInfo.getId(), true, curSubscribeInfo);
				}
			} else if ("broadcast_action_cancel_subscribe".equals(action)) {
				// A cancel broadcast without an id yields -1, which matches no item in the loops
				// below unless an item has that id.
				int calSubscribeID = intent.getIntExtra("intent_key_subscribe_id", -1);
				refreshSub(calSubscribeID, false, null);
			}
		}
	};

	/**
	 * Applies one subscribe or cancel to every cached category list and then to the user's own
	 * list; subObj is read only when isSub is true.
	 */
	private void refreshSub(int subId, boolean isSub, SubscribeInfoBean subObj) {
		// Does nothing until at least one adapter has been cached.
		if (null != adapterMap && adapterMap.size() > 0) {
			for (SubscribeTypeInfoBean c : subscribeTypeInfoList) {
				// The own list (id -1) is skipped here and handled after the loop by adding or
				// removing whole items.
				if (-1 != c.getId()) {
					SubscribeManageListAdapter curSubscribeManageListAdapter = adapterMap.get(c.getId());
					if (null != curSubscribeManageListAdapter) {
						List<SubscribeInfoBean> subs = curSubscribeManageListAdapter.getSubscribeList();
						if (null != subs && subs.size() > 0) {
							for (SubscribeInfoBean subInfo : subs) {
								if (subInfo.getId() == subId) {
									if (isSub) {
										subInfo.setSub(true);
										// A count of 10 becomes 11, and that value is copied into
										// subObj so the bean later inserted into the own list
										// shows the same count.
										int newSubNum = subInfo.getSubscribecount() + 1;
										subInfo.setSubscribecount(newSubNum);
										subObj.setSub(true);
										subObj.setSubscribecount(newSubNum);
									} else {
										subInfo.setSub(false);
										subInfo.setSubscribecount(subInfo.getSubscribecount() - 1);
									}
									curSubscribeManageListAdapter.notifyDataSetChanged();
									// Stops at the first matching item in each category list.
									break;
								}
							}
						}
					}
				}
			}

			// Makes sure the own list exists before it is searched and changed below.
			if (mySubscribeInfoList == null)
				mySubscribeInfoList = new ArrayList<SubscribeInfoBean>();

			boolean isContain = false;
			SubscribeInfoBean curMySub = null;
			for (SubscribeInfoBean mySub : mySubscribeInfoList) {
				if (mySub.getId() == subId) {
					curMySub = mySub;
					isContain = true;
					break;
				}
			}
			SubscribeManageListAdapter mySubscribeManageListAdapter = adapterMap.get(-1);
			if (null != mySubscribeManageListAdapter) {
				// A new subscription goes to the front of the own list and is added only if its id
				// is not already there.
				if (isSub && !isContain) {//添加一个新的订阅
					mySubscribeInfoList.add(0, subObj);
					mySubscribeManageListAdapter.notifyDataSetChanged();
				} else if (!isSub && isContain) {//取消一个旧的订阅
					mySubscribeInfoList.remove(curMySub);
					mySubscribeManageListAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.completeTV:
			finish();
			break;
		}
	}

	@Override
	public void onDestroy() {
		// Unregisters before super.onDestroy so no broadcast reaches views of a destroyed
		// activity.
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}
}
