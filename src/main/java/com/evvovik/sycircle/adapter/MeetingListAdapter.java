/*
 * Shows a list of meetings grouped under month headers. Callers fill the list returned by getInfos
 * and then call notifyDataSetChanged. That call parses each meeting's "yyyy-MM-dd HH:mm" time into
 * a timestamp and rebuilds a parallel list of wrappers. Each wrapper holds the day of month and,
 * for the first item of each new year-month, a "yyyy-MM" header text. getView reads only the
 * wrappers, so rows show the list as of the last notifyDataSetChanged, and the header logic
 * expects items already in time order.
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
import com.evvovik.sycircle.bean.MeetingInfoBean;
import com.evvovik.sycircle.view.RotateTextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**会议列表*/
public class MeetingListAdapter extends BaseAdapter{
	/**当前列表内容*/
	private ArrayList<MeetingInfoBean> infos = new ArrayList<MeetingInfoBean>();
	/**
	 * Rebuilt from infos on every notifyDataSetChanged. getView indexes it by position while
	 * getCount uses infos, so the two must match in size.
	 */
	private ArrayList<MeetingInfoWrapper> infoWrappers = new ArrayList<MeetingInfoWrapper>();
	/** 上下文*/
	private Context mContext = null;
	LayoutInflater inflate = null;
	
	public MeetingListAdapter(Context context){
		this.mContext = context;
		inflate = LayoutInflater.from(mContext);
	}
	
	/**
	 * Returns the live list; changes appear only after notifyDataSetChanged rebuilds the wrappers.
	 */
	public ArrayList<MeetingInfoBean> getInfos() {
		return infos;
	}

	@Override
	public int getCount() {
		return infos.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null here and id 0 below for every row, so the bean for a position comes from
		// getInfos rather than getItem.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Static formatters shared by all instances; SimpleDateFormat holds mutable state, so keep
	 * calls on the UI thread.
	 */
	static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	static SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM");

	@Override
	public void notifyDataSetChanged(){//data sorted by timestamp
		// Holds the previous item's calendar for the month comparison.
		Calendar lastcal = null;
		infoWrappers.clear();
		for (int i = 0; i < infos.size(); i++) {
			Calendar cal = Calendar.getInstance();
			MeetingInfoBean info = infos.get(i);
			try {
				// On a parse failure the stack trace is printed and the bean keeps whatever
				// timestamp it already had.
				info.setTimastamp(sdf.parse(info.getTime()).getTime());
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// A fresh Calendar per item keeps lastcal pointing at the previous item's date.
			cal.setTimeInMillis(info.getTimastamp());
			MeetingInfoWrapper wrapper = new MeetingInfoWrapper(info);
			wrapper.day = cal.get(Calendar.DAY_OF_MONTH);
			
			// A header is set only when the year or month differs from the previous item. Example:
			// items in May, May and June of one year get headers on the first and third only.
			if((lastcal == null) || (lastcal.get(Calendar.MONTH) != cal.get(Calendar.MONTH)) || (lastcal.get(Calendar.YEAR) != cal.get(Calendar.YEAR))){
				wrapper.date = sdfDate.format(cal.getTime());
			}
			lastcal = cal;
			infoWrappers.add(wrapper);
		}
		
		super.notifyDataSetChanged();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		MeetingInfoWrapper wrapper = infoWrappers.get(position);
		Holder holder = null;
		if (convertView == null) {
			// A holder is created only with a new view and stored as its tag; recycled rows take
			// it back from getTag.
			convertView = inflate.inflate(R.layout.meeting_item_layout, null);
			holder = new Holder();
			convertView.setTag(holder);
			holder.iv = (ImageView) convertView.findViewById(R.id.iv);
			holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.location = (TextView) convertView.findViewById(R.id.tv_location);
			holder.host = (TextView) convertView.findViewById(R.id.tv_host);
			holder.status = (RotateTextView) convertView.findViewById(R.id.tv_state);
			holder.day = (TextView) convertView.findViewById(R.id.tv_day);
			holder.tv_month = (TextView) convertView.findViewById(R.id.tv_month);
			holder.time_divider_top = convertView.findViewById(R.id.time_divider_top);
		}else{
			holder = (Holder) convertView.getTag();
		}
		
		holder.title.setText(wrapper.info.getTitle());
		holder.location.setText(wrapper.info.getLocation());
		holder.host.setText(wrapper.info.getHost());
		// wrapper.day is the day of month; for example, 7 shows as "7日".
		holder.day.setText(wrapper.day + "日");
		
		ImageLoader.getInstance().displayImage(wrapper.info.getIcon(), holder.iv, GlobalSetting.ListItemPicOptions);
		// Both header views are reset on every bind because a recycled row may have shown a header
		// before.
		if(wrapper.date != null){
			holder.tv_month.setVisibility(View.VISIBLE);
			holder.time_divider_top.setVisibility(View.VISIBLE);
			holder.tv_month.setText(wrapper.date);
		}else{
			holder.tv_month.setVisibility(View.GONE);
			holder.time_divider_top.setVisibility(View.GONE);
		}
		// Made visible first because the default branch hides it, and a recycled row may carry
		// that state.
		holder.status.setVisibility(View.VISIBLE);
		switch (wrapper.info.getState()) {//报名状态
		 // States 1, 2 and 3 each set a text and a background colour; any other state hides the
		 // badge but keeps its space (INVISIBLE, not GONE).
		 case 1://待审核
			 holder.status.setText(R.string.submited);
			 holder.status.setFontBackgroundColor(mContext.getResources().getColor(R.color.state_bg_orange));
			 break;
		 case 2:
			 holder.status.setText(R.string.sign_up_fail);
			 holder.status.setFontBackgroundColor(mContext.getResources().getColor(R.color.state_bg_red));
			 break;
		 case 3:
			 holder.status.setText(R.string.sign_up_pass);
			 holder.status.setFontBackgroundColor(mContext.getResources().getColor(R.color.state_bg_green));
			 break;
		 default:
			 holder.status.setVisibility(View.INVISIBLE);
			 break;
		}
		return convertView;
	}
	
	static class Holder{
		ImageView iv;
		TextView title;
		TextView location;
		TextView host;
		RotateTextView status;
		TextView day;
		TextView tv_month;
		View time_divider_top;
	}
	
	/**
	 * date stays null for rows that do not start a new month, and getView uses that null to hide
	 * the header.
	 */
	public static class MeetingInfoWrapper{
		int day;
		String date;
		MeetingInfoBean info;
		public MeetingInfoWrapper(MeetingInfoBean info){
			this.info = info;
		}
	}
}
