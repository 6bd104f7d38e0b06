/*
 * A radio button that gives its top compound drawable the size from the drawableTopWidth and
 * drawableTopHeight attributes. setCompoundDrawables remembers the last non-null top drawable and
 * applies the size on each call, so later drawable changes keep it.
 */
package com.evvovik.sycircle.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.evvovik.sycircle.R;

public class TabRadioButton extends RadioButton {
	// topDrawableWidth/topDrawableHeight为-1时不修改顶部图片的大小
	private int topDrawableWidth = -1;
	private int topDrawableHeight = -1;

	private Drawable topDrawable;

	/**
	 * Without attributes the sizes stay -1, so the top drawable keeps its own bounds.
	 */
	public TabRadioButton(Context context) {
		super(context);
	}

	public TabRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViewData(context, attrs);
	}

	private void initViewData(Context context, AttributeSet attrs) {
		TypedArray typeArray = context.obtainStyledAttributes(attrs,
				R.styleable.TabRadioButton);
		topDrawableHeight = (int) typeArray.getDimension(R.styleable.TabRadioButton_drawableTopHeight, -1);
		topDrawableWidth = (int) typeArray.getDimension(R.styleable.TabRadioButton_drawableTopWidth, -1);
		// Reapplies the drawables set during the super constructor, now that the size is known.
		Drawable[] drawables = getCompoundDrawables();
		setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
		typeArray.recycle();
	}

	@Override
	public void setCompoundDrawables(Drawable left, Drawable top,
			Drawable right, Drawable bottom) {
		// A null top reuses the cached one, so this method cannot clear the top drawable once one
		// is set.
		if (top != null) {
			topDrawable = top;
		} else {
			top = topDrawable;
		}
		if (top != null) {
			// Resizing needs both dimensions. They are still 0 while the super constructor runs,
			// before the field initializers.
			if (topDrawableWidth > 0 && topDrawableHeight > 0) {
				top.setBounds(0, 0, topDrawableWidth, topDrawableHeight);
			}
		}
		super.setCompoundDrawables(left, top, right, bottom);
	}
}
