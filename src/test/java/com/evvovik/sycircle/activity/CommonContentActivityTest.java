/*
 * Tests CommonContentActivity, opened through ActivityNavigation.toCommonWebview from a bare host
 * activity. open() captures the intent, checks the WebView was asked to load the exact url, and
 * calls the WebViewClient's onPageFinished by hand, because Robolectric's WebView loads nothing.
 * Plain pages are collected in the local EvvovikDB as type 901 rows, while CardList detail
 * addresses are collected at the server. Share texts are read from the intent started by the share
 * dialog's grid item 3.
 */
package com.evvovik.sycircle.activity;

import android.app.Activity;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.widget.GridView;

import com.evvovik.db.EvvovikDB;
import com.evvovik.sycircle.ActivityNavigation;
import com.evvovik.sycircle.AppTestSupport;
import com.evvovik.sycircle.R;
import com.evvovik.sycircle.bean.NewsInfoBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The in-app web page: local page collection, card collection at the server, share. */
@RunWith(RobolectricTestRunner.class)
public class CommonContentActivityTest {
	private BackendServer server;
	private Activity host;
	private String site;

	@Before
	public void setUp() throws Exception {
		server = AppTestSupport.start();
		// The site root is the server host cut before "/index.php", so page addresses here share
		// the server's origin.
		site = server.host().substring(0, server.host().indexOf("/index.php"));
		host = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** Opens the page as the app does and lets the WebView report it finished. */
	private CommonContentActivity open(String url) {
		ActivityNavigation.toCommonWebview(host, url);
		CommonContentActivity page = Robolectric.buildActivity(CommonContentActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
		WebView web = page.findViewById(R.id.news_content_webView);
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		shadowOf(web).getWebViewClient().onPageFinished(web, url);
		return page;
	}

	@Test
	public void collectsThePageLocallyAndSharesItsDescription() throws Exception {
		String url = site + "/page/calendar";
		CommonContentActivity page = open(url);
		page.findViewById(R.id.collectBtnFL).performClick();
		// settle(0) only idles the main looper, enough to run what the click posted before the
		// toast is read.
		AppTestSupport.settle(0);
		assertEquals("收藏成功！请到我的收藏查看", ShadowToast.getTextOfLatestToast());
		List<NewsInfoBean> saved = EvvovikDB.getInstance().getNewsList(1, 10);
		assertEquals(901, saved.get(0).getType());
		assertEquals(url, saved.get(0).getWebpageUrl());
		page.findViewById(R.id.collectBtnFL).performClick();
		AppTestSupport.settle(0);
		assertEquals("取消收藏成功！", ShadowToast.getTextOfLatestToast());
		// A second tap on the same page toggles the local collection off.
		assertFalse(EvvovikDB.getInstance().hasCollectionWebpage(url));

		WebView web = page.findViewById(R.id.news_content_webView);
		// Answers the page's prompt bridge with local:getMetaDesc and a default value; the
		// expected SMS text puts that value between the bracketed page title and the url.
		shadowOf(web).getWebChromeClient().onJsPrompt(web, url, "local:getMetaDesc", "活动安排", new JsPromptResult(r -> { }));
		assertEquals("【" + web.getTitle() + "】活动安排 " + url, smsOfShare(page));
	}

	@Test
	public void collectingASecondPageKeepsTheFirst() throws Exception {
		open(site + "/page/report").findViewById(R.id.collectBtnFL).performClick();
		open(site + "/page/partners").findViewById(R.id.collectBtnFL).performClick();
		assertTrue(EvvovikDB.getInstance().hasCollectionWebpage(site + "/page/report"));
		// Two rows in total, so collecting the second page neither replaced nor merged the first.
		assertEquals(2, EvvovikDB.getInstance().getCount());
	}

	@Test
	public void collectsAndUncollectsACardAtTheServer() throws Exception {
		AppTestSupport.login("web-card");
		String url = site + "/index.php/CardList/detail.html?id=7";
		CommonContentActivity page = open(url);
		AppTestSupport.settle(800);
		// Opening a card page sends request 31 whose pid is the id from the query string; the last
		// one received is checked because earlier tests share the server.
		assertEquals("7", server.received(31).get(server.count(31) - 1).get("pid"));
		page.findViewById(R.id.collectBtnFL).performClick();
		AppTestSupport.settle(800);
		assertEquals("收藏名片成功，请到名片夹中查看", ShadowToast.getTextOfLatestToast());

		// Reopened so the activity starts out with the card already collected; one tap must then
		// send exactly one request 30.
		page = open(url);
		AppTestSupport.settle(800);
		int uncollects = server.count(30);
		page.findViewById(R.id.collectBtnFL).performClick();
		AppTestSupport.settle(800);
		assertEquals("取消名片收藏成功", ShadowToast.getTextOfLatestToast());
		assertEquals(uncollects + 1, server.count(30));
		// For card pages the shared address is the page url with &isshare=1 appended.
		assertTrue(smsOfShare(page).endsWith(url + "&isshare=1"));
	}

	/** The first page ends up at a normalised address: back, by the title button or the system, still leaves. */
	@Test
	public void backLeavesWhenTheFirstPageMoved() throws Exception {
		String url = site + "/page/calendar";
		CommonContentActivity page = open(url);
		// Pushing url + "/" into the history makes the current entry differ from the address that
		// was opened; back must still finish the activity in that case.
		shadowOf((WebView) page.findViewById(R.id.news_content_webView)).pushEntryToHistory(url + "/");
		page.findViewById(R.id.backBtnFL).performClick();
		assertTrue(page.isFinishing());
		page = open(url);
		shadowOf((WebView) page.findViewById(R.id.news_content_webView)).pushEntryToHistory(url + "/");
		page.onBackPressed();
		assertTrue(page.isFinishing());
	}

	/** Taps share, then the SMS entry, and returns the text handed to the SMS app. */
	private static String smsOfShare(Activity page) {
		page.findViewById(R.id.shareBtnFL).performClick();
		GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.gridviw);
		// Position 3 is the grid entry whose started intent carries sms_body; the intent is read
		// from the activity that owns the dialog.
		grid.performItemClick(grid.getChildAt(3), 3, 3);
		return shadowOf(page).getNextStartedActivity().getStringExtra("sms_body");
	}
}
