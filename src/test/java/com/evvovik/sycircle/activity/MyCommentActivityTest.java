/*
 * Checks the comment list reached from the fourth tab. After a Cyan login and one comment on
 * article 14 through NewsContentActivityTest's helpers, the tab's comment entry starts
 * MyCommentActivity. That list must show the comment with its article title and open the article
 * when tapped.
 */
package com.evvovik.sycircle.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evvovik.sycircle.AppTestSupport;
import com.evvovik.sycircle.MainActivity;
import com.evvovik.sycircle.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyCommentActivityTest {

	@Before
	public void setUp() throws Exception {
		AppTestSupport.start();
	}

	@Test
	public void listsMyCommentsAndOpensTheirArticle() throws Exception {
		AppTestSupport.cyanLogin("tarticle-mine");
		NewsContentActivityTest.comment(NewsContentActivityTest.open(14), "我的看法");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tab4RB).performClick();
		AppTestSupport.settle(300);
		main.findViewById(R.id.commentItemContainerRL).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		MyCommentActivity activity = Robolectric.buildActivity(MyCommentActivity.class, intent).setup().get();
		AppTestSupport.settle(300);
		ListView list = (ListView) activity.findViewById(R.id.customListView);
		// The list is measured and laid out at 480 by 800 by hand so it creates row views; the
		// test reads child 1 as the row holding this comment.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		View row = list.getChildAt(1);
		assertEquals("我的看法", ((TextView) row.findViewById(R.id.contentTV)).getText().toString());
		assertEquals("论文写作培训班结业", ((TextView) row.findViewById(R.id.otherInfoTV)).getText().toString());
		// Position 1 matches the row's place among the list's children; the started intent must
		// carry article id 14 under CURR_NEWS_INFO_ID.
		list.performItemClick(row, 1, 1);
		Intent article = shadowOf(activity).getNextStartedActivity();
		assertEquals(NewsContentActivity.class.getName(), article.getComponent().getClassName());
		assertEquals(14, article.getIntExtra(NewsContentActivity.CURR_NEWS_INFO_ID, -1));
	}
}
