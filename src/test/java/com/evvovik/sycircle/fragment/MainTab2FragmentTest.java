/*
 * Opens the meetings tab of MainActivity and checks the time bounds, in seconds, of each code 15
 * meeting request. The first load covers the current month. A pull down steps back one month and a
 * pull up from the bottom steps forward again. It then drives the type and time filter panels,
 * including clearing the month filter, and finally opens the single remaining meeting. The helpers
 * compute month starts from the same Calendar snapshot, so the expected values match what the tab
 * sends.
 */
package com.evvovik.sycircle.fragment;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evvovik.sycircle.AppTestSupport;
import com.evvovik.sycircle.MainActivity;
import com.evvovik.sycircle.R;
import com.evvovik.sycircle.activity.MeetingActivity;
import com.evvovik.sycircle.view.pulltorefreshlist.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The meetings tab: month paging by pulling, the filter panels, opening a meeting. */
@RunWith(RobolectricTestRunner.class)
public class MainTab2FragmentTest {
	private BackendServer server;

	@Test
	public void pullsStepMonthsAndFiltersNarrowTheList() throws Exception {
		server = AppTestSupport.start();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tab2RB).performClick();
		AppTestSupport.settle(1500);
		View tab = main.getSupportFragmentManager().findFragmentByTag(String.valueOf(R.id.tab2RB)).getView();
		PullToRefreshListView list = tab.findViewById(R.id.customListView);
		ListView lv = list.getRefreshableView();
		// Taken once so every expected bound comes from the same month; a run that crosses a month
		// boundary could still see the tab use another month.
		Calendar now = Calendar.getInstance();
		assertEquals(monthStart(now, 0), last("starttime"));
		// The end bound is the next month's start minus one second, which is the last second of
		// the current month.
		assertEquals("the whole month", monthStart(now, 1) - 1, last("endtime"));
		pull(list, 400);
		assertEquals(monthStart(now, -1), last("starttime"));
		assertEquals(monthStart(now, 0) - 1, last("endtime"));
		// The upward pull only pages forward from the list bottom, so the list is first scrolled
		// there.
		lv.setSelection(lv.getCount() - 1);
		AppTestSupport.settle(100);
		pull(list, -400);
		assertEquals(monthStart(now, 0), last("starttime"));

		tab.findViewById(R.id.tv_condition_type).performClick();
		tap(tab.findViewById(R.id.panel_type), "讲座");
		assertEquals("3", server.received(15).get(server.count(15) - 1).get("type"));
		tab.findViewById(R.id.tv_condition_time).performClick();
		ViewGroup timePanel = tab.findViewById(R.id.panel_time);
		// The year must be tapped before the month; choosing the current month must end the range
		// at that month's last second.
		tap(timePanel, String.valueOf(now.get(Calendar.YEAR)));
		tap(timePanel, (now.get(Calendar.MONTH) + 1) + "月");
		assertEquals(monthStart(now, 1) - 1, last("endtime"));
		// Tapping the selected month again clears the time filter, so the next request sends no
		// starttime and last returns -1.
		tap(timePanel, (now.get(Calendar.MONTH) + 1) + "月");
		assertEquals(-1, last("starttime"));
		assertEquals(1, lv.getCount());
		assertEquals("数据分析讲座", ((TextView) lv.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());

		lv.performItemClick(lv.getChildAt(0), 0, 0);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(MeetingActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(203, next.getIntExtra(MeetingActivity.EXTRA_MEETING_ID, -1));
	}

	/** A time bound (seconds) of the last meeting list request, -1 when none was sent. */
	private long last(String key) {
		// getOrDefault turns an absent key into "-1", so a request without that bound parses to -1
		// instead of throwing.
		return Long.parseLong(server.received(15).get(server.count(15) - 1).getOrDefault(key, "-1"));
	}

	private static long monthStart(Calendar now, int offset) {
		// clear() resets every field, including the time of day, so only the date set below counts
		// and the result is exactly midnight on the first of the month.
		Calendar c = Calendar.getInstance();
		c.clear();
		// The lenient Calendar rolls month overflow into the year: in December, offset 1 gives
		// January of the next year, and in January, offset -1 gives December of the previous year.
		c.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + offset, 1);
		return c.getTimeInMillis() / 1000;
	}

	/** Taps the visible text among the panel's children and waits for the reload. */
	private static void tap(View root, String text) throws Exception {
		AppTestSupport.findText(root, text).performClick();
		AppTestSupport.settle(800);
	}

	private static void pull(View v, int dy) throws Exception {
		// With dy 400 the pointer goes down at 300, moves to 400, 500, 600 and 700, and lifts at
		// 700; a negative dy drags upward in the same steps.
		touch(v, MotionEvent.ACTION_DOWN, 300);
		for (int i = 1; i <= 4; i++) {
			touch(v, MotionEvent.ACTION_MOVE, 300 + dy * i / 4);
		}
		touch(v, MotionEvent.ACTION_UP, 300 + dy);
		AppTestSupport.settle(1000);
	}

	/**
	 * dispatchTouchEvent is used rather than onTouchEvent, so the event goes through the view
	 * group's interception and on to its children, as real touches do.
	 */
	private static void touch(View v, int action, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent ev = MotionEvent.obtain(now, now, action, 100, y, 0);
		v.dispatchTouchEvent(ev);
		ev.recycle();
	}
}
