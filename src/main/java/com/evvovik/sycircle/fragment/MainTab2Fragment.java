/*
 * Shows the meetings of one month, narrowed by optional time, location and type choices.
 * onActivityCreated sets startime and endtime to the current month in seconds and calls refresh,
 * which builds a DsRequest from the shared filter fields and posts it with this fragment as the
 * callback. handleData fills the three condition panels from the first reply and replaces the
 * adapter rows with the meetings in reversed order. Picking or clearing a filter, or pulling the
 * list down or up to step to the previous or next month, changes those fields and calls refresh
 * again.
 */
package com.evvovik.sycircle.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ds.net.DsRequest;
import com.ds.net.IRequstListenser;
import com.ds.net.Request;
import com.evvovik.data.DPMeetingList;
import com.evvovik.protocal.ProtocalConstants;
import com.evvovik.sycircle.ActivityNavigation;
import com.evvovik.sycircle.R;
import com.evvovik.sycircle.adapter.MeetingListAdapter;
import com.evvovik.sycircle.view.BaseConditionPanel;
import com.evvovik.sycircle.view.ConditionPanel;
import com.evvovik.sycircle.view.ConditionTimePanel;
import com.evvovik.sycircle.view.TipsView;
import com.evvovik.sycircle.view.pulltorefreshlist.PullToRefreshBase;
import com.evvovik.sycircle.view.pulltorefreshlist.PullToRefreshListView;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

public class MainTab2Fragment extends BaseFragment implements IRequstListenser, AdapterView.OnItemClickListener {

	private View rootView = null;
	private PullToRefreshListView customListView = null;

	MeetingListAdapter adapter = null;

	private TextView tv_condition_time = null;
	private TextView tv_condition_location = null;
	private TextView tv_condition_type = null;

	private TipsView tipsView = null;

	private ConditionTimePanel panel_time = null;
	private ConditionPanel panel_location = null;
	private ConditionPanel panel_type = null;

	/**
	 * Range sent to the server in seconds; -1 means no time filter, because getRequest only adds
	 * the range when startime is above zero.
	 */
	private long startime = -1;
	private long endtime = -1;
	// 地点筛选条件
	private String location;
	// 类型筛选条件
	private String type;

	/**
	 * True until the first request finishes; finish then swaps the tips view for the list.
	 */
	private boolean isInitLoad = true;

	/**
	 * Year and zero-based Calendar month of the month on screen; pulls step from these, and
	 * onTimeSel moves them to the chosen month.
	 */
	private int initYear;
	private int initMonth;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		rootView = LayoutInflater.from(getActivity()).inflate(R.layout.main_tab2_fragment, null);
		setBaseContent(rootView);
		initView();

		showSearchBtn();

		Calendar cal = Calendar.getInstance();
		initYear = cal.get(Calendar.YEAR);
		initMonth = cal.get(Calendar.MONTH);

		// Date takes years since 1900 and a zero-based month, read in local time; endtime is one
		// second before the first of the next month, so it is the last second of this month, and
		// for month 11 the constructor rolls month 12 into January of the next year.
		startime = new Date(initYear - 1900, initMonth, 1).getTime() / 1000;
		endtime = new Date(initYear - 1900, initMonth + 1, 1).getTime() / 1000 - 1;
		
		refresh();
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		tv_condition_time = (TextView) rootView.findViewById(R.id.tv_condition_time);
		tv_condition_time.setOnClickListener(this);
		tv_condition_location = (TextView) rootView.findViewById(R.id.tv_condition_location);
		tv_condition_location.setOnClickListener(this);
		tv_condition_type = (TextView) rootView.findViewById(R.id.tv_condition_type);
		tv_condition_type.setOnClickListener(this);

		panel_time = (ConditionTimePanel) rootView.findViewById(R.id.panel_time);
		panel_time.setOnSelListener(new ConditionTimePanel.onTimeSelListener() {

			@Override
			public void onTimeUnSel() {
				// Clearing the time choice drops the range from the request but keeps initYear and
				// initMonth, so a later pull steps from the last month shown.
				startime = -1;
				endtime = -1;
				refresh();
			}

			@Override
			public void onTimeSel(int originalYear, int originalMonth, long start, long end) {
				initYear = originalYear;
				initMonth = originalMonth;
				// The panel reports milliseconds while the request uses seconds.
				startime = start / 1000;
				endtime = end / 1000;
				refresh();
			}
		});

		// 地点筛选
		panel_location = (ConditionPanel) rootView.findViewById(R.id.panel_location);
		panel_location.setOnSelListener(new ConditionPanel.onPanelSelListener() {

			// Refresh only when the filter really changes: clearing an already empty location, or
			// picking the value already set, sends no request.
			@Override
			public void onPanelUnSel(BaseConditionPanel panel) {
				// 不变化
				if (null != location) {
					location = null;
					refresh();
				}
			}

			@Override
			public void onPanelSel(BaseConditionPanel panel, String val) {
				// 不变化
				if (!val.equals(location)) {
					location = val;
					refresh();
				}

			}
		});
		// 类型筛选
		panel_type = (ConditionPanel) rootView.findViewById(R.id.panel_type);
		panel_type.setOnSelListener(new ConditionPanel.onPanelSelListener() {

			// Same rule as for location: no request unless the type value actually changes.
			@Override
			public void onPanelUnSel(BaseConditionPanel panel) {
				// 不变化
				if (null != type) {
					type = null;
					refresh();
				}
			}

			@Override
			public void onPanelSel(BaseConditionPanel panel, String val) {
				// 不变化
				if (!val.equals(type)) {
					type = val;
					refresh();
				}
			}
		});

		tipsView = (TipsView) rootView.findViewById(R.id.tipsView);

		customListView = (PullToRefreshListView) rootView.findViewById(R.id.customListView);

		adapter = new MeetingListAdapter(getActivity());
		customListView.setAdapter(adapter);

		// Built in code and set as the list's empty view, so a centered no-meeting image shows
		// whenever the adapter holds no rows.
		LinearLayout emptyContainerLL = new LinearLayout(getActivity());
		emptyContainerLL.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		ImageView emptyIV = new ImageView(getActivity());
		emptyIV.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		emptyIV.setBackgroundResource(R.drawable.no_meeting_tips);
		emptyContainerLL.setGravity(Gravity.CENTER);
		emptyContainerLL.addView(emptyIV);
		customListView.setEmptyView(emptyContainerLL);

		customListView.setOnItemClickListener(this);

		customListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

				// Pulling down goes back one month, wrapping from month 0 to month 11 of the year
				// before; pulling up below does the reverse, wrapping 11 to 0 and moving the year
				// on.
				if (initMonth - 1 < 0) {
					initMonth = 11;
					initYear--;
				} else {
					initMonth--;
				}
				startime = new Date(initYear - 1900, initMonth, 1).getTime() / 1000;
				endtime = new Date(initYear - 1900, initMonth + 1, 1).getTime() / 1000 - 1;

				refresh();

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

				if (initMonth + 1 > 11) {
					initMonth = 0;
					initYear++;
				} else {
					initMonth++;
				}
				startime = new Date(initYear - 1900, initMonth, 1).getTime() / 1000;
				endtime = new Date(initYear - 1900, initMonth + 1, 1).getTime() / 1000 - 1;

				refresh();

			}
		});

	}

	boolean isRefresh = true;

	/**
	 * 刷新研讨会列表信息
	 */
	protected void refresh() {
		isRefresh = true;
		DsRequest request = getRequest();
		request.setCacheType(1);
		request.postItSelf();
	}

	protected DsRequest getRequest() {
		// Filters are added only when set: the range when startime is positive, and location or
		// type when neither null nor empty.
		DsRequest request = new DsRequest(ProtocalConstants.FUNID_MEETING_LIST);
		request.setUrlData("pagenum", -1);
		// 选取日期范围
		if (startime > 0) {
			request.setUrlData("starttime", "" + startime);
			request.setUrlData("endtime", "" + endtime);
		}
		// 地点范围
		if (!TextUtils.isEmpty(location	)) {
			request.setUrlData("location", location);
		}
		// 类型范围
		if (!TextUtils.isEmpty(type)) {
			request.setUrlData("type", type);
		}
		request.setRequestCallBack(false, this);

		return request;
	}

	@Override
	public boolean isRecycle() {
		return false;
	}

	@Override
	public void notNetConnection(Request request) {
		// Stops the pull-to-refresh spinner on failure so the list can be pulled again; the rows
		// already shown stay as they were.
		customListView.onRefreshComplete();
	}

	@Override
	public void error(Request request) {
		customListView.onRefreshComplete();

	}

	@Override
	public void handleData(Request request, Object obj, boolean loaclData) {
		if (obj != null && obj instanceof DPMeetingList) {
			DPMeetingList data = (DPMeetingList) obj;
			if (isRefresh) {
				// Each panel is filled from the first reply only, so later replies, even under
				// other filters, leave its choices unchanged; server times come in seconds and are
				// turned into milliseconds with long arithmetic.
				if (!panel_time.isInit()) {
					panel_time.init(data.getStartTime() * 1000L, data.getEndtime() * 1000L);
				}
				if (!panel_location.isInit()) {
					//地点条件
					panel_location.initCondition(data.getLocationcondition());
				}
				if (!panel_type.isInit()) {
					//类型条件
					panel_type.initCondition(data.getTypecondition());
				}
				// Old rows are cleared first, so each reply replaces the list rather than
				// extending it; Collections.reverse reorders the reply's own list in place before
				// it is copied in.
				adapter.getInfos().clear();
				// 倒序显示
				if (data.getMeetinglist().size() > 0) {
					Collections.reverse(data.getMeetinglist());
				}

				adapter.getInfos().addAll(data.getMeetinglist());
				adapter.notifyDataSetChanged();
			}
			customListView.onRefreshComplete();
			// Scrolls back to the top after each reply whenever the list has rows.
			if (customListView.getRefreshableView().getChildCount() > 0)
				customListView.getRefreshableView().setSelection(0);
		}
	}

	@Override
	public void finish(Request request) {

		if (isInitLoad) {
			customListView.setVisibility(View.VISIBLE);
			tipsView.setVisibility(View.GONE);
			isInitLoad = false;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position counts the inner ListView's header views, so they are subtracted to index the
		// adapter; with one header, position 1 maps to item 0.
		ActivityNavigation.toMeeting(getActivity(), adapter.getInfos().get(position - customListView.getRefreshableView().getHeaderViewsCount()).getId());
	}

	@Override
	public void onClick(View v) {
		// Tapping a condition label closes its panel if it is open; otherwise it opens that panel
		// and closes the other two, but only once handleData has filled it, so taps before the
		// first reply do nothing here.
		if (v == tv_condition_time) {
			if (panel_time.getVisibility() == View.VISIBLE) {
				panel_time.setVisibility(View.GONE);
			} else {
				if (panel_time.isInit()) {
					panel_time.setVisibility(View.VISIBLE);
					panel_location.setVisibility(View.GONE);
					panel_type.setVisibility(View.GONE);
				}
			}

		} else if (v == tv_condition_location) {
			if (panel_location.getVisibility() == View.VISIBLE) {
				panel_location.setVisibility(View.GONE);
			} else {
				if (panel_location.isInit()) {
					panel_time.setVisibility(View.GONE);
					panel_location.setVisibility(View.VISIBLE);
					panel_type.setVisibility(View.GONE);
				}
			}
		} else if (v == tv_condition_type) {
			if (panel_type.getVisibility() == View.VISIBLE) {
				panel_type.setVisibility(View.GONE);
			} else {
				if (panel_type.isInit()) {
					panel_time.setVisibility(View.GONE);
					panel_location.setVisibility(View.GONE);
					panel_type.setVisibility(View.VISIBLE);

				}
			}
		}
		// Passes the click on so BaseFragment still handles the title double tap and the search
		// button.
		super.onClick(v);
	}

}
