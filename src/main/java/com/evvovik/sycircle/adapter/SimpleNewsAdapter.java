/*
 * Adapter that binds news items to rows showing title and publish time, and acts as the click
 * listener of every row it creates. getView stores each item in its row's tag; onClick reads the
 * tag back and chooses a destination screen by the item's type through ActivityNavigation. Callers
 * fill the list returned by getNewsInfoList and then notify the adapter.
 */
package com.evvovik.sycircle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvovik.sycircle.ActivityNavigation;
import com.evvovik.sycircle.R;
import com.evvovik.sycircle.bean.NewsInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain news rows (title and time). A tap on a row opens its news, so the rows also work outside a
 * ListView.
 */
public class SimpleNewsAdapter extends BaseAdapter implements View.OnClickListener {

	/**
	 * Starts empty and is never replaced, so the reference from getNewsInfoList stays valid.
	 */
	private List<NewsInfoBean> newsInfoList = new ArrayList<NewsInfoBean>();
	/**
	 * Kept for starting screens from onClick.
	 */
	private Context context;
	private LayoutInflater inflate;

	public SimpleNewsAdapter(Context context) {
		this.context = context;
		inflate = LayoutInflater.from(context);
	}

	/** The live list; callers fill it directly. */
	public List<NewsInfoBean> getNewsInfoList() {
		return newsInfoList;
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
		if (convertView == null) {
			convertView = inflate.inflate(R.layout.simple_news_item, parent, false);
			// The listener is attached once, when a row is created; the tag set below tells
			// onClick which item the row shows now.
			convertView.setOnClickListener(this);
		}
		NewsInfoBean info = newsInfoList.get(position);
		((TextView) convertView.findViewById(R.id.titleTV)).setText(info.getTitle());
		((TextView) convertView.findViewById(R.id.timeTV)).setText(info.getPublishtime());
		// Re-set on every bind, since a recycled row still carries the tag of its last item.
		convertView.setTag(info);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		NewsInfoBean info = (NewsInfoBean) v.getTag();
		// The item's type picks the screen; any type not listed opens the news detail by id.
		switch (info.getType()) {
		case 2:// 专题
			// Subject screens also receive the item's image.
			ActivityNavigation.toSubjectContent(context, info.getId(), info.getImg());
			break;
		case 3:// 图集
			ActivityNavigation.toNewsImages(context, info.getId());
			break;
		case 901:// 网页
			// Web items pass their URL instead of an id.
			ActivityNavigation.toCommonWebview(context, info.getWebpageUrl());
			break;
		default:
			ActivityNavigation.toNewsContent(context, info.getId());
			break;
		}
	}
}
