/*
 * Drives the comment list screen under Robolectric against the local backend and comment SDK, and
 * reaches it the way a user does. Each test logs in to the comment service, opens an article, taps
 * its comment bar and builds the list screen from the intent that tap started. The helpers share
 * the activity and list fields that open sets, so open must run before post, tapRow or rowText.
 * Rows are read only after a forced layout, because a ListView built this way has no child views
 * until it is measured and laid out.
 */
package com.evvovik.sycircle.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evvovik.sycircle.AppTestSupport;
import com.evvovik.sycircle.R;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewsCommentListActivityTest {
	/**
	 * Backend started for each test; its count and received give the requests the screen sent
	 * under each number.
	 */
	private BackendServer server;
	private NewsCommentListActivity activity;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		server = AppTestSupport.start();
	}

	/** Opens the comment list of an article from the article's comment bar, as a user does. */
	private void open(int articleId) throws Exception {
		// The login name is built from the article id, e.g. article 12 gives "tarticle-list12".
		AppTestSupport.cyanLogin("tarticle-list" + articleId);
		NewsContentActivity article = NewsContentActivityTest.open(articleId);
		article.findViewById(R.id.commentOpContainerRL).performClick();
		// The tap only records an intent and Robolectric does not launch it, so the next screen is
		// built here from that intent.
		Intent intent = shadowOf(article).getNextStartedActivity();
		activity = Robolectric.buildActivity(NewsCommentListActivity.class, intent).setup().get();
		// Settling after setup lets the list's first load finish before the list view is looked up
		// and read.
		AppTestSupport.settle(300);
		list = (ListView) activity.findViewById(R.id.customListView);
	}

	private void post(String text) throws Exception {
		((EditText) activity.findViewById(R.id.commentET)).setText(text);
		activity.findViewById(R.id.sendCommentBTN).performClick();
		AppTestSupport.settle(300);
	}

	/** Taps comment row k (from 1) and then a button of the popup that opens. */
	private void tapRow(int k, int popupButton) throws Exception {
		layout();
		// performItemClick needs a laid-out child, which is why layout runs first; k is passed as
		// the view index, the position and the id.
		list.performItemClick(list.getChildAt(k), k, k);
		// The popup is not part of the activity's views, so it is taken from the application
		// shadow as the latest popup window shown.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(popupButton).performClick();
		AppTestSupport.settle(300);
	}

	private void layout() {
		// Exact 480x800 specs give the list a screen-sized area, so the first rows exist as
		// children for getChildAt.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
	}

	private String rowText(int k, int id) {
		layout();
		return ((TextView) list.getChildAt(k).findViewById(id)).getText().toString();
	}

	@Test
	public void readPostAndReply() throws Exception {
		open(12);
		// The title counts every comment on the topic, so it moves from 0 to 1 to 2 as comments
		// are posted.
		assertEquals("共0条评论", ((TextView) activity.findViewById(R.id.titleTV)).getText().toString());
		post("第一条评论");
		assertEquals("共1条评论", ((TextView) activity.findViewById(R.id.titleTV)).getText().toString());
		tapRow(1, R.id.commentPopupReplyBTN);
		assertEquals("回复 tester", ((EditText) activity.findViewById(R.id.commentET)).getHint().toString());
		post("我同意");
		assertEquals("共2条评论", ((TextView) activity.findViewById(R.id.titleTV)).getText().toString());
		// The newest comment is at row 1, and a reply shows the quoted parent comment in
		// otherInfoTV.
		assertEquals("我同意", rowText(1, R.id.contentTV));
		assertTrue(rowText(1, R.id.otherInfoTV).contains("第一条评论"));
		post("另起一条");
		assertEquals("另起一条", rowText(1, R.id.contentTV));
		// The next plain post must not carry the reply target again, so its row hides otherInfoTV.
		assertEquals("a reply is sent once", View.GONE, list.getChildAt(1).findViewById(R.id.otherInfoTV).getVisibility());
	}

	@Test
	public void dingAndReport() throws Exception {
		open(13);
		post("广告内容");
		tapRow(1, R.id.commentPopupDingBTN);
		assertEquals("1", rowText(1, R.id.dingTV));
		// The count is taken before the report, so received(28).get(reports) is the first request
		// the report sends, whatever came earlier in the run.
		int reports = server.count(28);
		tapRow(1, R.id.commentPopupReportBTN);
		// The report tap opens a dialog; the grounds are chosen by finding their text inside its
		// decor view.
		View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		AppTestSupport.findText(sheet, "人身攻击").performClick();
		AppTestSupport.settle(500);
		assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
		Map<String, String> sent = server.received(28).get(reports);
		assertEquals("广告内容", sent.get("content"));
		assertEquals("人身攻击", sent.get("grounds"));
		assertEquals("青年学者沙龙回顾", sent.get("title"));
	}

	/** The first load fails (its topic is not there yet); a comment posted later fills the list. */
	@Test
	public void postAfterAFailedFirstLoadFillsTheList() throws Exception {
		AppTestSupport.cyanLogin("tlist-late");
		// A one-element array lets the anonymous listener hand the topic id back to the test
		// method.
		final long[] topic = new long[1];
		CyanRequestListener<TopicLoadResp> keep = new CyanRequestListener<TopicLoadResp>() {
			public void onRequestSucceeded(TopicLoadResp data) {
				topic[0] = data.topic_id;
			}

			public void onRequestFailed(CyanException e) {
			}
		};
		CyanSdk cyan = CyanSdk.getInstance(null);
		cyan.loadTopic("tlist-probe", null, null, null, 0, 0, null, 1, 0, keep);
		// Settling lets the probe's callback run before topic[0] is read.
		AppTestSupport.settle(0);
		// The screen is opened on the probe's id plus one, e.g. probe id 40 gives 41, so its first
		// load finds no topic.
		Intent intent = new Intent().putExtra(NewsCommentListActivity.INTENT_KEY_TOPIC_ID, topic[0] + 1);
		activity = Robolectric.buildActivity(NewsCommentListActivity.class, intent).setup().get();
		AppTestSupport.settle(300);
		// This topic is loaded only after the screen's failed first load, so the post below must
		// fill the list by itself.
		cyan.loadTopic("tlist-late", null, null, null, 0, 0, null, 1, 0, keep);
		list = (ListView) activity.findViewById(R.id.customListView);
		post("迟到的评论");
		assertEquals("迟到的评论", rowText(1, R.id.contentTV));
	}
}
