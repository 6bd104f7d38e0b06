/*
 * Binds subscription entries to rows inflated from my_subscribe_item, showing a name, the latest
 * news title, an optional update time and an image. getView builds a ViewHolder once per new row
 * and stores it as the view's tag, so recycled rows skip the findViewById lookups. Images load
 * asynchronously through the shared ImageLoader with the subscribe display options.
 */
package com.evvovik.sycircle.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evvovik.sycircle.GlobalSetting;
import com.evvovik.sycircle.R;
import com.evvovik.sycircle.bean.SubscribeInfoBean;

import java.util.List;

/**
 * 已订阅列表Adapter
 */
@SuppressLint("SimpleDateFormat")
public class MySubscribeListAdapter extends BaseAdapter {
	private List<SubscribeInfoBean> subscribeList;
	private LayoutInflater inflater;
	
	/**
	 * Keeps the caller's list by reference. It must be non-null for getCount.
	 */
	public MySubscribeListAdapter(Context context, List<SubscribeInfoBean> subscribeList) {
		this.subscribeList = subscribeList;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return subscribeList.size();
	}

	@Override
	public Object getItem(int position) {
		return subscribeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder = null;
		if(convertView == null){
			// Only new rows reach this branch, so the view lookups below run once per row.
			convertView = inflater.inflate(R.layout.my_subscribe_item, null);
			
			viewHolder = new ViewHolder();
			viewHolder.picIV = (ImageView) convertView.findViewById(R.id.picIV);
			viewHolder.nameTV = (TextView) convertView.findViewById(R.id.nameTV);
			viewHolder.lastNewsTitleTV = (TextView) convertView.findViewById(R.id.lastNewsTitleTV);
			viewHolder.lastNewsTimeTV = (TextView) convertView.findViewById(R.id.lastNewsTimeTV);
			
			convertView.setTag(viewHolder);
		}else{
			// A recycled row brings back the holder set when the row was created.
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// 赋值订阅列表数据
		SubscribeInfoBean curSubscribeInfoBean = subscribeList.get(position);
		// 赋值名称
		viewHolder.nameTV.setText(curSubscribeInfoBean.getName());
		// 赋值最新新闻标题
		viewHolder.lastNewsTitleTV.setText(curSubscribeInfoBean.getLastnewstitle());
		
		// 赋值时间
		String updatetime = curSubscribeInfoBean.getUpdatetime();
		// A null or empty time hides the view entirely (GONE). The else branch must restore
		// VISIBLE because a recycled row may have been hidden.
		if(TextUtils.isEmpty(updatetime)) {
			viewHolder.lastNewsTimeTV.setVisibility(View.GONE);
		}else {
			viewHolder.lastNewsTimeTV.setVisibility(View.VISIBLE);
			viewHolder.lastNewsTimeTV.setText(curSubscribeInfoBean.getUpdatetime());
		}
		
		// 加载图片
		ImageLoader.getInstance().displayImage(
                curSubscribeInfoBean.getImg(),
                viewHolder.picIV, GlobalSetting.SubscribePicOptions);
		
		return convertView;
	}

	/**
	 * An inner class holding one row's views; each instance lives in that row's tag.
	 */
	class ViewHolder {
		ImageView picIV;
		TextView nameTV;
		TextView lastNewsTitleTV;
		TextView lastNewsTimeTV;

	}


}
