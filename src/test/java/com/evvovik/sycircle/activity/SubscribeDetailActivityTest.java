/*
 * Opens a subscription source's page for a given source id and exercises it against the test
 * backend. One test checks the name and description, then drives paging at the list bottom. The
 * other toggles the subscription on and off. For each toggle it checks the local SubscribeDB, the
 * isbook value sent to the server and which of the two buttons is visible.
 */
package com.evvovik.sycircle.activity;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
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
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A subscription source's page, as ActivityNavigation.toSubscribeDetail opens it. */
@RunWith(RobolectricTestRunner.class)
public class SubscribeDetailActivityTest {
	private BackendServer server;
	private SubscribeDetailActivity activity;

	@Before
	public void setUp() throws Exception {
		server = AppTestSupport.start();
	}

	/**
	 * Builds the activity from an explicit intent so the "sub_id" extra is present during
	 * onCreate, then gives the first load time to finish before any assert reads the views.
	 */
	private void open(int subId) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubscribeDetailActivity.class);
		intent.putExtra("sub_id", subId);
		activity = Robolectric.buildActivity(SubscribeDetailActivity.class, intent).setup().get();
		AppTestSupport.settle(1000);
	}

	@Test
	public void showsTheSourceAndLoadsTheNextPageAtTheBottom() throws Exception {
		open(5);
		assertEquals("城市日报", ((TextView) activity.findViewById(R.id.nameTV)).getText().toString());
		assertEquals("本地要闻", ((TextView) activity.findViewById(R.id.descTV)).getText().toString());
		ListView list = (ListView) activity.findViewById(R.id.listview);
		// getCount counts the non-row header and footer views too; the sum separates them from the
		// five source articles of the first page.
		assertEquals(1 + 5 + 1, list.getCount());
		// setSelection alone does not deliver a scroll-state change, so the main looper is idled
		// to lay out the new position and the registered scroll listener is then called with
		// SCROLL_STATE_IDLE, as if the scroll had come to rest at the bottom.
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		AppTestSupport.settle(1000);
		// received(10) holds the parameter maps of every request with code 10 in order, so index
		// count(10) - 1 is the latest one, which must ask for page 2.
		assertEquals("2", server.received(10).get(server.count(10) - 1).get("pagenum"));
		// The total stays at seven: one more article row is counted while one extra view is no
		// longer counted.
		assertEquals(1 + 6, list.getCount());
	}

	@Test
	public void subscribesAndUnsubscribes() throws Exception {
		open(1);
		View sub = activity.findViewById(R.id.subBTN);
		View unsub = activity.findViewById(R.id.unsubBTN);
		// The same button references are reused for both clicks, so the test also proves that the
		// activity swaps visibility on these views rather than replacing them.
		sub.performClick();
		AppTestSupport.settle(800);
		assertTrue(SubscribeDB.getInstance().hasSubscribe(1));
		// The isbook parameter of the latest code 12 request is "1" for subscribe and "0" for
		// unsubscribe.
		assertEquals("1", server.received(12).get(server.count(12) - 1).get("isbook"));
		assertEquals(View.VISIBLE, unsub.getVisibility());
		unsub.performClick();
		AppTestSupport.settle(800);
		assertFalse(SubscribeDB.getInstance().hasSubscribe(1));
		assertEquals("0", server.received(12).get(server.count(12) - 1).get("isbook"));
		assertEquals(View.VISIBLE, sub.getVisibility());
	}
}
