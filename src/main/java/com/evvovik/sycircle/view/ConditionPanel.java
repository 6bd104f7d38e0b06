/*
 * A grid of tag labels, five to a row, built from a list of conditions. At most one tag is
 * selected at a time, and tapping the selected tag again clears it. Each change updates curValue,
 * notifies onPanelSelListener and recolors the tags through onRefresh. Clicks on views without a
 * tag are passed to BaseConditionPanel.
 */
package com.evvovik.sycircle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvovik.sycircle.R;
import com.evvovik.sycircle.bean.ConditionInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签选择条件面板
 */
public class ConditionPanel extends BaseConditionPanel {
	private List<ConditionInfoBean> mConditions = null;
	/**
	 * Holds only the labels that show a condition, in list order, for recoloring; unused
	 * placeholders are left out.
	 */
	private List<TextView> tvList = new ArrayList<TextView>();
	private onPanelSelListener mOnSelListener = null;
	
	/**
	 * null means no tag is selected.
	 */
	protected String curValue = null;
	
	public ConditionPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**条件选择初始化,culumn effect*/
	public void initCondition(List<ConditionInfoBean> conditions){
		isInit = true;
		mConditions = conditions;
		
		// Calling this again throws away the old rows and labels before building new ones.
		removeAllViews();
		tvList.clear();
		
		final int culumnCount = 5; //标签列数
		LinearLayout ly = null;
		for (int i = 0; i < conditions.size(); i++) {
			int ci = i%culumnCount;
			// A new row starts every five items. Example: 7 conditions build rows at i=0 and i=5,
			// and the second row fills 2 labels and keeps 3 placeholders.
			if(ci == 0){
				ly = new LinearLayout(getContext());
				ly.setBackgroundColor(getContext().getResources().getColor(R.color.condition_panel_bg));
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				addView(ly, lp);
				for (int j = 0; j < culumnCount; j++) {
					TextView tv = getTextView();
					LinearLayout.LayoutParams tvlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getDimens(R.dimen.condition_text_hight));
					tvlp.weight = 1;
					
					// INVISIBLE, not GONE, so an unfilled slot still takes its weighted width and
					// a short last row lines up with the rows above it.
					tv.setVisibility(View.INVISIBLE);
					
					ly.addView(tv, tvlp);
				}
			}
			
			TextView tv = (TextView) ly.getChildAt(ci);
			tv.setText(conditions.get(i).getName());
			// The tag holds the condition value, which onClick casts to String and compares with
			// curValue.
			tv.setTag(conditions.get(i).getValue());
			tv.setVisibility(View.VISIBLE);
			tv.setOnClickListener(this);
			
			tvList.add(tv);
		}
	} 
	
	public void setOnSelListener(onPanelSelListener listener){
		mOnSelListener = listener;
	}
	
	/**界面刷新*/
	protected void onRefresh(){
		for (int i = 0; i < tvList.size(); i++) {
			TextView tv = tvList.get(i);
			if(tv.getTag().equals(curValue)){
				tv.setTextColor(getResources().getColor(R.color.condition_sel));
			}else{
				tv.setTextColor(getResources().getColor(R.color.condition_unsel));
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Placeholder labels never get this listener, so a view without a tag here comes from the
		// base class.
		if(v.getTag() != null){
			String val = (String) v.getTag();
			// Tapping the tag that is already selected clears the choice, and the listener's
			// unselect callback runs instead of onPanelSel.
			if(val.equals(curValue)){
				curValue = null;
				if(mOnSelListener != null){
					mOnSelListener.onPanelUnSel(ConditionPanel.this);
				}
				onRefresh();
			}else{
				curValue = val;
				if(mOnSelListener != null){
					mOnSelListener.onPanelSel(ConditionPanel.this, curValue);
				}
				onRefresh();
			}
		}else{
			super.onClick(v);
		}
	}
	
	public interface onPanelSelListener{
		/**标签项被选中*/
		public void onPanelSel(BaseConditionPanel panel, String value);
		
		/**标签项被取消选中*/
		public void onPanelUnSel(BaseConditionPanel panel);
	}

}
