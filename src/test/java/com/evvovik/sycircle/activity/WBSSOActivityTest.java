/*
 * Calls WBSSOActivity's AuthListener callbacks directly and checks the result codes it broadcasts:
 * an empty Bundle from onComplete leads to result 1, and a WeiboException leads to result 3.
 */
package com.evvovik.sycircle.activity;

import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WBSSOActivityTest {

	@Test
	public void anInvalidTokenOrAnSdkErrorIsBroadcast() throws Exception {
		// Only create() is run; the listener callbacks need the activity instance but no started
		// or resumed state.
		WBSSOActivity sso = Robolectric.buildActivity(WBSSOActivity.class).create().get();
		sso.new AuthListener().onComplete(new Bundle());
		sso.new AuthListener().onWeiboException(new WeiboException("test"));
		List<Intent> sent = shadowOf(sso.getApplication()).getBroadcastIntents();
		// The two callbacks broadcast in call order, so the second-to-last intent belongs to
		// onComplete and the last to onWeiboException.
		assertEquals(1, sent.get(sent.size() - 2).getIntExtra(WBSSOActivity.ACTION_WEIBO_RESULT, -1));
		assertEquals(3, sent.get(sent.size() - 1).getIntExtra(WBSSOActivity.ACTION_WEIBO_RESULT, -1));
	}
}
