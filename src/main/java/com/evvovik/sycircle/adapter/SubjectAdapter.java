/*
 * Feeds a ListView from an in-memory list of SubjectInfo and gives position 0 its own layout while
 * every other position shares a second one. Callers fill the list that getInfos returns and then
 * notify the adapter. getView inflates or reuses a row, binds the title and the optional summary,
 * and hands the picture to the shared ImageLoader to load.
 */
package com.evvovik.sycircle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evvovik.sycircle.GlobalSetting;
import com.evvovik.sycircle.R;
import com.evvovik.sycircle.bean.SubjectInfo;

import java.util.ArrayList;

/**
 * Subject rows: the first one is a big picture with its title over it (subject_list_item_s1), the
 * others a thumbnail beside title and summary (subject_list_item_s2). Rows take no clicks
 * themselves; the list or the caller handles them.
 */
public class SubjectAdapter extends BaseAdapter {
	/**
	 * Starts empty and is never replaced, so getInfos always hands out the same object the adapter
	 * reads from.
	 */
	private ArrayList<SubjectInfo> infos = new ArrayList<SubjectInfo>();
	private LayoutInflater inflate;

	public SubjectAdapter(Context context) {
		inflate = LayoutInflater.from(context);
	}

	/** The live list; callers edit it and then call notifyDataSetChanged. */
	public ArrayList<SubjectInfo> getInfos() {
		return infos;
	}

	@Override
	public int getCount() {
		return infos.size();
	}

	@Override
	public Object getItem(int position) {
		return infos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * Must agree with the layout that getView picks, so the ListView only hands back a view from
	 * the first-row layout for position 0.
	 */
	@Override
	public int getItemViewType(int position) {
		return position == 0 ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflate.inflate(position == 0 ? R.layout.subject_list_item_s1 : R.layout.subject_list_item_s2, parent, false);
		}
		SubjectInfo info = infos.get(position);
		((TextView) convertView.findViewById(R.id.titleTV)).setText(info.getTitle());
		// Can be null when the inflated layout has no summaryTV, and the check lets both layouts
		// share this binding code.
		TextView summaryTV = (TextView) convertView.findViewById(R.id.summaryTV);
		if (summaryTV != null) {
			summaryTV.setText(info.getSummary());
		}
		ImageLoader.getInstance().displayImage(info.getImgurl(), (ImageView) convertView.findViewById(R.id.iv), GlobalSetting.SubjectPicOptions);
		return convertView;
	}
}
