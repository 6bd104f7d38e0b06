/*
 * Tests the subject screen, opened through a type-2 news row by the shared openRow helper: support
 * and oppose counts, its list of items, voting only once, collecting and sharing.
 */
package com.evvovik.sycircle.activity;

import android.app.Activity;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evvovik.db.EvvovikDB;
import com.evvovik.sycircle.AppTestSupport;
import com.evvovik.sycircle.R;
import com.evvovik.sycircle.bean.NewsInfoBean;
import com.evvovik.sycircle.view.ShareDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SubjectContentActivityTest {
	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = AppTestSupport.start();
	}

	/** Opens a subject from its news row (type 2), as the lists do. */
	private SubjectContentActivity open(int id) throws Exception {
		return NewsContentActivityTest.openRow(SubjectContentActivity.class, id, 2);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheSubjectAndVotesOnce() throws Exception {
		SubjectContentActivity activity = open(102);
		assertEquals("12赞", text(activity, R.id.tv_support));
		assertEquals("2踩", text(activity, R.id.tv_oppose));
		ListView lv = (ListView) activity.findViewById(R.id.lv);
		// The list adapter wraps the header views, so the item count comes from the wrapped
		// adapter; subject 102 has 2 items.
		assertEquals(2, ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount());
		// With the count taken first, received(5).get(votes) is the support request.
		int votes = server.count(5);
		activity.findViewById(R.id.tv_support).performClick();
		AppTestSupport.settle(500);
		assertEquals("已赞", ShadowToast.getTextOfLatestToast());
		assertEquals("13赞", text(activity, R.id.tv_support));
		// The vote is stored under id 102 and type 2.
		assertEquals(1, EvvovikDB.getInstance().getSupport(102, 2));
		Map<String, String> sent = server.received(5).get(votes);
		assertEquals("102", sent.get("id"));
		assertEquals("1", sent.get("support"));
		assertEquals("2", sent.get("type"));
		// Opposing after supporting is refused: the count stays "2踩" and no second vote request is
		// sent.
		activity.findViewById(R.id.tv_oppose).performClick();
		AppTestSupport.settle(500);
		assertEquals("您已经赞过了", ShadowToast.getTextOfLatestToast());
		assertEquals("2踩", text(activity, R.id.tv_oppose));
		assertEquals(votes + 1, server.count(5));
	}

	@Test
	public void collectAndShare() throws Exception {
		NewsInfoBean news = new NewsInfoBean();
		news.setId(103);
		// A news bean with the same id is collected first without a type; the subject must still
		// be stored under type 2.
		EvvovikDB.getInstance().collectNews(news);
		SubjectContentActivity activity = open(103);
		activity.findViewById(R.id.collectBtnFL).performClick();
		AppTestSupport.settle(100);
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		assertTrue(EvvovikDB.getInstance().hasCollection(103, 2));
		activity.findViewById(R.id.shareBtnFL).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}
}
