/*
 * Adapter for a grid of share targets, each cell showing one item's icon resource above its name.
 * Cells are inflated once and rebound on reuse.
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
import com.evvovik.sycircle.bean.ShareItemBean;

import java.util.List;

/**
 * Grid cells of the share and quick-login dialogs: icon above name.
 */
public class ShareGridViewAdapter extends BaseAdapter {

	/**
	 * Kept by reference, not copied; changes to it appear after notifyDataSetChanged.
	 */
	private List<ShareItemBean> shareItems;
	private LayoutInflater inflate;

	public ShareGridViewAdapter(Context context, List<ShareItemBean> shareItems) {
		this.shareItems = shareItems;
		inflate = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return shareItems.size();
	}

	@Override
	public Object getItem(int position) {
		return shareItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable across list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated against the parent without attaching, so the grid's layout params apply; a
			// recycled cell skips this and is just rebound below.
			convertView = inflate.inflate(R.layout.share_grid_item, parent, false);
		}
		ShareItemBean item = shareItems.get(position);
		((ImageView) convertView.findViewById(R.id.shareItemIconIV)).setImageResource(item.getShareItemIconResId());
		((TextView) convertView.findViewById(R.id.shareItemNameIV)).setText(item.getShareItemName());
		return convertView;
	}
}
