/*
 * Tests MySubscribeActivity with one subscription stored locally. Opening it must send one request
 * 7 to the server, and the row must show the stored name and the latest article title from the
 * reply. Tapping the row opens SubscribeDetailActivity with the source id, and the add button
 * opens SubscribeManageActivity.
 */
package com.evvovik.sycircle.activity;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.evvovik.db.SubscribeDB;
import com.evvovik.sycircle.AppTestSupport;
import com.evvovik.sycircle.R;
import com.evvovik.sycircle.bean.SubscribeInfoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** My subscriptions: started by nothing in the tree, it must work when started. */
@RunWith(RobolectricTestRunner.class)
public class MySubscribeActivityTest {

	private static SubscribeInfoBean source(int id, String name) {
		SubscribeInfoBean s = new SubscribeInfoBean();
		s.setId(id);
		s.setName(name);
		return s;
	}

	@Test
	public void listsStoredSourcesWithTheirLatestArticleAndOpensThem() throws Exception {
		BackendServer server = AppTestSupport.start();
		SubscribeDB.getInstance().addBatchSubscribe(Arrays.asList(source(5, "城市日报")));
		// Counted before the activity is built, because the server's counters are shared across
		// tests in the JVM.
		int refreshes = server.count(7);
		MySubscribeActivity activity = Robolectric.buildActivity(MySubscribeActivity.class, new Intent()).setup().get();
		AppTestSupport.settle(1000);
		assertEquals(refreshes + 1, server.count(7));
		ListView list = (ListView) activity.findViewById(R.id.listView);
		// Child 1 holds the source's row; its latest title comes from the server's reply, since
		// the stored bean has only an id and a name.
		assertEquals("城市日报", ((TextView) list.getChildAt(1).findViewById(R.id.nameTV)).getText().toString());
		assertEquals("今日天气晴好", ((TextView) list.getChildAt(1).findViewById(R.id.lastNewsTitleTV)).getText().toString());
		list.performItemClick(list.getChildAt(1), 1, 0);
		assertEquals(5, shadowOf(activity).getNextStartedActivity().getIntExtra(SubscribeDetailActivity.INTENT_KEY_SUB_ID, -1));
		activity.findViewById(R.id.addSubscribeFL).performClick();
		assertEquals(SubscribeManageActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
