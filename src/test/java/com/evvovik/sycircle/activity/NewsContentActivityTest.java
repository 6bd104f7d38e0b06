/*
 * Tests the article screen and provides helpers that the other screen tests reuse to reach an
 * article as a user would. openRow builds a bare host activity, binds a NewsItemView row to a
 * bean, taps it and builds whatever screen the row's intent names; open is the type-0 case. html
 * reads the HTML last loaded into the article WebView, bridge calls a method on the object
 * registered as "android" for the page's script, and comment fills and sends the comment bar. The
 * tests use the backend's per-number request counts to find what each action sent.
 */
package com.evvovik.sycircle.activity;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.evvovik.db.EvvovikDB;
import com.evvovik.db.SubscribeDB;
import com.evvovik.db.SynchDB;
import com.evvovik.sycircle.AppTestSupport;
import com.evvovik.sycircle.R;
import com.evvovik.sycircle.bean.NewsInfoBean;
import com.evvovik.sycircle.bean.SubscribeInfoBean;
import com.evvovik.sycircle.view.NewsItemView;
import com.evvovik.sycircle.view.ShareDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.Map;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewsContentActivityTest {
	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = AppTestSupport.start();
	}

	/** Opens article id from a news row, as the lists do, and waits for its page. */
	static NewsContentActivity open(int id) throws Exception {
		return openRow(NewsContentActivity.class, id, 0);
	}

	/** Taps a news row of the given type and builds the screen it starts. */
	static <T extends Activity> T openRow(Class<T> screen, int id, int type) throws Exception {
		// The bare activity only hosts the row and records the intent its click starts.
		Activity list = Robolectric.buildActivity(Activity.class).setup().get();
		NewsItemView row = new NewsItemView(list);
		NewsInfoBean bean = new NewsInfoBean();
		bean.setId(id);
		bean.setType(type);
		bean.setTitle("row");
		// The bean is bound before the click so the started intent carries its id and type.
		row.refreshData(bean);
		row.performClick();
		Intent intent = shadowOf(list).getNextStartedActivity();
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		// Settling for 1000 lets the page finish loading before callers read html or call the
		// bridge.
		AppTestSupport.settle(1000);
		return activity;
	}

	static String html(Activity activity) {
		// The page is loaded as a string with a base URL, so the latest such call is read; after a
		// reload this returns the new page.
		return shadowOf((WebView) activity.findViewById(R.id.news_content_webView)).getLastLoadDataWithBaseURL().data;
	}

	/** Calls a method of the object the screen registers as "android" for the page's script. */
	static Object bridge(Activity activity, String method, Object... args) throws Exception {
		Object bridge = shadowOf((WebView) activity.findViewById(R.id.news_content_webView)).getJavascriptInterface("android");
		// Methods are matched by name only and the first public match is used, so overloads are
		// not told apart and args must fit that method.
		for (Method m : bridge.getClass().getMethods()) {
			if (m.getName().equals(method)) {
				// WebView exposes only methods annotated with JavascriptInterface to page script,
				// so a method without it would be unreachable from the page.
				assertTrue(method + " is visible to the page", m.isAnnotationPresent(JavascriptInterface.class));
				// setAccessible lets a public method on a class that is not itself public be
				// invoked by reflection.
				m.setAccessible(true);
				return m.invoke(bridge, args);
			}
		}
		throw new NoSuchMethodException(method);
	}

	/** Writes a comment in the article's comment bar and sends it. */
	static void comment(Activity activity, String text) throws Exception {
		// The guide text is tapped before the box is filled, following the user's steps.
		activity.findViewById(R.id.commentGuideTV).performClick();
		((EditText) activity.findViewById(R.id.commentET)).setText(text);
		activity.findViewById(R.id.sendCommentBTN).performClick();
		AppTestSupport.settle(300);
	}

	@Test
	public void pageShowsTitleBodyVotesRelatedSourceAndCommentCount() throws Exception {
		NewsContentActivity activity = open(1);
		String page = html(activity);
		assertTrue(page.contains("<div class=\"title\">年度行业大会今日开幕</div>"));
		assertTrue(page.contains("行业观察   "));
		assertTrue(page.contains("年度行业大会今天上午开幕"));
		assertTrue(page.contains("<span id='like_text'>35</span>赞"));
		assertTrue(page.contains("<span id='unlike_text'>2</span>踩"));
		assertTrue(page.contains("相关资讯") && page.contains("newsDetail(2);") && page.contains("新版行业标准发布"));
		assertTrue(page.contains("setOrder(\"1\")") && page.contains("./order.png"));
		// The vote section must come before the source card in the page.
		assertTrue(page.indexOf("like_text") < page.indexOf("setOrder"));
		assertEquals("0", ((TextView) activity.findViewById(R.id.commentNumTV)).getText().toString());
		// A related link opens the other article with CRR_NEWS_FLAG set.
		bridge(activity, "newsDetail", "2");
		Intent related = shadowOf(activity).getNextStartedActivity();
		assertEquals(2, related.getIntExtra(NewsContentActivity.CURR_NEWS_INFO_ID, -1));
		assertTrue(related.getBooleanExtra(NewsContentActivity.CRR_NEWS_FLAG, false));
	}

	@Test
	public void collectStoresAndQueuesThenUncollects() throws Exception {
		NewsInfoBean subject = new NewsInfoBean();
		subject.setId(3);
		subject.setType(2);
		// Subject 3 (type 2) is collected first so the test shows collections are keyed by id and
		// type: removing article 3 later leaves the subject.
		EvvovikDB.getInstance().collectNews(subject);
		NewsContentActivity activity = open(3);
		activity.findViewById(R.id.collectBtnFL).performClick();
		AppTestSupport.settle(100);
		assertEquals("收藏成功！请到我的收藏查看", ShadowToast.getTextOfLatestToast());
		assertTrue(EvvovikDB.getInstance().hasCollection(3, 0));
		// Index 0 holds only while the unsynced queue was empty before this collect.
		assertEquals(3, SynchDB.getInstance().getUnSynchCollectionOperationList().get(0).getId());
		activity.findViewById(R.id.collectBtnFL).performClick();
		AppTestSupport.settle(100);
		assertEquals("取消收藏成功！", ShadowToast.getTextOfLatestToast());
		assertFalse(EvvovikDB.getInstance().hasCollection(3, 0));
		assertTrue("a subject with the same id stays", EvvovikDB.getInstance().hasCollection(3, 2));
	}

	@Test
	public void shareOpensTheShareDialog() throws Exception {
		NewsContentActivity activity = open(4);
		activity.findViewById(R.id.shareBtnFL).performClick();
		AppTestSupport.settle(1000);
		assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void commentBoxPostsToTheArticleTopic() throws Exception {
		AppTestSupport.cyanLogin("tarticle-box");
		NewsContentActivity activity = open(5);
		comment(activity, "写得好");
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		assertEquals("1", ((TextView) activity.findViewById(R.id.commentNumTV)).getText().toString());
		activity.findViewById(R.id.commentOpContainerRL).performClick();
		Intent list = shadowOf(activity).getNextStartedActivity();
		assertEquals(NewsCommentListActivity.class.getName(), list.getComponent().getClassName());
		// A positive topic id shows the article's comment topic was resolved by the time the bar
		// was tapped.
		assertTrue(list.getLongExtra(NewsCommentListActivity.INTENT_KEY_TOPIC_ID, -1) > 0);
	}

	/** Issue 9: the source card is on the page and its subscribe call reaches the DB and the server. */
	@Test
	public void sourceCardSubscribes() throws Exception {
		AppTestSupport.login("tarticle-sub");
		NewsContentActivity activity = open(2);
		assertFalse(SubscribeDB.getInstance().hasSubscribe(1));
		assertTrue(html(activity).contains("setOrder(\"1\")"));
		// Both counts are taken before the call, so received(12).get(books) is the first request
		// the subscribe adds.
		int books = server.count(12), uploads = server.count(21);
		bridge(activity, "addOrder", "1");
		AppTestSupport.settle(1000);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("订阅成功"));
		assertTrue(SubscribeDB.getInstance().hasSubscribe(1));
		assertEquals(books + 1, server.count(12));
		assertEquals("1", server.received(12).get(books).get("isbook"));
		assertEquals(uploads + 1, server.count(21));
	}

	/** Issue 9: like stores the vote and sends it. */
	@Test
	public void likeStoresAndSendsTheVote() throws Exception {
		NewsContentActivity activity = open(6);
		// With the count taken first, received(5).get(votes) is the vote request, stored locally
		// under id 6 and kind 1.
		int votes = server.count(5);
		bridge(activity, "like");
		AppTestSupport.settle(1000);
		assertEquals(1, EvvovikDB.getInstance().getSupport(6, 1));
		assertEquals(votes + 1, server.count(5));
		Map<String, String> sent = server.received(5).get(votes);
		assertEquals("6", sent.get("id"));
		assertEquals("1", sent.get("support"));
		assertEquals("1", sent.get("type"));
	}

	/** A subscription made elsewhere reloads the page, and the reload is shown. */
	@Test
	public void subscriptionElsewhereUpdatesTheSourceCard() throws Exception {
		NewsContentActivity activity = open(2);
		assertTrue(html(activity).contains("./order.png"));
		SubscribeInfoBean source = new SubscribeInfoBean();
		source.setId(1);
		// The subscription is written straight to the database with no action on the screen; the
		// later html shows the page reloaded.
		SubscribeDB.getInstance().addSubscribe(source);
		AppTestSupport.settle(1000);
		assertTrue(html(activity).contains("./hasOrder.png"));
	}
}
