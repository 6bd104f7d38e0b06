package com.evvovik.sycircle.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.GridView;

import com.evvovik.data.DPUserLogin;
import com.evvovik.sycircle.AppTestSupport;
import com.evvovik.sycircle.MainActivity;
import com.evvovik.sycircle.R;
import com.evvovik.sycircle.activity.CollectionActivity;
import com.evvovik.sycircle.activity.CommonContentActivity;
import com.evvovik.sycircle.activity.SettingActivity;
import com.evvovik.sycircle.view.ShareDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Me tab's card list and recommend-friends rows. */
@RunWith(RobolectricTestRunner.class)
public class MainTab4FragmentTest {
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		AppTestSupport.start();
	}

	private void openMeTab() throws Exception {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tab4RB).performClick();
		AppTestSupport.settle(200);
		shadowOf(main).clearNextStartedActivities();
	}

	@Test
	public void cardListOpensTheUsersCardPageInTheWebView() throws Exception {
		openMeTab();
		main.findViewById(R.id.cardItemContainerRL).performClick();
		AppTestSupport.settle(50);
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
		DPUserLogin user = AppTestSupport.login("tsubs-card");
		main.findViewById(R.id.cardItemContainerRL).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(CommonContentActivity.class.getName(), next.getComponent().getClassName());
		String url = "http://app-site.example/index.php/CardList/cardListSelf?uid=" + user.getUserinfo().getUid()
				+ "&openuid=tsubs-card";
		CommonContentActivity page = Robolectric.buildActivity(CommonContentActivity.class, next).setup().get();
		WebView web = (WebView) page.findViewById(R.id.news_content_webView);
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void recommendFriendsSharesTheAppBySms() throws Exception {
		openMeTab();
		main.findViewById(R.id.recommendFriendsItemContainerRL).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof ShareDialog && dialog.isShowing());
		GridView grid = (GridView) dialog.findViewById(R.id.gridviw);
		grid.performItemClick(null, 3, 3);
		Intent sms = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertTrue(sms.getStringExtra("sms_body").endsWith("http://www.app-site.example"));
	}

	@Test
	public void collectionAndSettingsRowsOpenTheirScreens() throws Exception {
		openMeTab();
		main.findViewById(R.id.collectItemContainerRL).performClick();
		assertEquals(CollectionActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.settingsItemContainerRL).performClick();
		assertEquals(SettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
