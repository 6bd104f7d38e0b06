/*
 * Runs the application's onCreate twice against the static XGPushManager fields, first with push
 * messages switched off and then on, and checks that startup unregisters or registers to match the
 * saved setting.
 */
package com.evvovik.sycircle.share.tencent;

import com.evvovik.sycircle.AppTestSupport;
import com.evvovik.sycircle.MyApp;
import com.evvovik.sycircle.SettingHelp;
import com.tencent.android.tpush.XGPushManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Push registration when the app starts, per the saved push setting. */
@RunWith(RobolectricTestRunner.class)
public class XGConfigTest {

	@Test
	public void appStartRegistersOrUnregistersPerSavedSetting() throws Exception {
		AppTestSupport.start();
		SettingHelp.getInstance().setReceivePushMessage(false);
		// Preset to true, so only an unregister during onCreate can make the next assert pass.
		XGPushManager.registered = true;
		MyApp.getInstance().onCreate();
		assertFalse(XGPushManager.registered);
		SettingHelp.getInstance().setReceivePushMessage(true);
		// Cleared first, so the 5 checked below must have been set by this second onCreate.
		XGPushManager.builderId = 0;
		MyApp.getInstance().onCreate();
		assertTrue(XGPushManager.registered);
		assertEquals(5, XGPushManager.builderId);
	}
}
