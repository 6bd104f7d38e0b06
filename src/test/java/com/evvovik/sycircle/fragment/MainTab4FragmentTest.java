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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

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

	/** Taps the login button and the grid entry at position in the dialog it opens. */
	private void tapLogin(int position) throws Exception {
		main.findViewById(R.id.main_quick_login_btn).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		GridView grid = (GridView) dialog.findViewById(R.id.quick_login_gridviw);
		grid.performItemClick(grid.getChildAt(position), position, position);
	}

	@Test
	public void weiboLoginLogsInOnce() throws Exception {
		int logins = server.count(13);
		tapLogin(0);
		Intent sso = shadowOf(main).getNextStartedActivity();
		Robolectric.buildActivity(WBSSOActivity.class, sso).setup();
		AppTestSupport.settle(1500);
		assertEquals(logins + 1, server.count(13));
		assertEquals("微博测试用户", ((TextView) main.findViewById(R.id.main_user_name)).getText().toString());
		System.out.println(SettingHelp.getInstance().getLoginUserInfo().getUserinfo().getProfile_image_url());
	}
}
