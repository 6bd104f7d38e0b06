/*
 * Loads the discover page and builds one block for each group the server returns. loadData posts a
 * request whose callbacks run off the UI thread, so each callback only queues a message for
 * MyHandler, which runs on the main thread where onActivityCreated created it. The handler gives a
 * non-empty group list to handleData, which rebuilds containerLL, and sends every other outcome to
 * loadDataErr, which shows error tips with a retry that calls loadData again.
 */
package com.evvovik.sycircle.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ds.net.DsRequest;
import com.ds.net.IRequstListenser;
import com.ds.net.Request;
import com.evvovik.data.DPDiscover;
import com.evvovik.protocal.ProtocalConstants;
import com.evvovik.sycircle.R;
import com.evvovik.sycircle.bean.DiscoverGroupBean;
import com.evvovik.sycircle.tools.CommonUtil;
import com.evvovik.sycircle.view.DiscoverGroupStyle1View;
import com.evvovik.sycircle.view.DiscoverGroupStyle2View;
import com.evvovik.sycircle.view.DiscoverGroupStyle3View;
import com.evvovik.sycircle.view.TipsView;

import java.lang.ref.WeakReference;
import java.util.List;

public class MainTab3Fragment extends BaseFragment implements IRequstListenser {

	/**
	 * Message codes that tell MyHandler which callback sent the message.
	 */
	private static final int HANDLER_WHAT_LOAD_DATA_SUCCESS = 10091;
	private static final int HANDLER_WHAT_LOAD_DATA_ERROR = 10092;

	private Handler mHandler = null;

	private View rootView = null;

	private LinearLayout containerLL = null;
	private TipsView tipsView = null;

	// 每个模块containerLL之间的上下边界大小
	private int commonMarginTop = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		rootView = LayoutInflater.from(getActivity()).inflate(
				R.layout.main_tab3_fragment, null);
		setBaseContent(rootView);
		mHandler = new MyHandler(this);
		initView();

		hideSearchBtn();

		loadData();
	}

	private void initView() {
		// 10 passed through CommonUtil.dip2px and used as the top margin above each group view.
		commonMarginTop = CommonUtil.dip2px(getActivity(), 10);
		containerLL = (LinearLayout) rootView.findViewById(R.id.containerLL);
		tipsView = (TipsView) rootView.findViewById(R.id.tipsView);
	}

	private void handleData(List<DiscoverGroupBean> discoverGroups) {
		// A null or empty list leaves the old views and tips as they are; otherwise all views are
		// removed and rebuilt from the list.
		if (discoverGroups != null && discoverGroups.size() > 0) {
			containerLL.removeAllViews();
			for (DiscoverGroupBean dg : discoverGroups) {
				int style = dg.getStyle();
				// Style picks the view class, 1, 2 and 3 mapping to the three DiscoverGroupStyle
				// views; a group with no items, or with any other style, adds nothing.
				switch (style) {
				case 1:
					if (dg.getItems() != null && dg.getItems().size() > 0) {
						DiscoverGroupStyle1View dgs1View = new DiscoverGroupStyle1View(
								getActivity());
						dgs1View.initData(dg.getItems());
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						params.setMargins(0, commonMarginTop, 0, 0);
						containerLL.addView(dgs1View, params);
					}
					break;
				case 2:
					if (dg.getItems() != null && dg.getItems().size() > 0) {
						DiscoverGroupStyle2View dgs2View = new DiscoverGroupStyle2View(
								getActivity());
						dgs2View.initData(dg.getItems());
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						params.setMargins(0, commonMarginTop, 0, 0);
						containerLL.addView(dgs2View, params);
					}
					break;
				case 3:
					if (dg.getItems() != null && dg.getItems().size() > 0) {
						DiscoverGroupStyle3View dgs3View = new DiscoverGroupStyle3View(
								getActivity());
						dgs3View.initData(dg.getItems());
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						params.setMargins(0, commonMarginTop, 0, 0);
						containerLL.addView(dgs3View, params);
					}
					break;

				default:
					break;
				}
			}
			// Tips are hidden after any non-empty list, even when every group was skipped.
			tipsView.hideAllTips();
		}
	}

	private void loadData() {
		DsRequest request = new DsRequest(ProtocalConstants.FUNID_DISCOVER);
		request.setCacheType(1);
		request.setRequestCallBack(this);
		// With callbacks off the UI thread, the callback methods below must not touch views
		// directly; they only queue messages.
		request.setIsCallBackInUiThread(false);
		request.postItSelf();
	}

	private void loadDataErr() {
		tipsView.showErrTips(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The retry shows the loading tips again before posting a new request.
				tipsView.showLoadingTips(null);
				loadData();
			}
		});
	}

	@Override
	public boolean isRecycle() {
		return false;
	}

	@Override
	public void notNetConnection(Request request) {
		mHandler.sendEmptyMessage(HANDLER_WHAT_LOAD_DATA_ERROR);
	}

	@Override
	public void error(Request request) {
		mHandler.sendEmptyMessage(HANDLER_WHAT_LOAD_DATA_ERROR);
	}

	@Override
	public void handleData(Request request, Object obj, boolean loaclData) {
		// obj is passed on unchecked; its type is checked in MyHandler on the main thread.
		mHandler.obtainMessage(HANDLER_WHAT_LOAD_DATA_SUCCESS, obj)
				.sendToTarget();
	}

	@Override
	public void finish(Request request) {
	}

	/**
	 * Holds the fragment through a WeakReference so queued messages do not keep a finished
	 * fragment alive; the default Handler constructor binds to the looper of the creating thread.
	 */
	@SuppressLint("HandlerLeak")
	private static class MyHandler extends Handler {
		WeakReference<MainTab3Fragment> mFragment;

		public MyHandler(MainTab3Fragment fragment) {
			mFragment = new WeakReference<MainTab3Fragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			MainTab3Fragment theFragment = mFragment.get();
			// A reply that arrives after the fragment has left its activity is dropped.
			if (theFragment != null && theFragment.isAdded()) {
				switch (msg.what) {
				case HANDLER_WHAT_LOAD_DATA_SUCCESS:
					Object obj = msg.obj;
					// A reply of any other type, or one with no groups, is handled the same way as
					// a network error.
					if (obj != null && obj instanceof DPDiscover) {
						DPDiscover retDPDiscover = (DPDiscover) obj;
						List<DiscoverGroupBean> retList = retDPDiscover
								.getDatas();
						if (retList != null && retList.size() > 0) {
							theFragment.handleData(retList);
						} else {
							theFragment.loadDataErr();
						}
					} else {
						theFragment.loadDataErr();
					}
					break;
				case HANDLER_WHAT_LOAD_DATA_ERROR:
					theFragment.loadDataErr();
					break;
				default:
					break;
				}
			}
		}
	}

}
