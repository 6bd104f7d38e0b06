/*
 * A month picker made of two fixed rows of six month labels and a horizontally scrolling row of
 * years from init's start to end. Tapping a year only changes which year is being viewed
 * (colYear). Tapping a month selects it within that year (curYear/curMonth), skipping months
 * outside the start–end range, and tapping the selected month again clears it. On a selection the
 * listener gets the year, the 0-based month and the first and last millisecond of that month.
 */
package com.evvovik.sycircle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvovik.sycircle.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 标签选择条件面板 时间特有控件
 */
public class ConditionTimePanel extends BaseConditionPanel {
	/**
	 * A label's index is also its tag and its Calendar month number, 0 to 11.
	 */
	private String[] monthes = new String[]{"1月","2月","3月","4月","5月","6月","7月","8月","9月","10月","11月","12月"};
	
	private List<TextView> monthList = new ArrayList<TextView>();
	
	private LinearLayout lyYear = null;
	private List<TextView> yearList = new ArrayList<TextView>();
	
    /**
     * Filled by init from the two timestamps; months are 0-based as Calendar returns them.
     */
    int startYear = 0;
    int startMonth = 0;
    int endYear = 0;
    int endMonth = 0;
    
    /**
     * colYear is the year being viewed, and curYear/curMonth are the chosen month; curYear 0 means
     * nothing is chosen.
     */
    int colYear = 0;
    int curYear = 0;
    int curMonth = 0;
    
    private onTimeSelListener mOnSelListener = null;
	
	public ConditionTimePanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// ly1 holds months 0–5 and ly2 months 6–11, each label weighted equally across its row.
		LinearLayout ly1 = new LinearLayout(getContext());
		ly1.setBackgroundColor(getContext().getResources().getColor(R.color.condition_panel_bg));
		LinearLayout ly2 = new LinearLayout(getContext());
		ly2.setBackgroundColor(getContext().getResources().getColor(R.color.condition_panel_bg));
		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		addView(ly1, new LinearLayout.LayoutParams((ViewGroup.MarginLayoutParams) lp));
		addView(ly2, new LinearLayout.LayoutParams((ViewGroup.MarginLayoutParams) lp));
		
		for (int i = 0; i < 6; i++) {
			buildTextView(i, ly1);
		}
		
		for (int i = 6; i < monthes.length; i++) {
			buildTextView(i, ly2);
		}
		
		// The number of years depends on init's range, so the year row scrolls sideways instead of
		// being squeezed.
		HorizontalScrollView hsv = new HorizontalScrollView(getContext());
		hsv.setHorizontalScrollBarEnabled(false);
		hsv.setBackgroundColor(getContext().getResources().getColor(R.color.condition_panel_bg));
		
		lyYear = new LinearLayout(getContext());
		lyYear.setGravity(Gravity.CENTER_HORIZONTAL);
		
		FrameLayout.LayoutParams lpYear = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		lpYear.leftMargin=0;
		hsv.addView(lyYear, lpYear);
		addView(hsv, new LinearLayout.LayoutParams((ViewGroup.MarginLayoutParams) lp));
	}
	
	
	/**条件选择初始化,culumn effect*/
	public void init(long start, long end){
		// Month labels are built once in the constructor; only the year labels are rebuilt here.
		isInit = true;
		lyYear.removeAllViews();
		yearList.clear();
		
		Calendar calStart = Calendar.getInstance();
		calStart.setTimeInMillis(start);
		
		startYear = calStart.get(Calendar.YEAR);
		startMonth = calStart.get(Calendar.MONTH);
		
		calStart.setTimeInMillis(end);
		endYear = calStart.get(Calendar.YEAR);
		endMonth = calStart.get(Calendar.MONTH);
		
		for (int i = startYear; i <= endYear; i++) {
			TextView tv = getTextView();
			tv.setText(""+i);
			// Year tags are the year itself, far above 11, which is how onClick tells them apart
			// from month tags.
			tv.setTag(i);
			tv.setOnClickListener(this);
			LinearLayout.LayoutParams tvlp = new LinearLayout.LayoutParams(getDimens(R.dimen.condition_year_width), getDimens(R.dimen.condition_text_hight));
			lyYear.addView(tv, tvlp);
			yearList.add(tv);
		}
		
		// Viewing starts at the start year, and the current selection is left as it is.
		colYear(startYear);
	}
	
	/**转入*/
	protected void colYear(int year){
		// Years outside init's range are ignored and the view stays where it was.
		if(year > endYear || year < startYear){
			return;
		}
		
		colYear = year;
		for (int i = 0; i < yearList.size(); i++) {
			// Year highlighting follows the chosen year, not the viewed one, so the chosen year
			// stays marked while other years are viewed.
			if(((Integer)yearList.get(i).getTag()) == curYear){
				yearList.get(i).setTextColor(getResources().getColor(R.color.condition_sel));
			}else{
				yearList.get(i).setTextColor(getResources().getColor(R.color.condition_unsel));
			}
		}
		
		for (int i = 0; i < monthList.size(); i++) {
			TextView tv = monthList.get(i);
			
			// A month is highlighted only while its chosen year is the one being viewed.
			if((Integer) tv.getTag() == curMonth && curYear == year){
				monthList.get(i).setTextColor(getResources().getColor(R.color.condition_sel));
			}else{
				monthList.get(i).setTextColor(getResources().getColor(R.color.condition_unsel));
			}
		}
	}
	
	/**选中*/
	protected void selMonth(int month){
		// The new choice takes the year being viewed.
		curYear = colYear;
		curMonth = month;
		
		for (int i = 0; i < yearList.size(); i++) {
			if(((Integer)yearList.get(i).getTag()) == curYear){
				yearList.get(i).setTextColor(getResources().getColor(R.color.condition_sel));
			}else{
				yearList.get(i).setTextColor(getResources().getColor(R.color.condition_unsel));
			}
		}
		
		for (int i = 0; i < monthList.size(); i++) {
			TextView tv = monthList.get(i);
			
			if((Integer) tv.getTag() == curMonth){
				monthList.get(i).setTextColor(getResources().getColor(R.color.condition_sel));
			}else{
				monthList.get(i).setTextColor(getResources().getColor(R.color.condition_unsel));
			}
		}
	}
	
	protected void buildTextView(int i, LinearLayout ly){
		TextView tv = getTextView();
		tv.setText(monthes[i]);
		tv.setTag(i);
		tv.setOnClickListener(this);
		LinearLayout.LayoutParams tvlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getDimens(R.dimen.condition_text_hight));
		tvlp.weight = 1;
		
		ly.addView(tv, tvlp);
		
		monthList.add(tv);
	}
	

	@Override
	public void onClick(View v) {
		if(v.getTag() != null){
			int val = (Integer) v.getTag();
			if(val < 12){ //月份选择
				// Ignores months before startMonth in the start year and after endMonth in the
				// end year.
				if((colYear == startYear && val < startMonth) || (colYear == endYear && val > endMonth)){
					return;
				}
				
				// A second tap on the chosen month resets the choice to 0/0 and moves the view
				// back to the start year.
				if(curYear == colYear && curMonth == val){
					curYear = 0;
					curMonth = 0;
					colYear(startYear);
					if(mOnSelListener != null){
						mOnSelListener.onTimeUnSel();
					}
				}else{
					selMonth(val);
					if(mOnSelListener != null){
						// The deprecated Date constructor takes the year minus 1900 and a 0-based
						// month and uses local time. ed is the start of the next month minus 1 ms.
						// Month 11 plus 1 rolls over into January of the next year. Example: val 1
						// gives February 1 at 00:00 to the last millisecond of February.
						Date sd = new Date(curYear-1900, curMonth, 1);
						Date ed = new Date(new Date(curYear-1900, curMonth + 1, 1).getTime() - 1);
						
						// The month passed on is 0-based, the same as the tag.
						mOnSelListener.onTimeSel(curYear, val, sd.getTime(), ed.getTime());
					}
				}
				
			}else{ //年份选择	
				// Tapping the year already being viewed does nothing.
				if(val != colYear){
					colYear(val);
				}
			}
		}else{
			super.onClick(v);
		}
	}
	
	public void setOnSelListener(onTimeSelListener listener){
		mOnSelListener = listener;
	}
	
	public interface onTimeSelListener{
		/**时间被选中*/
		public void onTimeSel(int year, int month, long startTime, long endTime);
		
		/**时间被取消选中*/
		public void onTimeUnSel();
	}

}
