/*
 * Extends ViewPager to report raw touch actions, detect taps, and decide when its parent may take
 * over a gesture. onTouchEvent passes each action to the touch callback first; on ACTION_DOWN it
 * claims the gesture from the parent, on ACTION_MOVE it hands vertical drags, and outward drags at
 * the first or last page, back to the parent, and on ACTION_UP it fires the click callback when
 * the finger moved no more than CLICK_OFFSET pixels.
 */
package com.evvovik.sycircle.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class GalleryViewPager extends ViewPager {
    private float curX;
    private float curY;
    private float downX;
    private float downY;
    /**
     * Tap tolerance in pixels on each axis: a down at (100, 50) and an up at (103, 47) still count
     * as a click.
     */
    private static final int CLICK_OFFSET = 3;
    private boolean slidingLeft;
    private boolean slidingRight;
    private OnCustomClickListener onCustomClickListener;
    /** 触摸回调，用于触摸时停止轮播 */
    private OnCustomTouchListener onCustomTouchListener;

    public GalleryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GalleryViewPager(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        curX = ev.getX();
        curY = ev.getY();
        int action = ev.getAction();
        if (onCustomTouchListener != null) {
            onCustomTouchListener.onTouch(action);
        }
        switch (action) {
        case MotionEvent.ACTION_DOWN:
            getParent().requestDisallowInterceptTouchEvent(true);
            downX = ev.getX();
            downY = ev.getY();
            break;

        case MotionEvent.ACTION_UP:
            getParent().requestDisallowInterceptTouchEvent(false);
            slidingLeft = false;
            slidingRight = false;
            boolean isClick = (curX >= downX - CLICK_OFFSET && curX <= downX + CLICK_OFFSET)// 不滑动
                && (curY >= downY - CLICK_OFFSET && curY <= downY + CLICK_OFFSET);
            downX = ev.getX();
            if (onCustomClickListener != null && isClick) {
                onCustomClickListener.onClick();
                // A click returns without calling super.onTouchEvent, so the pager itself does not
                // process this UP.
                return true;
            }
            break;

        case MotionEvent.ACTION_MOVE:
            int offsetX = 7;
            int offsetY = 15;
            // Horizontal motion within 7 px while vertical motion exceeds 15 px counts as a
            // vertical drag: the parent may intercept and the pager skips this move.
            if (ev.getX() <= downX + offsetX && ev.getX() >= downX - offsetX
                && (ev.getY() < downY - offsetY || ev.getY() > downY + offsetY)) {
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
            } else if (getCurrentItem() == 0) {
                if (downX <= ev.getX() && !slidingRight) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                } else {
                    slidingRight = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
            } else if (getCurrentItem() == getAdapter().getCount() - 1) {
                if (downX >= ev.getX() && !slidingLeft) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                } else {
                    slidingLeft = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
            }
            break;

        default:
            break;
        }
        super.onTouchEvent(ev);
        return true;
    }

    public void setOnCustomClickListener(OnCustomClickListener onCustomClickListener) {
        this.onCustomClickListener = onCustomClickListener;
    }

    public void setOnCustomTouchListener(OnCustomTouchListener onCustomTouchListener) {
        this.onCustomTouchListener = onCustomTouchListener;

    }

    public interface OnCustomTouchListener {
        public void onTouch(int action);
    }

    public interface OnCustomClickListener {
        public void onClick();
    }
}
