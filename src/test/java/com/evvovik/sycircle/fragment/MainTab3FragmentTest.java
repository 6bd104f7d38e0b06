/*
 * Opens the discover tab of MainActivity and checks that the backend's groups appear as one view
 * per group style, in order, and that tapping an item opens CommonContentActivity with the item's
 * URL. A second test fetches the discover reply itself and closes the screen. It then hands the
 * reply to the fragment's handleData, which must not fail on the destroyed screen.
 */
package com.evvovik.sycircle.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.ds.net.DsRequest;
import com.evvovik.sycircle.AppTestSupport;
import com.evvovik.sycircle.MainActivity;
import com.evvovik.sycircle.R;
import com.evvovik.sycircle.activity.CommonContentActivity;
import com.evvovik.sycircle.view.DiscoverGroupStyle1View;
import com.evvovik.sycircle.view.DiscoverGroupStyle2View;
import com.evvovik.sycircle.view.DiscoverGroupStyle3View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The discover tab: one block per group style, items open the in-app web page. */
@RunWith(RobolectricTestRunner.class)
public class MainTab3FragmentTest {

	@Test
	public void showsTheGroupsAndOpensAnItem() throws Exception {
		AppTestSupport.start();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tab3RB).performClick();
		AppTestSupport.settle(1500);
		View tab = main.getSupportFragmentManager().findFragmentByTag(String.valueOf(R.id.tab3RB)).getView();
		LinearLayout groups = tab.findViewById(R.id.containerLL);
		// The fixture holds three groups, and each must become the view class of its style, in the
		// fixture's order.
		assertEquals(3, groups.getChildCount());
		assertTrue(groups.getChildAt(0) instanceof DiscoverGroupStyle1View);
		assertTrue(groups.getChildAt(1) instanceof DiscoverGroupStyle2View);
		assertTrue(groups.getChildAt(2) instanceof DiscoverGroupStyle3View);
		assertEquals(View.VISIBLE, AppTestSupport.findText(groups.getChildAt(0), "了解本应用。").getVisibility());

		// The matched text view may not handle clicks itself, so the loop climbs its parents to
		// the nearest view that has a click listener.
		View item = AppTestSupport.findText(groups.getChildAt(2), "学者名录");
		while (!item.hasOnClickListeners()) {
			item = (View) item.getParent();
		}
		item.performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(CommonContentActivity.class.getName(), next.getComponent().getClassName());
		// Only the path suffix is compared, so the check does not depend on the configured host.
		assertTrue(next.getStringExtra(CommonContentActivity.INTENT_KEY_URL).endsWith("/page/scholars"));
	}

	@Test
	public void aReplyAfterTheScreenClosedIsDropped() throws Exception {
		AppTestSupport.start();
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
		screen.get().findViewById(R.id.tab3RB).performClick();
		AppTestSupport.settle(1000);
		MainTab3Fragment tab = (MainTab3Fragment) screen.get().getSupportFragmentManager().findFragmentByTag(String.valueOf(R.id.tab3RB));
		// The code 19 reply is fetched directly, so it can be delivered after the screen is gone.
		Object reply = AppTestSupport.fetch(new DsRequest(19));
		screen.pause().stop().destroy();
		// The test passes if this late delivery and the settle after it throw nothing.
		tab.handleData(null, reply, false);
		AppTestSupport.settle(100);
	}
}
