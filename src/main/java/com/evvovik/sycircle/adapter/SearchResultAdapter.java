/*
 * Shows search results as rows of title and formatted time, inflated from search_result_item. Each
 * new row gets a HolderView stored as its tag, and recycled rows read it back instead of looking
 * the views up again.
 */
package com.evvovik.sycircle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvovik.sycircle.R;
import com.evvovik.sycircle.bean.SearchResultInfoBean;
import com.evvovik.sycircle.tools.CommonUtil;

import java.util.List;

/**
 * 搜索结果展示Adapter
 */
public class SearchResultAdapter extends BaseAdapter {

	private List<SearchResultInfoBean> searchResultInfos = null;
	private LayoutInflater inflate = null;

	public SearchResultAdapter(Context context,
			List<SearchResultInfoBean> searchResultInfos) {
		// Kept by reference; it must be non-null before the list asks for its count, and changes
		// appear after notifyDataSetChanged.
		this.searchResultInfos = searchResultInfos;
		inflate = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return searchResultInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return searchResultInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holderView = null;
		if (convertView == null) {
			holderView = new HolderView();
			convertView = inflate.inflate(R.layout.search_result_item, null);
			holderView.titleTV = (TextView) convertView.findViewById(R.id.titleTV);
			holderView.timeTV = (TextView) convertView.findViewById(R.id.timeTV);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView)convertView.getTag();
		}
		
		SearchResultInfoBean info = searchResultInfos.get(position);
		holderView.titleTV.setText(info.getTitle());
		// The raw time goes through CommonUtil.getFormatTime before display, which decides the
		// shown format.
		holderView.timeTV.setText(CommonUtil.getFormatTime(info.getTime()));
		return convertView;
	}

	/**
	 * Static, so a holder keeps no reference to the adapter.
	 */
	static class HolderView {
		TextView titleTV;
		TextView timeTV;
	}

}
