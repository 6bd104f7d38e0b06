/*
 * Checks that MainActivity's bottom tabs keep their fragments. Opening the activity must add
 * exactly one to the server's count under 1. Switching tabs must hide and show the same fragment
 * instances found by tag, and going back to the first tab must send no new request. The test also
 * reads the launch mode of MainActivity from the package manager.
 */
package com.evvovik.sycircle;

import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import com.evvovik.sycircle.fragment.MainTab1Fragment;
import com.evvovik.sycircle.fragment.MainTab4Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void tabSwitchingKeepsEachFragment() throws Exception {
		BackendServer server = AppTestSupport.start();
		// Counts are taken before and after because the server is shared by the whole JVM and
		// earlier tests have already added to them.
		int before = server.count(1);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppTestSupport.settle(1000);
		int newsRequests = server.count(1);
		assertEquals("one news tab, one first-page request", before + 1, newsRequests);
		assertEquals(1, ((ViewGroup) main.findViewById(R.id.topTabContentFL)).getChildCount());
		Fragment news = tab(main, R.id.tab1RB);
		assertTrue(news instanceof MainTab1Fragment);
		main.findViewById(R.id.tab4RB).performClick();
		AppTestSupport.settle(500);
		Fragment mine = tab(main, R.id.tab4RB);
		assertTrue(mine instanceof MainTab4Fragment);
		assertTrue(news.isHidden());
		main.findViewById(R.id.tab1RB).performClick();
		AppTestSupport.settle(500);
		assertSame(news, tab(main, R.id.tab1RB));
		assertFalse(news.isHidden());
		assertTrue(mine.isHidden());
		assertEquals(newsRequests, server.count(1));
		ActivityInfo info = main.getPackageManager().getActivityInfo(new ComponentName(main, MainActivity.class), 0);
		assertEquals("started again, the one instance is reused", ActivityInfo.LAUNCH_SINGLE_TASK, info.launchMode);
	}

	/**
	 * Looks fragments up by the tab button's id as a string, the tag this test expects the
	 * activity to use; returns null for a tab that was never opened.
	 */
	private static Fragment tab(MainActivity main, int id) {
		return main.getSupportFragmentManager().findFragmentByTag(String.valueOf(id));
	}
}
