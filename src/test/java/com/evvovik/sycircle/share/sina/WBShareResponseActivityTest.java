/*
 * Starts the share-response page with an intent carrying a Weibo error code, lets its queued work
 * run, then checks the toast it shows and that it finishes.
 */
package com.evvovik.sycircle.share.sina;

import android.content.Intent;

import com.sina.weibo.sdk.api.share.WeiboShareSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The Weibo app hands a share's outcome back: the page shows it and closes. */
@RunWith(RobolectricTestRunner.class)
public class WBShareResponseActivityTest {

	@Test
	public void showsShareOutcomeAndCloses() {
		// WeiboShareSDK.handleWeiboResponse reads only this extra, not the action; errCode 1 is
		// the cancelled answer, hence the cancel toast expected below.
		Intent response = new Intent("com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY")
				.putExtra(WeiboShareSDK.EXTRA_ERR_CODE, 1);
		WBShareResponseActivity page = Robolectric.buildActivity(WBShareResponseActivity.class, response).setup().get();
		// Runs whatever setup posted to the main looper, so a queued toast or finish has happened
		// before the asserts.
		ShadowLooper.idleMainLooper();
		assertEquals("分享已取消", ShadowToast.getTextOfLatestToast());
		assertTrue(page.isFinishing());
	}
}
