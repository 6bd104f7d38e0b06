/*
 * Lists related news as simple rows of title and publish time, inflated from news_content_item.
 * Each row is recycled through a ViewHolder kept in its tag. The list is held by reference and can
 * be swapped with setNewsInfoList.
 */
package com.evvovik.sycircle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvovik.sycircle.R;
import com.evvovik.sycircle.bean.NewsInfoBean;

import java.util.List;

/**
 * 相关新闻列表Adapter
 */
public class RelateNewsListAdapter extends BaseAdapter {
	private List<NewsInfoBean> newsInfoList;
	private LayoutInflater inflater;
	
	public RelateNewsListAdapter(Context context,
			List<NewsInfoBean> newsInfoList){
		// Kept by reference; it must be non-null for getCount.
		this.newsInfoList = newsInfoList;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return newsInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return newsInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder = null;
		if(convertView == null){
			// Only new rows reach this branch; the two text views are looked up once and stored in
			// the tag.
			convertView = inflater.inflate(R.layout.news_content_item, null);
			
			viewHolder = new ViewHolder();
			viewHolder.titleTV = (TextView) convertView.findViewById(R.id.news_content_item_title);
			viewHolder.publishTimeTV = (TextView) convertView.findViewById(R.id.news_content_item_time);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// 赋值新闻列表数据
		NewsInfoBean curNewsInfo = newsInfoList.get(position);
		// 赋值标题
		viewHolder.titleTV.setText(curNewsInfo.getTitle());
		// The publish time is shown as given, with no formatting, unlike SearchResultAdapter.
		viewHolder.publishTimeTV.setText(curNewsInfo.getPublishtime());
		return convertView;
	}

	/**
	 * Stored as each row's tag so recycled rows reuse their lookups.
	 */
	class ViewHolder {
		ImageView typeIconIV;
		TextView titleTV;
		TextView publishTimeTV;
		ImageView picIV;
		TextView summaryTV;
		TextView supportTV;
	}

	public List<NewsInfoBean> getNewsInfoList() {
		return newsInfoList;
	}

	/**
	 * Swapping the list does not redraw; call notifyDataSetChanged afterwards, and the new list
	 * must be non-null for getCount.
	 */
	public void setNewsInfoList(List<NewsInfoBean> newsInfoList) {
		this.newsInfoList = newsInfoList;
	}

}
