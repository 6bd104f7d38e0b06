/*
 * Drives the Me tab of MainActivity against the test backend. Weibo login goes through a
 * WBSSOActivity built from the intent that main starts, while QQ login runs directly from the
 * login dialog. The tests count code 13 login requests and code 24 collection requests, and they
 * read the shown name and the stored user info. Other rows are checked as well: the card list
 * needs a login and then loads the user's card page in CommonContentActivity, recommend-friends
 * opens a share dialog whose SMS entry starts ACTION_SENDTO, and collection and settings open
 * their own screens.
 */
package com.evvovik.sycircle.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import backend.BackendServer;

import com.evvovik.data.DPUserLogin;
import com.evvovik.sycircle.AppTestSupport;
import com.evvovik.sycircle.MainActivity;
import com.evvovik.sycircle.R;
import com.evvovik.sycircle.SettingHelp;
import com.evvovik.sycircle.activity.CollectionActivity;
import com.evvovik.sycircle.activity.CommonContentActivity;
import com.evvovik.sycircle.activity.SettingActivity;
import com.evvovik.sycircle.activity.WBSSOActivity;
import com.evvovik.sycircle.view.ShareDialog;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Me tab: quick login (Weibo through WBSSOActivity, or QQ), the card list and recommend-friends rows. */
@RunWith(RobolectricTestRunner.class)
public class MainTab4FragmentTest {
	private BackendServer server;
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		server = AppTestSupport.start();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tab4RB).performClick();
		AppTestSupport.settle(300);
		// Activities started while the tab was being set up are cleared, so each test's
		// getNextStartedActivity sees only what the test itself starts, or null.
		shadowOf(main).clearNextStartedActivities();
	}

	/** Taps the login button, then the dialog's grid entry at position (0 Weibo, 1 QQ). */
	private void tapLogin(int position) {
		main.findViewById(R.id.main_quick_login_btn).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		GridView grid = (GridView) dialog.findViewById(R.id.quick_login_gridviw);
		// The grid child view, position and id are all the same index, so the click listener
		// receives matching values.
		grid.performItemClick(grid.getChildAt(position), position, position);
	}

	private WBSSOActivity startedSso() {
		// Setting up the started WBSSOActivity runs the sign-in flow that main asked for; main
		// receives its result by broadcast.
		return Robolectric.buildActivity(WBSSOActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	private String shownName() {
		return ((TextView) main.findViewById(R.id.main_user_name)).getText().toString();
	}

	@Test
	public void weiboLoginLogsInOnce() throws Exception {
		// The counts are taken first, so exactly one login and one collection pull must follow a
		// Weibo sign-in.
		int logins = server.count(13), pulls = server.count(24);
		tapLogin(0);
		startedSso();
		AppTestSupport.settle(1500);
		assertEquals(logins + 1, server.count(13));
		assertEquals(pulls + 1, server.count(24));
		assertEquals("微博测试用户", shownName());
		assertEquals("http://avatar.weibo.example/1000000001.jpg",
				SettingHelp.getInstance().getLoginUserInfo().getUserinfo().getProfile_image_url());
	}

	@Test
	public void cancelledWeiboSignInToastsAndUnregisters() throws Exception {
		// With cancelNext set, the next sign-in is cancelled, after which the SSO activity must
		// finish and toast the cancel text.
		SsoHandler.cancelNext = true;
		tapLogin(0);
		WBSSOActivity sso = startedSso();
		AppTestSupport.settle(300);
		assertTrue(sso.isFinishing());
		assertEquals("微薄授权取消", ShadowToast.getTextOfLatestToast());
		// After the cancel, no receiver for ACTION_WEIBO may remain registered on the application.
		assertFalse(shadowOf(main.getApplication()).hasReceiverForIntent(new Intent(WBSSOActivity.ACTION_WEIBO)));
	}

	@Test
	public void qqLogin() throws Exception {
		int logins = server.count(13);
		tapLogin(1);
		AppTestSupport.settle(1500);
		// Index logins is the first code 13 request made after the tap; it must name platform "2".
		assertEquals("2", server.received(13).get(logins).get("platform"));
		assertEquals("QQ测试用户", shownName());
	}

	@Test
	public void cardListOpensTheUsersCardPageInTheWebView() throws Exception {
		// Without a login the card row only toasts, and no activity is started.
		main.findViewById(R.id.cardItemContainerRL).performClick();
		AppTestSupport.settle(50);
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
		DPUserLogin user = AppTestSupport.login("tsubs-card");
		main.findViewById(R.id.cardItemContainerRL).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(CommonContentActivity.class.getName(), next.getComponent().getClassName());
		// The expected URL joins the backend uid with the openuid passed to login.
		String url = "http://app-site.example/index.php/CardList/cardListSelf?uid=" + user.getUserinfo().getUid()
				+ "&openuid=tsubs-card";
		CommonContentActivity page = Robolectric.buildActivity(CommonContentActivity.class, next).setup().get();
		WebView web = (WebView) page.findViewById(R.id.news_content_webView);
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void recommendFriendsSharesTheAppBySms() throws Exception {
		main.findViewById(R.id.recommendFriendsItemContainerRL).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof ShareDialog && dialog.isShowing());
		GridView grid = (GridView) dialog.findViewById(R.id.gridviw);
		// Grid position 3 of the share dialog is the SMS entry; its body must end with the app
		// site address.
		grid.performItemClick(null, 3, 3);
		Intent sms = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertTrue(sms.getStringExtra("sms_body").endsWith("http://www.app-site.example"));
	}

	@Test
	public void collectionAndSettingsRowsOpenTheirScreens() throws Exception {
		main.findViewById(R.id.collectItemContainerRL).performClick();
		assertEquals(CollectionActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.settingsItemContainerRL).performClick();
		assertEquals(SettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
