/*
 * Builds a vertical stack of rows from DiscoverInfoBean data and tags each row with its index, so
 * one shared click handler can look up the item in the stored list. Each non-empty initData call
 * rebuilds all rows from scratch.
 */
package com.evvovik.sycircle.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evvovik.sycircle.ActivityNavigation;
import com.evvovik.sycircle.GlobalSetting;
import com.evvovik.sycircle.R;
import com.evvovik.sycircle.bean.DiscoverInfoBean;
import com.evvovik.sycircle.tools.CommonUtil;

import java.util.List;

/**
 * One row per item (icon, title, summary) with a thin divider between rows. Clicking a row opens
 * that item's URL.
 */
public class DiscoverGroupStyle1View extends LinearLayout implements View.OnClickListener {
	private LayoutInflater inflater;
	private List<DiscoverInfoBean> mDiscoverInfos;
	private int lineViewColor;
	private int lineViewHeight;

	public DiscoverGroupStyle1View(Context context) {
		super(context);
		initView();
	}

	public DiscoverGroupStyle1View(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		lineViewColor = Color.parseColor("#D4D6D5");
		// At least 1px for densities of 1.0 and up: 0.5dp at density 2.0 gives 1 + 0.5 = 1.5,
		// which truncates to 1.
		lineViewHeight = CommonUtil.dip2px(getContext(), 0.5f);

		inflater = LayoutInflater.from(getContext());
		setOrientation(LinearLayout.VERTICAL);
		setBackgroundResource(R.drawable.common_list_item_bg_projection_selector);
	}

	/** Null or empty input leaves the current rows as they were; otherwise all rows are rebuilt. */
	public void initData(List<DiscoverInfoBean> discoverInfos) {
		if (discoverInfos == null || discoverInfos.size() <= 0) {
			return;
		}
		// Kept so onClick can map a row's index tag back to its item, so this list and the rows
		// must be replaced together.
		this.mDiscoverInfos = discoverInfos;

		removeAllViews();
		for (int i = 0; i < mDiscoverInfos.size(); i++) {
			DiscoverInfoBean di = mDiscoverInfos.get(i);
			// Dividers go only between rows, so n items give n - 1 lines.
			if (i > 0) {
				View lineView = new View(getContext());
				lineView.setBackgroundColor(lineViewColor);
				addView(lineView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, lineViewHeight));
			}
			View itemView = inflater.inflate(R.layout.discover_group_style_1_item_layout, this, false);
			((TextView) itemView.findViewById(R.id.titleTV)).setText(di.getTitle());
			TextView summaryTV = (TextView) itemView.findViewById(R.id.summaryTV);
			summaryTV.setText(di.getSummary());
			// Hidden when empty, so the title sits alone in the row.
			summaryTV.setVisibility(TextUtils.isEmpty(di.getSummary()) ? View.GONE : View.VISIBLE);
			ImageLoader.getInstance().displayImage(di.getIcon(), (ImageView) itemView.findViewById(R.id.iconIV),
					GlobalSetting.ListItemPicOptions);
			itemView.setTag(Integer.valueOf(i));
			itemView.setOnClickListener(this);
			addView(itemView);
		}
	}

	@Override
	public void onClick(View v) {
		Object tag = v.getTag();
		if (tag instanceof Integer) {
			String url = mDiscoverInfos.get((Integer) tag).getUrl();
			// Rows without a URL stay clickable but do nothing.
			if (!TextUtils.isEmpty(url)) {
				ActivityNavigation.toCommonWebview(getContext(), url);
			}
		}
	}
}
