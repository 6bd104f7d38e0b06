/*
 * Shows a paged list of subjects that loads more pages on demand and opens a subject's detail when
 * tapped. loadData requests page reqPn, and handleData either replaces the list (fresh page 1) or
 * appends a page newer than curPn. curPn and totalPn then decide whether load-more stays on.
 * Failures show a toast and an error view whose retry calls loadData again.
 */
package com.evvovik.sycircle.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.ds.net.DsRequest;
import com.ds.net.IRequstListenser;
import com.ds.net.Request;
import com.evvovik.data.DPSubjectList;
import com.evvovik.protocal.ProtocalConstants;
import com.evvovik.sycircle.ActivityNavigation;
import com.evvovik.sycircle.R;
import com.evvovik.sycircle.adapter.SubjectAdapter;
import com.evvovik.sycircle.bean.SubjectInfo;
import com.evvovik.sycircle.listener.OnDoubleClickListener;
import com.evvovik.sycircle.view.CustomListView;
import com.evvovik.sycircle.view.TipsView;

public class SubjectListActivity extends BaseActivity implements IRequstListenser, AdapterView.OnItemClickListener, CustomListView.OnRefreshListener, CustomListView.OnLoadMoreListener {

	private TipsView tipsView;
	private CustomListView listView = null;
	private SubjectAdapter adapter = null;

	/**
	 * Page to request next; starts at 1 and is moved forward only by onLoadMore.
	 */
	private int reqPn = 1;
	/**
	 * Highest page shown so far; 0 means nothing has loaded yet.
	 */
	private int curPn = 0;
	private int totalPn = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subject_list_layout);
		showTitle2Style("专题");
		hideOperatingButton();
		initView();
	}

	public void initView() {
		tipsView = (TipsView) findViewById(R.id.tipsView);
		tipsView.showLoadingTips(null);
		listView = (CustomListView) findViewById(R.id.customListView);
		listView.setOnItemClickListener(this);
		listView.setOnLoadListener(this);
		listView.setOnRefreshListener(this);
		listView.setVisibility(View.GONE);

		if (adapter == null) {
			adapter = new SubjectAdapter(this);
			listView.setAdapter(adapter);
			loadData();
		}

		setOnTitleViewDoubleClickListener(new OnDoubleClickListener() {

			@Override
			public void onDoubleClick() {
				if (listView.getChildCount() > 0) {
					listView.setSelection(0);
				}
			}
		});

	}

	protected void loadData() {
		DsRequest request = new DsRequest(ProtocalConstants.FUNID_SUBJECT_LIST);
		request.setUrlData("pagenum", reqPn);
		// On the first load the pull-refresh indicator is shown and cache type 4 is used; later
		// pages use cache type 1.
		if (curPn == 0){
			listView.showRefresh();
			request.setCacheType(4);
		}
		else{
			request.setCacheType(1);
		}
		request.setRequestCallBack(false, SubjectListActivity.this);
		request.postItSelf();
	}

	private void handleLoadErr() {
		Toast.makeText(this, "加载数据失败，请检查网络", Toast.LENGTH_SHORT).show();
		listView.onRefreshComplete(false);
		listView.onLoadMoreComplete();
		listView.setCanLoadMore(false);
		tipsView.showErrTips(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				loadData();
			}
		});
	}

	@Override
	public boolean isRecycle() {
		return false;
	}

	@Override
	public void notNetConnection(Request tagReq) {
		handleLoadErr();
	}

	@Override
	public void error(Request tagReq) {
		handleLoadErr();
	}

	@Override
	public void handleData(Request tagReq, Object data, boolean isFromCache) {
		if (data instanceof DPSubjectList) {
			tipsView.setVisibility(View.GONE);
			DPSubjectList subList = (DPSubjectList) data;
			totalPn = subList.getTotalpage();
			// Only a fresh page 1 replaces the list; a cached page 1 falls through to the append
			// branch, which accepts it only while curPn is still 0.
			if (subList.getCurrentpage() == 1 && !isFromCache) {
				listView.onRefreshComplete(true);
				adapter.getInfos().clear();
				curPn = subList.getCurrentpage();
				adapter.getInfos().addAll(subList.getList());
				adapter.notifyDataSetChanged();
			} else {
				// Pages not newer than curPn are dropped, so a repeated or late reply does not add
				// rows twice.
				if (subList.getCurrentpage() > curPn) {
					listView.onLoadMoreComplete();
					curPn = subList.getCurrentpage();
					adapter.getInfos().addAll(subList.getList());
					adapter.notifyDataSetChanged();
				}
			}

			// Example: after page 3 of 3 loads, curPn equals totalPn and load-more turns off.
			if (curPn == totalPn) {
				listView.setCanLoadMore(false);
			} else {
				listView.setCanLoadMore(true);
			}
			listView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void finish(Request tagReq) {
		listView.onRefreshComplete(false);
		listView.onLoadMoreComplete();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Header rows count as positions, so they are subtracted to index the adapter's list.
		int infoIndex = position - listView.getHeaderViewsCount();
		SubjectInfo subj = adapter.getInfos().get(infoIndex);
		ActivityNavigation.toSubjectContent(this, subj.getId(), subj.getImgurl());
	}

	@Override
	public void onLoadMore() {
		// Example: curPn 2 and totalPn 3 set reqPn to 3 and load; with curPn 3 the footer is
		// closed instead.
		if (curPn + 1 <= totalPn) {
			reqPn = curPn + 1;
			loadData();
		} else {
			listView.onLoadMoreComplete();
			listView.setCanLoadMore(false);
		}
	}

	@Override
	public void onRefresh() {
		DsRequest request = new DsRequest(ProtocalConstants.FUNID_SUBJECT_LIST);
		request.setUrlData("pagenum", 1);
		request.setCacheType(1);
		request.setRequestCallBack(false, SubjectListActivity.this);
		request.postItSelf();
	}

}
