/*
 * Checks that each page of the top-news pager loads its own period once, on its first visit, and
 * that each reply lands on the page that asked for it. The pages' lists are read by reflection
 * from the activity's listViews, keyed by page index. The first title of each list is then
 * compared with the fixture. Code 2 requests are counted and inspected so that revisits cannot
 * trigger extra loads.
 */
package com.evvovik.sycircle.activity;

import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.widget.HeaderViewListAdapter;

import com.ds.net.ProtocolConfiguration;
import com.evvovik.sycircle.AppTestSupport;
import com.evvovik.sycircle.R;
import com.evvovik.sycircle.adapter.CommonNewsListAdapter;
import com.evvovik.sycircle.view.CustomListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TopNewsActivityTest {

	@Test
	public void eachTabLoadsItsPeriodOnFirstVisit() throws Exception {
		BackendServer server = AppTestSupport.start();
		// Taken before the activity starts, so only requests made by this activity are counted.
		int before = server.count(2);
		TopNewsActivity activity = Robolectric.buildActivity(TopNewsActivity.class).setup().get();
		AppTestSupport.settle(1000);
		assertEquals("地铁新线开通", firstTitle(activity, 0));
		ViewPager pager = (ViewPager) activity.findViewById(R.id.mViewPager);
		pager.setCurrentItem(1);
		AppTestSupport.settle(1000);
		assertEquals("研究团队发表重要成果", firstTitle(activity, 1));
		pager.setCurrentItem(2);
		AppTestSupport.settle(1000);
		// Returning to page 0 must not load again: the request count below stays at three.
		pager.setCurrentItem(0);
		AppTestSupport.settle(500);
		// Page 2's first title matches page 1's in the fixture, so this only proves that page 2
		// holds data.
		assertEquals("研究团队发表重要成果", firstTitle(activity, 2));
		assertEquals(before + 3, server.count(2));
		for (int i = 0; i < 3; i++) {
			// The three requests go out in page order with type "1", "2" and "3".
			assertEquals(String.valueOf(i + 1), server.received(2).get(before + i).get("type"));
		}
	}

	@Test
	public void aRefreshFillsAFailedPageAndResultsStayOnTheirPage() throws Exception {
		BackendServer server = AppTestSupport.start();
		ProtocolConfiguration.host = "http://127.0.0.1:1/none"; // the first load fails
		TopNewsActivity activity = Robolectric.buildActivity(TopNewsActivity.class).setup().get();
		AppTestSupport.settle(500);
		// The host is restored only after the failed first load, so the refresh below is the first
		// request that can succeed.
		ProtocolConfiguration.host = server.host();
		// The refresh listener is taken by reflection and called directly instead of simulating a
		// pull gesture.
		SparseArray<CustomListView> lists = ReflectionHelpers.getField(activity, "listViews");
		((CustomListView.OnRefreshListener) ReflectionHelpers.getField(lists.get(0), "refreshListener")).onRefresh();
		((ViewPager) activity.findViewById(R.id.mViewPager)).setCurrentItem(1);
		AppTestSupport.settle(1000);
		assertEquals("地铁新线开通", firstTitle(activity, 0));
		assertEquals("研究团队发表重要成果", firstTitle(activity, 1));
	}

	/**
	 * Unwraps the HeaderViewListAdapter to reach the CommonNewsListAdapter's data list; get(0)
	 * throws if the page has no rows yet.
	 */
	private static String firstTitle(TopNewsActivity activity, int page) {
		SparseArray<CustomListView> lists = ReflectionHelpers.getField(activity, "listViews");
		HeaderViewListAdapter rows = (HeaderViewListAdapter) lists.get(page).getAdapter();
		return ((CommonNewsListAdapter) rows.getWrappedAdapter()).getNewsInfoList().get(0).getTitle();
	}
}
