/*
 * Draws a tab indicator that tracks a ViewPager. setViewPager makes this view the pager's page
 * listener, the three page callbacks record position and offset and invalidate, and onDraw paints
 * one bar whose width is the view width divided by the page count. Every callback is also
 * forwarded to the listener given to setOnPageChangeListener, so other code must register there
 * and not on the pager. Nothing is drawn until a pager with a non-empty adapter is attached.
 */
package com.evvovik.sycircle.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.evvovik.sycircle.R;

/**
 * Bar under the tabs that follows the pager: one tab wide, drawn in selectedColor. It is the
 * pager's page listener and passes every page event on to the listener set on it.
 */
public class TopTabIndicatorView extends View implements ViewPager.OnPageChangeListener {
	private final Paint paint = new Paint();
	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener onPageChangeListener;
	private int position;
	private float positionOffset;
	/**
	 * Tracked so onPageSelected can tell whether a scroll is in progress.
	 */
	private int scrollState = ViewPager.SCROLL_STATE_IDLE;

	public TopTabIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TopTabIndicatorView);
		paint.setColor(typedArray.getColor(R.styleable.TopTabIndicatorView_selectedColor, Color.WHITE));
		typedArray.recycle();
	}

	public void setViewPager(ViewPager viewPager) {
		this.viewPager = viewPager;
		// support-v4 r7's ViewPager keeps a single listener, so this view takes it.
		viewPager.setOnPageChangeListener(this);
		position = viewPager.getCurrentItem();
		invalidate();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener) {
		this.onPageChangeListener = onPageChangeListener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
		if (adapter == null || adapter.getCount() == 0) {
			return;
		}
		float barWidth = (float) getWidth() / adapter.getCount();
		// Example: a width of 300 with 3 pages gives a 100 px bar, and position 1 with offset 0.5
		// places it from 150 to 250.
		float left = (position + positionOffset) * barWidth;
		canvas.drawRect(left, 0, left + barWidth, getHeight(), paint);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		this.position = position;
		this.positionOffset = positionOffset;
		invalidate();
		if (onPageChangeListener != null) {
			onPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// A jump without scrolling (setCurrentItem(i, false)) sends no onPageScrolled.
		if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
			// While a drag or settle is running, onPageScrolled already moves the bar, so a
			// selection is applied here only when the pager is idle.
			this.position = position;
			positionOffset = 0;
			invalidate();
		}
		if (onPageChangeListener != null) {
			onPageChangeListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		scrollState = state;
		if (onPageChangeListener != null) {
			onPageChangeListener.onPageScrollStateChanged(state);
		}
	}
}
