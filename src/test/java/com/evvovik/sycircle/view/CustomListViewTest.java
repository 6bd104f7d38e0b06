/*
 * Drives a CustomListView directly, with no window. setUp gives it counting refresh and load
 * listeners and three rows; layout() measures and lays it out by hand; pull() feeds a down, two
 * moves and an up to onTouchEvent. The tests check that the header is row 0, when a pull starts a
 * refresh, and when reaching the list's end starts a load. The counters are the only outcome read,
 * so each test asserts on them after every step.
 */
package com.evvovik.sycircle.view;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The refresh header and load-more footer states the list screens rely on. */
@RunWith(RobolectricTestRunner.class)
public class CustomListViewTest {
	private CustomListView list;
	/**
	 * Times each listener has fired; JUnit makes a new instance per test, so both start at 0.
	 */
	private int refreshes;
	private int loads;

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		list = new CustomListView(activity);
		list.setOnRefreshListener(() -> refreshes++);
		list.setOnLoadListener(() -> loads++);
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new String[] { "a", "b", "c" }));
		layout();
	}

	@Test
	public void refreshHeaderIsRowZeroAndNotClickable() {
		// The refresh header is a header view, so adapter position 0 is the header and the three
		// rows start at position 1.
		assertEquals(1, list.getHeaderViewsCount());
		assertFalse(list.getAdapter().isEnabled(0));
		assertTrue(list.getAdapter().isEnabled(1));
	}

	@Test
	public void pullRefreshesOnceUntilComplete() {
		// A 30 px pull is too short; 600 px is expected to pass the refresh threshold, wherever it
		// lies between.
		pull(30);
		assertEquals("a short pull does not refresh", 0, refreshes);
		pull(600);
		assertEquals(1, refreshes);
		pull(600);
		assertEquals("no second refresh while refreshing", 1, refreshes);
		// Whichever argument is passed, the next pull after these two calls must refresh again.
		list.onRefreshComplete(true);
		list.onRefreshComplete(false);
		pull(600);
		assertEquals(2, refreshes);
	}

	@Test
	public void showRefreshDoesNotCallTheListener() {
		// showRefresh puts the list into refreshing without a listener call, and pulls are ignored
		// until onRefreshComplete.
		list.showRefresh();
		pull(600);
		assertEquals(0, refreshes);
		list.onRefreshComplete(false);
		pull(600);
		assertEquals(1, refreshes);
	}

	@Test
	public void headerWithLastRefreshTimeIsWhollyHiddenWhenDone() {
		// Gives the header a saved key for its last-refresh time; after completion and a layout,
		// child 0, the header, must end at or above the top edge.
		list.initSharedPreferences("k");
		list.showRefresh();
		list.onRefreshComplete(true);
		layout();
		assertTrue(list.getChildAt(0).getBottom() <= 0);
	}

	@Test
	public void loadMoreIsOffUntilEnabledThenFiresOncePerCompletion() {
		// setUp already laid the list out once, and another pass still fires no load because load
		// more starts off.
		layout();
		assertEquals(0, loads);
		list.setCanLoadMore(true);
		layout();
		assertEquals(1, loads);
		// A further layout before onLoadMoreComplete must not fire a second load.
		layout();
		assertEquals(1, loads);
		list.onLoadMoreComplete();
		layout();
		assertEquals(2, loads);
		list.onLoadMoreComplete();
		// Completed but switched off, so reaching the end again must not fire.
		list.setCanLoadMore(false);
		layout();
		assertEquals(2, loads);
	}

	/** Lays the list out on a screen tall enough to show its end. */
	private void layout() {
		// requestLayout first, so measure and layout run again instead of being skipped for
		// unchanged specs.
		list.requestLayout();
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
	}

	private void pull(int dy) {
		touch(MotionEvent.ACTION_DOWN, 10);
		// Moves in two steps, half then all of dy, so the view sees an intermediate move;
		// pull(600) goes 10, 310, 610.
		touch(MotionEvent.ACTION_MOVE, 10 + dy / 2);
		touch(MotionEvent.ACTION_MOVE, 10 + dy);
		touch(MotionEvent.ACTION_UP, 10 + dy);
	}

	private void touch(int action, float y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are the same; x stays at 100 and meta state 0. The event is
		// recycled after use, as obtain takes it from a pool.
		MotionEvent ev = MotionEvent.obtain(now, now, action, 100, y, 0);
		list.onTouchEvent(ev);
		ev.recycle();
	}
}
