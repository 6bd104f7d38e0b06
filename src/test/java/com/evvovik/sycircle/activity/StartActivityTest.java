/*
 * Tests the launch screen: a first run fetches recommended subscriptions, stores them and goes on
 * to the main screen, while a later run shows the cover kept from the last launch and opens its
 * article when tapped. The long settles give the screen time to move on by itself, and
 * getNextStartedActivity then shows which screen, if any, it started.
 */
package com.evvovik.sycircle.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.evvovik.db.SubscribeDB;
import com.evvovik.sycircle.AppTestSupport;
import com.evvovik.sycircle.MainActivity;
import com.evvovik.sycircle.R;
import com.evvovik.sycircle.bean.SubscribeInfoBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = AppTestSupport.start();
	}

	@Test
	public void firstRunAddsRecommendedSubscriptionsThenOpensMain() throws Exception {
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		AppTestSupport.settle(4000);
		// The last request under 9 must carry id "-10".
		assertEquals("-10", server.received(9).get(server.count(9) - 1).get("id"));
		List<String> names = new ArrayList<String>();
		for (SubscribeInfoBean sub : SubscribeDB.getInstance().getMySubscribeInfoList()) {
			names.add(sub.getName());
		}
		assertTrue(names.containsAll(Arrays.asList("行业观察", "学术前沿", "城市日报")));
		// Exactly three subscriptions, so none were stored twice.
		assertEquals(3, names.size());
		assertEquals(MainActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
		assertTrue(start.isFinishing());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void coverKeptFromLastLaunchOpensItsTargetWithoutNewRecommendations() throws Exception {
		StartActivity first = Robolectric.buildActivity(StartActivity.class).setup().get();
		AppTestSupport.settle(4000);
		// getNextStartedActivity also takes that intent off the queue, so later checks see only
		// new ones.
		assertNotNull(shadowOf(first).getNextStartedActivity());
		// Counted after the first run; the same count at the end shows the second launch asked for
		// no recommendations.
		int recommends = server.count(9);
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		AppTestSupport.settle(500);
		ImageView iv = (ImageView) start.findViewById(R.id.iv);
		assertEquals("the server's cover, read from disk", 64, ((BitmapDrawable) iv.getDrawable()).getBitmap().getWidth());
		iv.performClick();
		Intent next = shadowOf(start).getNextStartedActivity();
		assertEquals(NewsContentActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("curNewsInfoId", 0));
		AppTestSupport.settle(4000);
		// No intent after the wait shows the cover tap kept the screen from also opening the main
		// screen.
		assertNull(shadowOf(start).getNextStartedActivity());
		assertEquals(recommends, server.count(9));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aTappedCoverOpensOnlyItsTargetAlsoWhileItsImageDownloads() throws Exception {
		// Clearing the disk cache makes the first launch download the cover.
		ImageLoader.getInstance().getDiskCache().clear();
		StartActivity first = Robolectric.buildActivity(StartActivity.class).setup().get();
		AppTestSupport.settle(1000);
		first.findViewById(R.id.iv).performClick(); // the cover just downloaded and shown
		assertEquals(NewsContentActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
		ImageLoader.getInstance().getDiskCache().clear();
		// With the loader paused, the second launch's cover is tapped before its image loads, and
		// the tap must still open the article.
		ImageLoader.getInstance().pause(); // a slow download
		StartActivity again = Robolectric.buildActivity(StartActivity.class).setup().get();
		again.findViewById(R.id.iv).performClick(); // the kept cover, its image not yet downloaded again
		ImageLoader.getInstance().resume();
		assertEquals(NewsContentActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
		AppTestSupport.settle(4000);
		assertNull(shadowOf(again).getNextStartedActivity());
	}
}
