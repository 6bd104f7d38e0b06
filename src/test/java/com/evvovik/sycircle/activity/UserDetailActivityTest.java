/*
 * Exercises the profile screen as a user reaches it: through the main activity's Me tab and its
 * user-detail row, with the captured intent then used to build UserDetailActivity. One test edits
 * two fields, saves, and checks the toast, the code 14 request and the locally stored user info.
 * The other test first collects an article while the host is unreachable. It then logs out and
 * checks that the login info is cleared and that the server's collection list, fetched with
 * request code 24, holds that article.
 */
package com.evvovik.sycircle.activity;

import android.widget.EditText;
import android.widget.LinearLayout;

import com.ds.net.DsRequest;
import com.ds.net.ProtocolConfiguration;
import com.evvovik.data.DPMyCollectList;
import com.evvovik.data.DPUserLogin;
import com.evvovik.db.EvvovikDB;
import com.evvovik.sycircle.AppTestSupport;
import com.evvovik.sycircle.MainActivity;
import com.evvovik.sycircle.R;
import com.evvovik.sycircle.SettingHelp;
import com.evvovik.sycircle.bean.NewsInfoBean;
import com.evvovik.sycircle.view.LabelWithBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The profile screen, opened from the Me tab: edit and save, and log out. */
@RunWith(RobolectricTestRunner.class)
public class UserDetailActivityTest {
	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = AppTestSupport.start();
	}

	private UserDetailActivity openProfile() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tab4RB).performClick();
		AppTestSupport.settle(300);
		main.findViewById(R.id.main_user_detail_rl).performClick();
		// Building from the intent that main actually started keeps any extras the Me tab put on
		// it.
		return Robolectric.buildActivity(UserDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	/**
	 * Row is a child index in user_detail_view; each child must be a LabelWithBase whose right
	 * view is an EditText, which the edit button click before typing is needed for.
	 */
	private static void type(UserDetailActivity a, int row, String text) {
		LinearLayout rows = (LinearLayout) a.findViewById(R.id.user_detail_view);
		((EditText) ((LabelWithBase) rows.getChildAt(row)).getRightView()).setText(text);
	}

	@Test
	public void savesEditedProfile() throws Exception {
		AppTestSupport.login("profile-edit");
		UserDetailActivity profile = openProfile();
		profile.findViewById(R.id.user_detail_edit).performClick();
		type(profile, 1, "会展公司");
		type(profile, 3, "13800138000");
		profile.findViewById(R.id.user_detail_save).performClick();
		AppTestSupport.settle(1000);
		assertEquals("修改成功!", ShadowToast.getTextOfLatestToast());
		assertEquals("会展公司", server.received(14).get(server.count(14) - 1).get("company"));
		// The saved phone must also be written into the login info kept by SettingHelp, not only
		// sent to the server.
		assertEquals("13800138000", SettingHelp.getInstance().getLoginUserInfo().getUserinfo().getPhone());
	}

	@Test
	public void logoutUploadsCollectionsFirst() throws Exception {
		DPUserLogin login = AppTestSupport.login("logout-collect");
		// The collect call runs while the host points at an unreachable loopback port, so the
		// article exists only in the local database until logout.
		ProtocolConfiguration.host = "http://127.0.0.1:9/";
		NewsInfoBean article = new NewsInfoBean();
		article.setId(5);
		article.setType(1);
		EvvovikDB.getInstance().collectNews(article);
		// The failed upload attempt is given time to end before the real host is restored, so it
		// cannot succeed late and mask a missing upload at logout.
		AppTestSupport.settle(1000);
		ProtocolConfiguration.host = server.host();
		openProfile().findViewById(R.id.user_detail_exit).performClick();
		AppTestSupport.settle(1000);
		assertNull(SettingHelp.getInstance().getLoginUserInfo());
		// A code 24 request with the user's uid reads the collections the server now holds; the
		// uploaded article id 5 must be first.
		DsRequest mine = new DsRequest(24);
		mine.setUrlData("uid", login.getUserinfo().getUid());
		DPMyCollectList cols = (DPMyCollectList) AppTestSupport.fetch(mine);
		assertEquals(5, cols.getList().get(0).getId());
	}
}
