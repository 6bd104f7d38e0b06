/*
 * Provides a base overlay panel: a vertical LinearLayout with a translucent grey background that
 * hides itself when its own area is tapped. Subclasses get a factory for uniformly styled, centred
 * TextViews and a helper that turns dimension resources into pixels. The isInit flag is left for
 * subclasses to set, since the base class never changes it.
 */
package com.evvovik.sycircle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvovik.sycircle.R;

/**
 * @Description 二级，三级分类条件弹出框
 */
public class BaseConditionPanel extends LinearLayout implements View.OnClickListener {
	protected boolean isInit = false;

	public BaseConditionPanel(Context context, AttributeSet ats) {
		super(context, ats);

		setOrientation(LinearLayout.VERTICAL);
		setOnClickListener(this);
		// ARGB with alpha 0x60, about 38% opaque, so the content behind shows through.
		setBackgroundColor(0x60606060);
	}

	@Override
	public void onClick(View v) {
		// GONE also frees the panel's layout space, not just its drawing.
		this.setVisibility(View.GONE);
	}

	public boolean isInit() {
		return isInit;
	}

	/**
	 * return 一个统一的TextView
	 */
	protected TextView getTextView() {
		TextView tv = new TextView(getContext());
		// Paint.setTextSize takes pixels, so the pixel size from getDimens is used as is, with no
		// further scaling.
		tv.getPaint().setTextSize(getDimens(R.dimen.condition_font_size));
		tv.setTextColor(getContext().getResources().getColor(
				R.color.condition_unsel));
		tv.setGravity(Gravity.CENTER);

		return tv;
	}

	/**
	 * 
	 * @Description 根据资源文件的字段获得dimen尺寸
	 * @param id
	 *            dimens资源id
	 */
	protected int getDimens(int id) {
		return getContext().getResources().getDimensionPixelSize(id);
	}
}
