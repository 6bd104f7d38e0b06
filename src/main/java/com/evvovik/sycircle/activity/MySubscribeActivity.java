/*
 * Lists the user's subscriptions from the local SubscribeDB, then fills in each row's latest
 * update time and news title from a network request. initData reads the database on a background
 * task, copies the rows into subList (the adapter's backing list) and passes an underscore-joined
 * id string to loadMySubscribeRefreshData. That request calls back off the UI thread, so its
 * result is posted to mHandler, which merges the data into the beans by id and refreshes the
 * adapter. A broadcast receiver reloads the list when a subscription is added and drops a row when
 * one is cancelled.
 */
package com.evvovik.sycircle.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.ds.net.DsRequest;
import com.ds.net.IRequstListenser;
import com.ds.net.Request;
import com.evvovik.data.DPMySubscribeRefreshList;
import com.evvovik.db.SubscribeDB;
import com.evvovik.protocal.ProtocalConstants;
import com.evvovik.sycircle.ActivityNavigation;
import com.evvovik.sycircle.R;
import com.evvovik.sycircle.adapter.MySubscribeListAdapter;
import com.evvovik.sycircle.bean.SubscribeInfoBean;
import com.evvovik.sycircle.listener.OnDoubleClickListener;
import com.evvovik.sycircle.view.CustomListView;
import com.evvovik.sycircle.view.TipsView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MySubscribeActivity extends BaseActivity {

	private static final int HANDLER_WHAT_MY_SUBSCRIBE_REFRESH_SUCCESS = 100901;
	/**
	 * Evaluates to 1009011 (100901 × 10 + 1) and is sent on network errors or when there is no
	 * connection.
	 */
	private static final int HANDLER_WHAT_MY_SUBSCRIBE_REFRESH_ERROR = HANDLER_WHAT_MY_SUBSCRIBE_REFRESH_SUCCESS * 10 + 1;
	private CustomListView listView;
	private TipsView tipsView;
	
	/**
	 * The activity is constructed on the main thread, so this handler processes its messages
	 * there.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case HANDLER_WHAT_MY_SUBSCRIBE_REFRESH_SUCCESS:
				Object obj = msg.obj;
				// Only DPMySubscribeRefreshList payloads are merged; other objects are ignored.
				if(obj != null && obj instanceof DPMySubscribeRefreshList) {
					final DPMySubscribeRefreshList reqDPMySubscribeRefreshList = (DPMySubscribeRefreshList)obj;
					final List<SubscribeInfoBean> reqSubscribeInfoList = reqDPMySubscribeRefreshList.getList();
					
					// Copied here, as refresh and cancel broadcasts change subList on this thread.
					final List<SubscribeInfoBean> subs = new ArrayList<SubscribeInfoBean>(subList);
					new AsyncTask<Void, Void, Void>() {

						@Override
						protected Void doInBackground(Void... params) {
							
							// Matches beans by id with a nested loop. The copy holds the same bean
							// objects as subList, so setting the update time and title here
							// changes what the adapter shows once onPostExecute notifies it.
							for(SubscribeInfoBean dbSub : subs) {
								final int eachDbSubId = dbSub.getId();
								for(SubscribeInfoBean reqSub : reqSubscribeInfoList) {
									final int eachReqSubId = reqSub.getId();
									if(eachReqSubId == eachDbSubId) {
										dbSub.setUpdatetime(reqSub.getUpdatetime());
										dbSub.setLastnewstitle(reqSub.getLastnewstitle());
									}
								}
							}
							
							return null;
						}


						@Override
						protected void onPostExecute(Void result) {
							super.onPostExecute(result);
							adapter.notifyDataSetChanged();
						}
						
					}.execute();
				}
				break;
			}
		}

	};
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if("broadcast_action_add_subscribe".equals(action)) {
				final Serializable tempSeri = intent.getSerializableExtra("intent_key_subscribe_obj");
				// An add broadcast triggers a full reload from the database only when it carries a
				// SubscribeInfoBean; the bean itself is not used.
				if(tempSeri != null && tempSeri instanceof SubscribeInfoBean) {
					initData();
				}
			} else if("broadcast_action_cancel_subscribe".equals(action)) {
				// Defaults to -1 when the extra is absent.
				final int calSubscribeID = intent.getIntExtra("intent_key_subscribe_id", -1);
				if(subList != null && subList.size() > 0 ) {
					for(SubscribeInfoBean s : subList) {
						// Removes the first row with a matching id and breaks at once, so the loop
						// never continues over the changed list.
						if(s.getId() == calSubscribeID) {
							subList.remove(s);
							adapter.notifyDataSetChanged();
							break;
						}
					}
				}
			}
		}
	};
	private List<SubscribeInfoBean> subList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_subscribe_layout);
		showTitle2Style("我的订阅");
		initView();
		
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("broadcast_action_add_subscribe");
		intentFilter.addAction("broadcast_action_cancel_subscribe");
		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(mReceiver, intentFilter);
	}
	private MySubscribeListAdapter adapter;
	private void initView() {
		listView = (CustomListView) findViewById(R.id.listView);
		tipsView=(TipsView) findViewById(R.id.tipsView);
		findViewById(R.id.addSubscribeFL).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MySubscribeActivity.this.startActivity(new Intent(MySubscribeActivity.this, SubscribeManageActivity.class));
			}
		});
		
		listView.setOnRefreshListener(new CustomListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				initData();
			}
		});
		// The footer and the add button both open SubscribeManageActivity.
		final View footView = LayoutInflater.from(this).inflate(R.layout.my_subscribe_foot, null);
		footView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MySubscribeActivity.this.startActivity(new Intent(MySubscribeActivity.this, SubscribeManageActivity.class));
			}
		});
		listView.addFooterView(footView);
		
		// Created once and afterwards only cleared and refilled, so the adapter always points at
		// this same list.
		subList = new ArrayList<SubscribeInfoBean>();
		adapter = new MySubscribeListAdapter(this, subList);
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(subList != null && subList.size() > 0) {
					// List positions run one ahead of subList indexes, so position 1 opens element
					// 0.
					ActivityNavigation.toSubscribeDetail(MySubscribeActivity.this, subList.get(position - 1).getId());
				}
			}
		});
		
		setOnTitleViewDoubleClickListener(new OnDoubleClickListener() {
			@Override
			public void onDoubleClick() {
				if (listView.getChildCount() > 0) {
					listView.setSelection(0);
				}
			}
		});

		initData();
		
	}
	
	/**
	 * Called for the first load, for pull-to-refresh and for add broadcasts.
	 */
	private void initData() {
		new AsyncTask<Void, Void, List<SubscribeInfoBean>>() {

			@Override
			protected List<SubscribeInfoBean> doInBackground(Void... params) {
				return SubscribeDB.getInstance().getMySubscribeInfoList();
			}

			@Override
			protected void onPostExecute(List<SubscribeInfoBean> result) {
				super.onPostExecute(result);
				// With an empty result the old rows remain, the refresh completes with false and
				// no network request is made.
				if(result.size() > 0) {
					subList.clear();
					subList.addAll(result);
					adapter.notifyDataSetChanged();
					listView.onRefreshComplete(true);
					
					// Joins ids with "_" and adds no trailing separator: ids 4, 7 and 9 give
					// "4_7_9".
					StringBuffer idsStr = new StringBuffer();
					int index = 1;
					for(SubscribeInfoBean s : result) {
						idsStr.append(s.getId());
						if(index < result.size()) {
							idsStr.append("_");
						}
						index++;
					}
					
					//获取订阅界面刷新数据
					loadMySubscribeRefreshData(idsStr.toString());
					
				} else {
					listView.onRefreshComplete(false);
				}
				// The tip view is hidden whether or not any rows were found.
				tipsView.setVisibility(View.GONE);
				
			}
		}.execute();
	}
	
	private void loadMySubscribeRefreshData(final String ids) {
		DsRequest request = new DsRequest(ProtocalConstants.FUNID_MY_SUBSCRIBE_REFRESH);
		request.setCacheType(4);
		request.setUrlData("ids", ids);
		// Callbacks arrive off the UI thread, which is why each outcome goes through mHandler
		// rather than touching views directly.
		request.setIsCallBackInUiThread(false);
		request.setRequestCallBack(new IRequstListenser() {
			
			@Override
			public void notNetConnection(Request request) {
				mHandler.sendEmptyMessage(HANDLER_WHAT_MY_SUBSCRIBE_REFRESH_ERROR);
			}
			
			@Override
			public void handleData(Request request, Object objData, boolean isCache) {
				// Cached and fresh data are posted the same way, because isCache is not checked.
				mHandler.obtainMessage(HANDLER_WHAT_MY_SUBSCRIBE_REFRESH_SUCCESS, objData).sendToTarget();
			}
			
			@Override
			public void finish(Request request) {
				
			}
			
			@Override
			public void error(Request request) {
				mHandler.sendEmptyMessage(HANDLER_WHAT_MY_SUBSCRIBE_REFRESH_ERROR);
			}
			
			@Override
			public boolean isRecycle() {
				return false;
			}
		});
		request.postItSelf();
	}
	
	@Override
	public void onDestroy() {
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}
	
}
