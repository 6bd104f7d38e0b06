/*
 * Starts the backend, opens the subject list, checks that the list shows four subjects and hides
 * the tips view, then taps one row and checks that the subject page opens with that subject's ID.
 */
package com.evvovik.sycircle.activity;

import android.content.Intent;
import android.view.View;

import com.evvovik.sycircle.AppTestSupport;
import com.evvovik.sycircle.R;
import com.evvovik.sycircle.view.CustomListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SubjectListActivityTest {

	@Test
	public void startedItListsSubjectsAndOpensOne() throws Exception {
		AppTestSupport.start();
		SubjectListActivity activity = Robolectric.buildActivity(SubjectListActivity.class).setup().get();
		AppTestSupport.settle(1000);
		CustomListView list = (CustomListView) activity.findViewById(R.id.customListView);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.tipsView).getVisibility());
		// The adapter count includes the list's header and footer views, so subtracting both
		// leaves only the subject rows.
		assertEquals(4, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		// Adapter positions count the header views first, so position 2 is not the third subject;
		// the started intent must carry ID 102.
		list.performItemClick(null, 2, 0);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(SubjectContentActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(102, next.getIntExtra("ID", 0));
	}
}
