/*
 * Drives the first main tab inside a real MainActivity against the test backend. Its news page has
 * a gallery header with pull-to-refresh and bottom paging, and opened articles stay marked as
 * read. Its subject page opens a subject's content. A page refreshes after a failed first load,
 * while a failed subject refresh leaves the shown subjects in place. The gallery's reload, swipe
 * and autoplay are also covered. The fragment's page lists are read by reflection from listViews
 * and subjectCustomListView. Helpers send raw MotionEvents so gestures pass through the views' own
 * touch handling.
 */
package com.evvovik.sycircle.fragment;

import android.app.ActivityThread;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.evvovik.sycircle.AppTestSupport;
import com.evvovik.sycircle.MainActivity;
import com.evvovik.sycircle.R;
import com.evvovik.sycircle.activity.NewsContentActivity;
import com.evvovik.sycircle.activity.SubjectContentActivity;
import com.evvovik.sycircle.adapter.CommonNewsListAdapter;
import com.evvovik.sycircle.adapter.SubjectAdapter;
import com.evvovik.sycircle.bean.NewsInfoBean;
import com.evvovik.sycircle.view.CustomListView;
import com.evvovik.sycircle.view.GalleryView;
import com.evvovik.sycircle.view.NewsItemView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainTab1FragmentTest {
	private BackendServer server;
	private MainActivity main;
	private MainTab1Fragment tab;

	@Before
	public void setUp() throws Exception {
		server = AppTestSupport.start();
		((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().setInTouchMode(true);
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The fragment is looked up by a tag equal to the tab radio button's id as a string.
		tab = (MainTab1Fragment) main.getSupportFragmentManager().findFragmentByTag(String.valueOf(R.id.tab1RB));
		AppTestSupport.settle(1500);
	}

	@Test
	public void newsTabShowsGalleryRefreshesAndLoadsMore() throws Exception {
		CustomListView list = newsList();
		// List position 1 is the gallery holder, and its first child must be the GalleryView.
		assertTrue(((ViewGroup) shown(list, 1)).getChildAt(0) instanceof GalleryView);
		assertEquals("年度行业大会今日开幕", rows(list).get(0).getTitle());
		assertEquals(5, rows(list).size());
		int before = server.count(1);
		// pull sends a drag of 590 pixels down, enough to release into a refresh, which must
		// re-request page "1" exactly once.
		pull(list);
		AppTestSupport.settle(1000);
		assertEquals(before + 1, server.count(1));
		assertEquals("1", server.received(1).get(before).get("pagenum"));
		// Once the refresh ends, the header scrolls back off, leaving position 1's top at no more
		// than one divider height from the list top.
		assertTrue("refresh header hidden again", shown(list, 1).getTop() <= list.getDividerHeight());
		// Selecting the last adapter position reaches the bottom and loads page "2", growing the
		// rows from 5 to 7.
		list.setSelection(list.getAdapter().getCount() - 1);
		AppTestSupport.settle(1000);
		assertEquals("2", server.received(1).get(before + 1).get("pagenum"));
		assertEquals(7, rows(list).size());
	}

	@Test
	public void openedArticleGreysItsRowAlsoAfterRefresh() throws Exception {
		CustomListView list = newsList();
		// Position 2 is the first article row, after the refresh header and the gallery holder.
		NewsItemView row = (NewsItemView) shown(list, 2);
		row.performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(NewsContentActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("curNewsInfoId", 0));
		AppTestSupport.settle(300);
		// After the opened article is marked read, its title must show this exact ARGB colour when
		// the row is rebound.
		assertEquals(0xFFC8C8C8, ((TextView) shown(list, 2).findViewById(R.id.titleTV)).getCurrentTextColor());
		pull(list);
		AppTestSupport.settle(1000);
		// The read flag must survive a refresh that replaces the data: only the opened first
		// article is read.
		assertTrue(rows(list).get(0).isRead());
		assertFalse(rows(list).get(1).isRead());
	}

	@Test
	public void subjectTabListsSubjectsAndOpensOne() throws Exception {
		tab.getViewPager().setCurrentItem(1);
		AppTestSupport.settle(1500);
		CustomListView list = ReflectionHelpers.getField(tab, "subjectCustomListView");
		SubjectAdapter subjects = (SubjectAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		assertEquals(4, subjects.getCount());
		// Position 1 is the first subject after the header, which must open SubjectContentActivity
		// with ID 101.
		list.performItemClick(null, 1, 0);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(SubjectContentActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(101, next.getIntExtra("ID", 0));
	}

	@Test
	public void refreshesAfterAFailedFirstLoadAndKeepsSubjectsOnce() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		ShadowConnectivityManager net = shadowOf(cm);
		// With no active network, the first visit to page 2 fails, leaving that page empty until
		// the refresh after the network comes back.
		net.setActiveNetworkInfo(null);
		tab.getViewPager().setCurrentItem(2);
		AppTestSupport.settle(1500);
		net.setActiveNetworkInfo(online);
		SparseArray<CustomListView> lists = ReflectionHelpers.getField(tab, "listViews");
		pull(lists.get(2));
		AppTestSupport.settle(1000);
		assertTrue(rows(lists.get(2)).size() > 0);

		tab.getViewPager().setCurrentItem(1);
		AppTestSupport.settle(1500);
		// Here the network is cut after the subjects loaded, so the failed pull must leave the
		// same four subjects, neither cleared nor doubled.
		net.setActiveNetworkInfo(null);
		CustomListView list = ReflectionHelpers.getField(tab, "subjectCustomListView");
		pull(list);
		AppTestSupport.settle(1000);
		assertEquals(4, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
	}

	@Test
	public void galleryReloadsSwipesFromItsFirstPageAndStopsOnceRemoved() throws Exception {
		GalleryView gallery = (GalleryView) ((ViewGroup) shown(newsList(), 1)).getChildAt(0);
		ViewPager pager = gallery.findViewById(R.id.advPager);
		// A one-item load followed by a three-item load with true checks that a reload restarts at
		// page 0 and drops the earlier pages.
		gallery.loadData(rows(newsList()).subList(0, 1), false);
		gallery.loadData(rows(newsList()).subList(0, 3), true);
		assertEquals(0, pager.getCurrentItem());
		// Each step is an action and an x position at y 50, giving a 200 pixel leftward drag with
		// no pause; it must not count as a tap on a gallery item.
		for (int[] step : new int[][] { { MotionEvent.ACTION_DOWN, 300 }, { MotionEvent.ACTION_MOVE, 200 }, { MotionEvent.ACTION_MOVE, 100 }, { MotionEvent.ACTION_UP, 100 } }) {
			long now = SystemClock.uptimeMillis();
			pager.onTouchEvent(MotionEvent.obtain(now, now, step[0], step[1], 50, 0));
		}
		assertNull("a swipe is no tap", shadowOf(main).getNextStartedActivity());
		// Eleven seconds of main-looper time let any autoplay timer fire; the pager must still
		// hold exactly the three pages of the latest load.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		assertEquals("no page of an earlier load stays", 3, pager.getChildCount());
		((ViewGroup) gallery.getParent()).removeView(gallery);
		// Once the gallery is detached from the window, the current page is recorded and must not
		// change through another eleven seconds.
		int page = pager.getCurrentItem();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		assertEquals("autoplay stops off the window", page, pager.getCurrentItem());
	}

	/** The row view at this list position (0 is the refresh header, 1 the gallery holder). */
	private static View shown(CustomListView list, int position) {
		// getChildAt only indexes laid-out children, so the first visible position is subtracted
		// to map an adapter position to its view.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private CustomListView newsList() {
		// Key 1 of listViews is the news page; other keys hold the fragment's other pager pages.
		SparseArray<CustomListView> lists = ReflectionHelpers.getField(tab, "listViews");
		return lists.get(1);
	}

	private static List<NewsInfoBean> rows(CustomListView list) {
		return ((CommonNewsListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).getNewsInfoList();
	}

	/**
	 * Each step is an action and a y position at x 100: down at 10, moves to 300 and 600, up at
	 * 600. The events go straight to the list's onTouchEvent and are recycled after use.
	 */
	private static void pull(CustomListView list) {
		for (int[] step : new int[][] { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 300 }, { MotionEvent.ACTION_MOVE, 600 }, { MotionEvent.ACTION_UP, 600 } }) {
			long now = SystemClock.uptimeMillis();
			MotionEvent ev = MotionEvent.obtain(now, now, step[0], 100, step[1], 0);
			list.onTouchEvent(ev);
			ev.recycle();
		}
	}
}
