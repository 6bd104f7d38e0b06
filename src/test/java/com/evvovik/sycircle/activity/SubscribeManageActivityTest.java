/*
 * Opens the subscription manager with an empty intent and checks its category tabs and source rows
 * against the backend fixture. A source can be subscribed and unsubscribed straight from its row.
 * A tapped row opens that source's detail page. Rows and taps must follow the tab whose list is on
 * screen while a category load is still running. The setUp step waits for the first category load
 * and caches the list and the tab container for the tests.
 */
package com.evvovik.sycircle.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evvovik.db.SubscribeDB;
import com.evvovik.sycircle.AppTestSupport;
import com.evvovik.sycircle.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The subscription manager, opened from My subscriptions. */
@RunWith(RobolectricTestRunner.class)
public class SubscribeManageActivityTest {
	private BackendServer server;
	private SubscribeManageActivity activity;
	private ListView list;
	private LinearLayout tabs;

	@Before
	public void setUp() throws Exception {
		server = AppTestSupport.start();
		activity = Robolectric.buildActivity(SubscribeManageActivity.class, new Intent()).setup().get();
		AppTestSupport.settle(1500);
		list = (ListView) activity.findViewById(R.id.listView);
		tabs = (LinearLayout) activity.findViewById(R.id.leftTabContainerLL);
	}

	/**
	 * getChildAt indexes the children laid out on screen, not adapter positions, so row 0 is the
	 * first visible row and is only right while the list is unscrolled.
	 */
	private String rowName(int row) {
		return ((TextView) list.getChildAt(row).findViewById(R.id.nameTV)).getText().toString();
	}

	@Test
	public void subscribesAndUnsubscribesFromTheFirstCategory() throws Exception {
		assertEquals(4, tabs.getChildCount());
		assertEquals("行业观察", rowName(0));
		// The category list requested on open, code 9, must have asked for category id "1".
		assertEquals("1", server.received(9).get(server.count(9) - 1).get("id"));
		// The row's own sub and unsub buttons are looked up again after each click, because the
		// row view may be rebound when the state changes.
		list.getChildAt(0).findViewById(R.id.subBTN).performClick();
		AppTestSupport.settle(800);
		assertTrue(SubscribeDB.getInstance().hasSubscribe(1));
		// A single book request carries both the source id and the isbook flag.
		Map<String, String> book = server.received(12).get(server.count(12) - 1);
		assertEquals("1", book.get("id"));
		assertEquals("1", book.get("isbook"));
		assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.unsubBTN).getVisibility());
		list.getChildAt(0).findViewById(R.id.unsubBTN).performClick();
		AppTestSupport.settle(800);
		assertFalse(SubscribeDB.getInstance().hasSubscribe(1));
		assertEquals("0", server.received(12).get(server.count(12) - 1).get("isbook"));
		assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.subBTN).getVisibility());
	}

	@Test
	public void anotherCategoryListsItsSourcesAndOpensOne() throws Exception {
		// Tab child 3 selects a category whose first source differs from the default one.
		tabs.getChildAt(3).performClick();
		AppTestSupport.settle(800);
		assertEquals("城市日报", rowName(0));
		// Adapter position 1 and row id 1 point at the second source, whose detail intent must
		// carry id 6 under INTENT_KEY_SUB_ID.
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertEquals(6, shadowOf(activity).getNextStartedActivity().getIntExtra(SubscribeDetailActivity.INTENT_KEY_SUB_ID, -1));
	}

	@Test
	public void listAndTapsFollowTheTabShownWhileLoadsRun() throws Exception {
		// No settle follows this tab tap, so its load is still pending. The item tap must resolve
		// against the rows still on screen, whose first source has id 1, and not against data of
		// the tab being loaded.
		tabs.getChildAt(2).performClick();
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals(1, shadowOf(activity).getNextStartedActivity().getIntExtra(SubscribeDetailActivity.INTENT_KEY_SUB_ID, -1));
		// After the later tab finishes loading, the list must show only that category's two
		// sources and no leftover from the pending load.
		tabs.getChildAt(1).performClick();
		AppTestSupport.settle(800);
		assertEquals("行业观察", rowName(0));
		assertEquals(2, list.getAdapter().getCount());
	}
}
