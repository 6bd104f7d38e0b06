/*
 * Builds a vertical LinearLayout of header, wrapped view and footer, with negative top and bottom
 * padding so header and footer start hidden. Touches go to the wrapped view until a vertical move
 * past the touch slop begins at its top or end. This view then intercepts, scrolls itself by half
 * the pull, and steps a state machine from RESET through PULL_TO_REFRESH to RELEASE_TO_REFRESH.
 * Releasing in RELEASE_TO_REFRESH enters REFRESHING, keeps the header or footer in view and calls
 * the listener; a short release, or onRefreshComplete, scrolls back to 0.
 */
package com.evvovik.sycircle.view.pulltorefreshlist;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evvovik.sycircle.R;

/**
 * Wraps a scrollable view with a header shown by pulling down at its top and a footer shown by
 * pulling up at its end. Releasing past either one refreshes that way until onRefreshComplete.
 * Header and footer sit just outside the visible area (negative padding); pulling scrolls this view.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public static interface OnRefreshListener2<V extends View> {
		public void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		public void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/**
	 * The finger distance is divided by this, so the content moves half as far as the finger.
	 */
	private static final float FRICTION = 2.0f;
	private static final int RESET = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;

	protected T refreshableView;
	private FrameLayout refreshableViewWrapper;
	private LoadingLayout headerLayout;
	private LoadingLayout footerLayout;
	private OnRefreshListener2<T> onRefreshListener;
	/**
	 * One of RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH or REFRESHING; changed only through
	 * setState.
	 */
	private int state = RESET;
	/** True while the current pull is downwards (header). */
	private boolean pullFromStart;
	private boolean beingDragged;
	/**
	 * The y where the drag began, after the slop was crossed; pull distance is measured from here.
	 */
	private float initialY;
	private float lastX;
	private float lastY;
	private int touchSlop;
	private ValueAnimator scrollAnimator;

	public PullToRefreshBase(Context context) {
		super(context);
		init(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		setOrientation(LinearLayout.VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		refreshableView = createRefreshableView(context, attrs);
		refreshableViewWrapper = new FrameLayout(context);
		refreshableViewWrapper.addView(refreshableView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		headerLayout = new LoadingLayout(context, true);
		footerLayout = new LoadingLayout(context, false);
		addView(headerLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		addView(refreshableViewWrapper, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
		addView(footerLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Header and footer are measured with unspecified specs so their heights are known for the
		// padding before the first layout.
		int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		headerLayout.measure(unspecified, unspecified);
		footerLayout.measure(unspecified, unspecified);
		// Negative padding places the header above the top edge and the footer below the bottom
		// edge; scrolling to a negative or positive y reveals them.
		setPadding(0, -headerLayout.getMeasuredHeight(), 0, -footerLayout.getMeasuredHeight());
	}

	/** Creates the wrapped view. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the wrapped view shows its top, so a pull down may start. */
	protected abstract boolean isReadyForPullStart();

	/** True when the wrapped view shows its end, so a pull up may start. */
	protected abstract boolean isReadyForPullEnd();

	public T getRefreshableView() {
		return refreshableView;
	}

	protected FrameLayout getRefreshableViewWrapper() {
		return refreshableViewWrapper;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		onRefreshListener = listener;
	}

	/** Hides the header or footer again; does nothing when not refreshing. */
	public void onRefreshComplete() {
		if (state != RESET) {
			setState(RESET);
			smoothScrollTo(0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			beingDragged = false;
			lastX = ev.getX();
			lastY = ev.getY();
		} else if (action == MotionEvent.ACTION_MOVE && !beingDragged) {
			startDragIfPulled(ev);
		}
		// Once a drag starts this returns true, so the child gets a cancel and the following moves
		// come to onTouchEvent.
		return beingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Reached only when no child took the touch, e.g. over the empty view.
			lastX = ev.getX();
			lastY = ev.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!beingDragged) {
				startDragIfPulled(ev);
			}
			if (beingDragged) {
				// Only lastY changes here; pullEvent measures from initialY.
				lastY = ev.getY();
				pullEvent();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (beingDragged) {
				beingDragged = false;
				if (state == RELEASE_TO_REFRESH) {
					setState(REFRESHING);
					// Scrolls so exactly the header (negative y) or the footer (positive y) stays
					// in view while refreshing.
					smoothScrollTo(pullFromStart ? -headerLayout.getHeight() : footerLayout.getHeight());
					if (onRefreshListener != null) {
						if (pullFromStart) {
							onRefreshListener.onPullDownToRefresh(this);
						} else {
							onRefreshListener.onPullUpToRefresh(this);
						}
					}
				} else {
					setState(RESET);
					smoothScrollTo(0);
				}
			}
			return true;
		}
		return false;
	}

	private void startDragIfPulled(MotionEvent ev) {
		// No new drag can start while a refresh is running.
		if (state == REFRESHING) {
			return;
		}
		float dy = ev.getY() - lastY;
		// The move is counted from the last down position and must beat both the slop and the
		// horizontal distance, so taps and sideways swipes stay with the child.
		if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(ev.getX() - lastX)) {
			if (dy > 0 && isReadyForPullStart()) {
				pullFromStart = true;
			} else if (dy < 0 && isReadyForPullEnd()) {
				pullFromStart = false;
			} else {
				return;
			}
			beingDragged = true;
			// Both are reset to this point so the pull starts at zero and does not jump by the
			// slop.
			initialY = lastY = ev.getY();
		}
	}

	private void pullEvent() {
		int value;
		int size;
		if (pullFromStart) {
			// Pulling down makes initialY - lastY negative, and min with 0 keeps an upward
			// reversal from scrolling past rest. For example, 150 px down gives -75, and with a 60
			// px header, 75 >= 60 means release-to-refresh.
			value = Math.round(Math.min(initialY - lastY, 0) / FRICTION);
			size = headerLayout.getHeight();
		} else {
			// Mirror of the pull-down case: max keeps a footer pull at 0 or above.
			value = Math.round(Math.max(initialY - lastY, 0) / FRICTION);
			size = footerLayout.getHeight();
		}
		scrollTo(0, value);
		setState(Math.abs(value) >= size ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
	}

	private void setState(int newState) {
		if (state == newState) {
			return;
		}
		state = newState;
		// pullFromStart chooses which layout shows the new state; RESET restores both.
		LoadingLayout layout = pullFromStart ? headerLayout : footerLayout;
		switch (newState) {
		case RESET:
			headerLayout.reset();
			footerLayout.reset();
			break;
		case PULL_TO_REFRESH:
			layout.pullToRefresh();
			break;
		case RELEASE_TO_REFRESH:
			layout.releaseToRefresh();
			break;
		case REFRESHING:
			layout.refreshing();
			break;
		}
	}

	private void smoothScrollTo(int y) {
		// A running animation is cancelled so two animators never fight over the scroll position.
		if (scrollAnimator != null) {
			scrollAnimator.cancel();
		}
		scrollAnimator = ValueAnimator.ofInt(getScrollY(), y);
		scrollAnimator.setDuration(200);
		scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				scrollTo(0, (Integer) animation.getAnimatedValue());
			}
		});
		scrollAnimator.start();
	}

	/** The header or footer: arrow or spinner beside a label for the pull state. */
	static class LoadingLayout extends FrameLayout implements ILoadingLayout {
		/**
		 * 0 for the header and 180 for the footer, so their arrows point opposite ways; the
		 * release state adds another 180 to flip the arrow.
		 */
		private final float arrowRotation;
		private ImageView arrowIV;
		private ProgressBar progressBar;
		private TextView tipsTV;
		private TextView lastUpdatedTV;
		private CharSequence pullLabel;
		private CharSequence releaseLabel;
		private CharSequence refreshingLabel;

		LoadingLayout(Context context, boolean header) {
			super(context);
			// Header and footer inflate the same layout; only the rotation and the pull label
			// differ.
			LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_head, this);
			arrowIV = (ImageView) findViewById(R.id.head_arrowImageView);
			progressBar = (ProgressBar) findViewById(R.id.head_progressBar);
			tipsTV = (TextView) findViewById(R.id.head_tipsTextView);
			lastUpdatedTV = (TextView) findViewById(R.id.head_lastUpdatedTextView);
			arrowRotation = header ? 0 : 180;
			setPullLabel(header ? "下拉刷新" : "上拉刷新");
			setReleaseLabel("松开刷新");
			setRefreshingLabel("正在加载…");
			// Starts in the pull state, with the arrow shown and the spinner hidden.
			reset();
		}

		void reset() {
			arrowIV.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			pullToRefresh();
		}

		void pullToRefresh() {
			arrowIV.setRotation(arrowRotation);
			tipsTV.setText(pullLabel);
		}

		void releaseToRefresh() {
			arrowIV.setRotation(arrowRotation + 180);
			tipsTV.setText(releaseLabel);
		}

		void refreshing() {
			arrowIV.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			tipsTV.setText(refreshingLabel);
		}

		@Override
		public void setLastUpdatedLabel(CharSequence label) {
			lastUpdatedTV.setText(label);
			// A null label hides the line instead of leaving it blank.
			lastUpdatedTV.setVisibility(label == null ? View.GONE : View.VISIBLE);
		}

		@Override
		public void setLoadingDrawable(Drawable drawable) {
			arrowIV.setImageDrawable(drawable);
		}

		@Override
		public void setPullLabel(CharSequence pullLabel) {
			this.pullLabel = pullLabel;
		}

		@Override
		public void setRefreshingLabel(CharSequence refreshingLabel) {
			this.refreshingLabel = refreshingLabel;
		}

		@Override
		public void setReleaseLabel(CharSequence releaseLabel) {
			this.releaseLabel = releaseLabel;
		}

		@Override
		public void setTextTypeface(Typeface tf) {
			tipsTV.setTypeface(tf);
		}
	}
}
