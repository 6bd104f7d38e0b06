package com.evvovik.sycircle.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.evvovik.sycircle.AppTestSupport;
import com.evvovik.sycircle.MainActivity;
import com.evvovik.sycircle.R;
import com.evvovik.sycircle.SettingHelp;
import com.evvovik.sycircle.activity.WBSSOActivity;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Quick login from the Me tab (QuickLoginDialog with Weibo through WBSSOActivity, or QQ). */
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
	}

	/** Taps the login button, then the dialog's grid entry at position (0 Weibo, 1 QQ). */
	private void tapLogin(int position) {
		main.findViewById(R.id.main_quick_login_btn).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		GridView grid = (GridView) dialog.findViewById(R.id.quick_login_gridviw);
		grid.performItemClick(grid.getChildAt(position), position, position);
	}

	private WBSSOActivity startedSso() {
		return Robolectric.buildActivity(WBSSOActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	private String shownName() {
		return ((TextView) main.findViewById(R.id.main_user_name)).getText().toString();
	}

	@Test
	public void weiboLoginLogsInOnce() throws Exception {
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
		SsoHandler.cancelNext = true;
		tapLogin(0);
		WBSSOActivity sso = startedSso();
		AppTestSupport.settle(300);
		assertTrue(sso.isFinishing());
		assertEquals("微薄授权取消", ShadowToast.getTextOfLatestToast());
		assertFalse(shadowOf(main.getApplication()).hasReceiverForIntent(new Intent(WBSSOActivity.ACTION_WEIBO)));
	}

	@Test
	public void qqLogin() throws Exception {
		int logins = server.count(13);
		tapLogin(1);
		AppTestSupport.settle(1500);
		assertEquals("2", server.received(13).get(logins).get("platform"));
		assertEquals("QQ测试用户", shownName());
	}
}
