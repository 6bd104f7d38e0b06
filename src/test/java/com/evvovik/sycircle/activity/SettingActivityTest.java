/*
 * Tests the settings screen: showing and clearing the image cache size, the push toggles and their
 * effect on the push service, restoring saved toggle states, and the feedback, update-check and
 * about entries. open builds the screen with an empty intent and settles; tests set their state
 * before open because the screen reads it when created.
 */
package com.evvovik.sycircle.activity;

import android.content.Intent;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.evvovik.sycircle.AppTestSupport;
import com.evvovik.sycircle.GlobalSetting;
import com.evvovik.sycircle.R;
import com.evvovik.sycircle.SettingHelp;
import com.tencent.android.tpush.XGBasicPushNotificationBuilder;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.fb.FeedbackAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings, opened from the Me tab. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
	private SettingActivity activity;

	@Before
	public void setUp() throws Exception {
		AppTestSupport.start();
	}

	private void open() throws Exception {
		activity = Robolectric.buildActivity(SettingActivity.class, new Intent()).setup().get();
		AppTestSupport.settle(100);
	}

	@Test
	public void showsAndClearsTheImageCache() throws Exception {
		// The cache folder is emptied first so the size shown is only that of the file written
		// next.
		File dir = new File(GlobalSetting.BASE_PATH + "image/");
		dir.mkdirs();
		for (File f : dir.listFiles()) {
			f.delete();
		}
		FileOutputStream out = new FileOutputStream(new File(dir, "a"));
		// 1536 bytes is 1.5 × 1024, shown as "1.5KB"; after clearing the size reads "0kb".
		out.write(new byte[1536]);
		out.close();
		open();
		TextView size = (TextView) activity.findViewById(R.id.cacheFileNumTV);
		assertEquals("1.5KB", size.getText().toString());
		activity.findViewById(R.id.clearCacheContainerRL).performClick();
		AppTestSupport.settle(100);
		assertEquals("0kb", size.getText().toString());
		assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(0, dir.listFiles().length);
	}

	@Test
	public void pushTogglesSaveAndReregister() throws Exception {
		open();
		activity.findViewById(R.id.togglePushMessagePlaySoundTB).performClick();
		assertFalse(SettingHelp.getInstance().isPlaySoundForReceivePushMessage());
		// Turning sound off also leaves the push notification builder with no sound.
		assertNull(((XGBasicPushNotificationBuilder) XGPushManager.builder).sound);
		activity.findViewById(R.id.togglePushMessageTB).performClick();
		assertFalse(SettingHelp.getInstance().isReceivePushMessage());
		// Turning push off unregisters from the push service, and turning it on again registers
		// once more.
		assertFalse(XGPushManager.registered);
		activity.findViewById(R.id.togglePushMessageTB).performClick();
		assertTrue(XGPushManager.registered);
	}

	@Test
	public void savedStatesShowOnTheToggles() throws Exception {
		SettingHelp.getInstance().setPlaySoundForReceivePushMessage(false);
		open();
		assertFalse(((ToggleButton) activity.findViewById(R.id.togglePushMessagePlaySoundTB)).isChecked());
		// Only the sound toggle was set off, so the push toggle keeps its checked default.
		assertTrue(((ToggleButton) activity.findViewById(R.id.togglePushMessageTB)).isChecked());
	}

	@Test
	public void feedbackUpdateCheckAndAbout() throws Exception {
		open();
		// The count before the tap is kept so one tap is shown to start the feedback screen
		// exactly once.
		int feedbacks = FeedbackAgent.started;
		activity.findViewById(R.id.feedbackContainerRL).performClick();
		assertEquals(feedbacks + 1, FeedbackAgent.started);
		activity.findViewById(R.id.checkUpdateContainerRL).performClick();
		AppTestSupport.settle(100);
		assertEquals("目前版本已是最新版本，无需更新", ShadowToast.getTextOfLatestToast());
		activity.findViewById(R.id.aboutContainerRL).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, next).setup().get();
		// The about text ends with the version line.
		assertTrue(((TextView) about.findViewById(R.id.abouTextTV)).getText().toString().endsWith("版本号：v1.0"));
	}
}
