/*
 * Extends ListView with a header that grows as the user drags down from the top and a footer that
 * starts loading when it scrolls into view. onTouchEvent measures the drag, moves the header
 * through its top padding and steps a four-state machine through setHeadState. Releasing past the
 * header's height calls the refresh listener, and the caller ends the refresh with
 * onRefreshComplete. onScroll starts load-more, and onLoadMoreComplete must be called before it
 * can fire again. The last refresh time can be saved per key in a private preferences file.
 */
package com.evvovik.sycircle.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evvovik.sycircle.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * ListView with a pull-down refresh header (always header 0, not selectable, so rows are
 * position - 1) and a load-more footer that loads by itself when it scrolls into view.
 * Pull-to-refresh works once a refresh listener is set; load-more stays off until setCanLoadMore(true).
 */
public class CustomListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	/**
	 * In these header states, DONE hides the header, the two pull states follow the finger, and
	 * REFRESHING pins the header fully open and blocks further pulls.
	 */
	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;
	/** Finger distance per pixel of header shown. */
	private static final int RATIO = 3;
	private static final String PREFERENCES_NAME = "custom_listview";

	private View headView;
	private View arrowIV;
	private ProgressBar headProgressBar;
	private TextView headTipsTV;
	private TextView lastUpdatedTV;
	/**
	 * The measured height of the header content; a top padding of -headHeight hides the header
	 * exactly.
	 */
	private int headHeight;
	private int headState = DONE;
	/** Y where the current pull started, -1 while not tracking. */
	private float startY = -1;

	private View footContent;
	private ProgressBar footProgressBar;
	private TextView loadMoreTV;
	private boolean canLoadMore = false;
	private boolean isLoadingMore = false;

	private OnRefreshListener refreshListener;
	private OnLoadMoreListener loadMoreListener;

	private SharedPreferences preferences;
	private String preferencesKey;
	private long lastRefreshTime;

	public CustomListView(Context context) {
		super(context);
		initView();
	}

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public CustomListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		headView = LayoutInflater.from(getContext()).inflate(R.layout.pull_to_refresh_head, this, false);
		arrowIV = headView.findViewById(R.id.head_arrowImageView);
		headProgressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
		headTipsTV = (TextView) headView.findViewById(R.id.head_tipsTextView);
		lastUpdatedTV = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);
		// Added as non-selectable header 0 before any adapter is set.
		addHeaderView(headView, null, false);
		// Runs showLastRefreshTime, which measures the header and hides it behind negative
		// padding.
		setHeadState(DONE);
		setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	/** Also adds the load-more footer, hidden until setCanLoadMore(true). */
	public void setOnLoadListener(OnLoadMoreListener loadMoreListener) {
		this.loadMoreListener = loadMoreListener;
		// Only the first call builds the footer, and later calls just swap the listener.
		if (footContent == null) {
			// The wrapper stays in the list while its inner content is toggled, so hiding the
			// content collapses the footer without removing it.
			FrameLayout footView = new FrameLayout(getContext());
			footContent = LayoutInflater.from(getContext()).inflate(R.layout.pull_to_refresh_load_more, footView, false);
			footView.addView(footContent);
			footProgressBar = (ProgressBar) footContent.findViewById(R.id.pull_to_refresh_progress);
			loadMoreTV = (TextView) footContent.findViewById(R.id.load_more);
			addFooterView(footView, null, false);
			onLoadMoreComplete();
			// Applies a setCanLoadMore call made before the footer existed.
			setCanLoadMore(canLoadMore);
		}
	}

	public void setCanLoadMore(boolean canLoadMore) {
		this.canLoadMore = canLoadMore;
		if (footContent != null) {
			footContent.setVisibility(canLoadMore ? View.VISIBLE : View.GONE);
		}
	}

	public void onLoadMoreComplete() {
		isLoadingMore = false;
		if (footContent != null) {
			footProgressBar.setVisibility(View.GONE);
			loadMoreTV.setText(R.string.custom_listview_footer_auto_load_more);
		}
	}

	/** Ends the refreshing state; true stores now as the last refresh time. */
	public void onRefreshComplete(boolean updateTime) {
		if (updateTime) {
			// Kept in memory even without initSharedPreferences, and only written to disk once a
			// key has been set.
			lastRefreshTime = System.currentTimeMillis();
			if (preferences != null) {
				preferences.edit().putLong(preferencesKey, lastRefreshTime).commit();
			}
		}
		// DONE also re-measures and hides the header, now with the updated time line.
		setHeadState(DONE);
	}

	/** Shows the refreshing header without calling the refresh listener. */
	public void showRefresh() {
		setHeadState(REFRESHING);
	}

	/** Picks the key under which the last refresh time is kept. */
	public void initSharedPreferences(String key) {
		preferences = getContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		preferencesKey = key;
		// Defaults to 0 for a key that was never saved, which hides the time line.
		lastRefreshTime = preferences.getLong(key, 0);
		showLastRefreshTime();
	}

	private void showLastRefreshTime() {
		if (lastRefreshTime > 0) {
			lastUpdatedTV.setText(getContext().getString(R.string.custom_listview_refresh_lasttime)
					+ new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(lastRefreshTime)));
			lastUpdatedTV.setVisibility(View.VISIBLE);
		} else {
			lastUpdatedTV.setVisibility(View.GONE);
		}
		// The time line changes the header's height. Measured here, so showRefresh works while the
		// list is still GONE, and a hidden header stays wholly hidden.
		View content = headView.findViewById(R.id.head_contentLayout);
		content.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headHeight = content.getMeasuredHeight();
		if (headState == DONE) {
			// Other states keep their padding, so re-measuring does not snap an open header shut.
			headView.setPadding(0, -headHeight, 0, 0);
		}
	}

	private void setHeadState(int state) {
		headState = state;
		switch (state) {
		case DONE:
			headView.setPadding(0, -headHeight, 0, 0);
			arrowIV.setVisibility(View.VISIBLE);
			arrowIV.setRotation(0);
			headProgressBar.setVisibility(View.GONE);
			headTipsTV.setText(R.string.custom_listview_pull_to_refresh);
			break;
		case PULL_TO_REFRESH:
			arrowIV.setRotation(0);
			headTipsTV.setText(R.string.custom_listview_pull_to_refresh);
			break;
		case RELEASE_TO_REFRESH:
			arrowIV.setRotation(180);
			headTipsTV.setText(R.string.custom_listview_release_refresh);
			break;
		case REFRESHING:
			headView.setPadding(0, 0, 0, 0);
			arrowIV.setVisibility(View.GONE);
			headProgressBar.setVisibility(View.VISIBLE);
			headTipsTV.setText(R.string.custom_listview_ing_head_refresh);
			break;
		}
		// Every state change re-measures, so headHeight always matches the current time line.
		showLastRefreshTime();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Pull tracking is off without a listener and during a refresh, but the event still
		// reaches super below.
		if (refreshListener != null && headState != REFRESHING) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Tracks only when the header row is the first visible one; otherwise -1 waits for
				// a MOVE to start tracking.
				startY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				// Starts tracking mid-gesture once the list has scrolled back up to the header.
				if (startY < 0 && getFirstVisiblePosition() == 0) {
					startY = ev.getY();
				}
				if (startY >= 0) {
					// With headHeight 150, a 300px drag gives 100, so the padding is -50 and the
					// state is PULL_TO_REFRESH; a 450px drag gives 150 and RELEASE_TO_REFRESH.
					int pulled = (int) (ev.getY() - startY) / RATIO;
					if (pulled > 0) {
						// Keeps the header at the top while its padding grows.
						setSelection(0);
						headView.setPadding(0, pulled - headHeight, 0, 0);
						int state = pulled >= headHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
						if (state != headState) {
							setHeadState(state);
						}
					} else if (headState != DONE) {
						// Dragging back above the starting point hides the header again.
						setHeadState(DONE);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				startY = -1;
				// Only a pull past the header's height starts a refresh, and a shorter one springs
				// back.
				if (headState == RELEASE_TO_REFRESH) {
					setHeadState(REFRESHING);
					refreshListener.onRefresh();
				} else if (headState == PULL_TO_REFRESH) {
					setHeadState(DONE);
				}
				break;
			}
		}
		// Always passed on, so normal scrolling and clicks still work during a pull.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Loads once the end of the list is on screen; onLoadMoreComplete re-arms it.
		if (canLoadMore && !isLoadingMore && loadMoreListener != null && headState != REFRESHING
				&& totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
			// A set loadMoreListener means the footer exists, so the footer views here are not
			// null. totalItemCount includes the header and footer, so an empty list with loading
			// enabled fits on screen and loads at once.
			isLoadingMore = true;
			footProgressBar.setVisibility(View.VISIBLE);
			loadMoreTV.setText(R.string.custom_listview_ing_footer_refresh);
			loadMoreListener.onLoadMore();
		}
	}
}
