/*
 * Builds a GestureDetector that reacts only to a rightward fling. A fling counts when the finger
 * ends more than a set distance to the right of where it started and the vertical drift stays
 * small. It then calls the supplied listener, or finishes the activity when there is no listener.
 * The returned detector does nothing until the caller passes touch events to its onTouchEvent.
 */
package com.evvovik.sycircle.tools;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class GestureUtils {
	/**
	 * The end X must exceed the start X by more than this many pixels, so leftward flings never
	 * qualify.
	 */
	private static final int FLING_MIN_X_POINT_DISTANCE = 200;
	/**
	 * The vertical spread between start and end must be below this, in pixels.
	 */
	private static final int FLING_MAX_Y_POINT_DISTANCE = 150;
	/**
	 * At zero, any non-zero horizontal speed passes the velocity check.
	 */
	private static final int FLING_MIN_VELOCITY = 0;

	public interface OnRightSlideListener {
		void onRightSlide();
	}

	/**
	 * @Description 得到向右滑动的手势，触发为直接finish
	 * @param activity
	 */
	public static GestureDetector getRightSlideGesture(final Activity activity) {
		// With no listener, a qualifying fling finishes the activity.
		return getRightSlideGesture(activity, null, null);
	}

	/**
	 * @Description 得到向右滑动的手势，触发后先判断，右滑事件
	 * @param activity
	 * @param onRightSlide
	 *            右滑事件，为null时直接finish
	 * @param leftSlideToast
	 *            未使用
	 */
	public static GestureDetector getRightSlideGesture(final Activity activity,
			final OnRightSlideListener onRightSlide, final String leftSlideToast) {
		GestureDetector mGestureDetector = new GestureDetector(activity,
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onFling(MotionEvent e1, MotionEvent e2,
							float velocityX, float velocityY) {
						boolean rtn = false;

						// A missing start or end event cannot be measured, so the fling is left
						// unconsumed.
						if (e1 == null || e2 == null) {
							rtn = false;
						} else {
							// The two Y values are ordered first, so the drift is positive whether
							// the finger moved up or down.
							float maxYpoint;
							float minYpoint;
							if (e1.getY() > e2.getY()) {
								maxYpoint = e1.getY();
								minYpoint = e2.getY();
							} else {
								maxYpoint = e2.getY();
								minYpoint = e1.getY();
							}

							// only a horizontal fling to the right is handled
							if ((e2.getX() - e1.getX() > FLING_MIN_X_POINT_DISTANCE)
									&& (Math.abs(velocityX) > FLING_MIN_VELOCITY)
									&& (maxYpoint - minYpoint < FLING_MAX_Y_POINT_DISTANCE)) {
								// Example: start (100,300) and end (350,380) give dx 250 > 200 and
								// dy 80 < 150, so the fling fires.
								if (onRightSlide != null)
									onRightSlide.onRightSlide();
								else
									activity.finish();

								// Returning true reports the fling as consumed.
								rtn = true;
							}
						}
						return rtn;
					}
				});

		return mGestureDetector;
	}
}
