/*
 * Inflates a layout with no parent, measures it unconstrained, and fixes the window's height to
 * that measured value while the width wraps its content.
 */
package com.evvovik.sycircle.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * PopupWindow showing one layout. Its height is the measured height of that layout, so callers
 * can place it with getHeight(); outside taps and Back close it.
 */
public class CustomPopupWindow extends PopupWindow {
	private View view;

	public CustomPopupWindow(Context context, int layoutResId) {
		super(context);
		view = LayoutInflater.from(context).inflate(layoutResId, null);
		setContentView(view);
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Fixed at construction, so content that grows later is clipped to this height.
		setHeight(view.getMeasuredHeight());
		setBackgroundDrawable(new ColorDrawable(0));
		setFocusable(true);
	}

	/**
	 * Callers find and wire child views through this.
	 */
	public View getView() {
		return view;
	}
}
