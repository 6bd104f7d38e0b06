/*
 * Builds a three-page ViewPager with bare views, attaches a TopTabIndicatorView and registers on
 * the indicator a listener that records each callback as text. It then checks that a selection
 * made on the pager, and scroll events handed to the indicator, reach that listener. Only the
 * recorded strings are asserted, so the order of events matters.
 */
package com.evvovik.sycircle.view;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The indicator takes the pager's page events and passes them on (tabs and lazy loading need them). */
@RunWith(RobolectricTestRunner.class)
public class TopTabIndicatorViewTest {

	@Test
	public void passesPageEventsOn() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ViewPager pager = new ViewPager(activity);
		// Each page is a plain View added to the pager and is its own key object, so
		// isViewFromObject is an identity check.
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return 3;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View v = new View(container.getContext());
				container.addView(v);
				return v;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		TopTabIndicatorView indicator = new TopTabIndicatorView(activity, null);
		indicator.setViewPager(pager);
		final List<String> events = new ArrayList<String>();
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				events.add("scrolled " + position);
			}

			@Override
			public void onPageSelected(int position) {
				events.add("selected " + position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				events.add("state " + state);
			}
		});

		// Selecting on the pager itself; the first recorded event is expected to be this
		// selection.
		pager.setCurrentItem(2);
		assertEquals("selected 2", events.get(0));
		// Called on the indicator as the pager would call it; the last two recorded events must be
		// these. SCROLL_STATE_IDLE is 0, hence "state 0".
		indicator.onPageScrolled(1, 0.5f, 240);
		indicator.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
		assertEquals("scrolled 1", events.get(events.size() - 2));
		assertEquals("state 0", events.get(events.size() - 1));
	}
}
