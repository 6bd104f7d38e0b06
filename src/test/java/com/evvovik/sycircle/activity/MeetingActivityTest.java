/*
 * Tests MeetingActivity, opened through ActivityNavigation.toMeeting and given a second for the
 * server's detail reply. Meeting 203 checks the rendered detail, the description's link spans, the
 * related news row and the SMS share text. Meeting 204 checks sign-up, which needs a login plus a
 * company and phone on the stored user, and must send request 16 only once. The last test passes
 * HTML with the same image twice through replaceImageSpan and checks both places get filled.
 */
package com.evvovik.sycircle.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvovik.data.DPUserLogin;
import com.evvovik.sycircle.ActivityNavigation;
import com.evvovik.sycircle.AppTestSupport;
import com.evvovik.sycircle.R;
import com.evvovik.sycircle.SettingHelp;
import com.evvovik.sycircle.view.EditableImageSpan;
import com.evvovik.sycircle.view.InnerUrlSpan;
import com.evvovik.sycircle.view.QuickLoginDialog;
import com.evvovik.sycircle.view.ShareDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The meeting screen: detail, links, share, and the sign-up with its login and profile checks. */
@RunWith(RobolectricTestRunner.class)
public class MeetingActivityTest {
	private BackendServer server;
	private Activity host;

	@Before
	public void setUp() throws Exception {
		server = AppTestSupport.start();
		host = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private MeetingActivity open(int id) throws Exception {
		ActivityNavigation.toMeeting(host, id);
		// Builds the real activity from the intent that toMeeting started on the host.
		MeetingActivity meeting = Robolectric.buildActivity(MeetingActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
		AppTestSupport.settle(1000);
		return meeting;
	}

	@Test
	public void showsDetailOpensLinksAndShares() throws Exception {
		MeetingActivity meeting = open(203);
		assertEquals(View.VISIBLE, meeting.findViewById(R.id.main).getVisibility());
		assertEquals("数据分析讲座", text(meeting, R.id.tv_title));
		assertEquals("北京", text(meeting, R.id.tv_location));
		assertEquals("科技周刊", text(meeting, R.id.tv_host));
		TextView description = meeting.findViewById(R.id.tv_description);
		assertTrue(description.getText().toString().startsWith("讲座面向初学者"));
		// Links in the description are InnerUrlSpan objects; clicking the first must open
		// CommonContentActivity with a url ending in /page/lecture.
		InnerUrlSpan[] links = ((Spanned) description.getText()).getSpans(0, description.length(), InnerUrlSpan.class);
		links[0].onClick(description);
		Intent web = shadowOf(meeting).getNextStartedActivity();
		assertEquals(CommonContentActivity.class.getName(), web.getComponent().getClassName());
		assertTrue(web.getStringExtra("url").endsWith("/page/lecture"));
		LinearLayout news = meeting.findViewById(R.id.ly_relate_news);
		assertEquals(1, news.getChildCount());
		news.getChildAt(0).performClick();
		// The related news row passes its article id, 33 here, as curNewsInfoId.
		assertEquals(33, shadowOf(meeting).getNextStartedActivity().getIntExtra("curNewsInfoId", -1));

		meeting.findViewById(R.id.shareBtnFL).performClick();
		// Share gets 1.5 s before the dialog is read, so whatever the tap posted has run.
		AppTestSupport.settle(1500);
		ShareDialog share = (ShareDialog) ShadowDialog.getLatestDialog();
		GridView grid = share.findViewById(R.id.gridviw);
		grid.performItemClick(grid.getChildAt(3), 3, 3);
		String sms = shadowOf(meeting).getNextStartedActivity().getStringExtra("sms_body");
		// The SMS text must start with the bracketed title and end with the meeting page address
		// for id 203; the message argument shows the actual text on failure.
		assertTrue(sms, sms.startsWith("【数据分析讲座】") && sms.endsWith("/page/meeting?id=203"));
	}

	@Test
	public void signUpAsksForLoginThenForACompleteProfile() throws Exception {
		MeetingActivity meeting = open(204);
		int before = server.count(16);
		meeting.findViewById(R.id.btn_signup).performClick();
		// With no login, the first tap only shows QuickLoginDialog. After login() the user lacks a
		// company and phone, so the second tap only shows a toast and request 16 stays at its
		// earlier count.
		assertTrue(ShadowDialog.getLatestDialog() instanceof QuickLoginDialog);
		AppTestSupport.login("meeting-incomplete");
		meeting.findViewById(R.id.btn_signup).performClick();
		assertEquals("用户资料不完整", ShadowToast.getTextOfLatestToast());
		AppTestSupport.settle(500);
		assertEquals(before, server.count(16));
	}

	@Test
	public void signUpIsSentOnceAndTheButtonThenStaysInert() throws Exception {
		DPUserLogin login = AppTestSupport.login("meeting-complete");
		// Fills in the fields the profile check needs and stores the user again, since login()
		// stored it before these were set.
		login.getUserinfo().setCompany("学术前沿");
		login.getUserinfo().setPhone("13800000000");
		SettingHelp.getInstance().setLoginUserInfo(login);
		MeetingActivity meeting = open(204);
		Button button = meeting.findViewById(R.id.btn_signup);
		int before = server.count(16);
		button.performClick();
		AppTestSupport.settle(1000);
		assertEquals("报名提交成功!请等待结果", ShadowToast.getTextOfLatestToast());
		assertEquals(meeting.getString(R.string.submited), button.getText().toString());
		// Uses tap() rather than performClick, so a button that is no longer clickable ignores the
		// touch; the count must rise by exactly one, and that request's meetingid must be 204.
		tap(button);
		AppTestSupport.settle(1000);
		assertEquals(before + 1, server.count(16));
		assertEquals("204", server.received(16).get(before).get("meetingid"));
	}

	/** A description showing the same picture twice gets both of its places filled. */
	@Test
	public void samePictureTwiceFillsBothPlaces() throws Exception {
		MeetingActivity meeting = open(203);
		String img = server.host().substring(0, server.host().indexOf("/index.php")) + "/img/twice.png";
		// Each pass parses two img tags into placeholder spans; after replaceImageSpan and a
		// second of looper time, both spans must be EditableImageSpan objects not listed in
		// meeting.editableImgs.
		for (int pass = 0; pass < 2; pass++) { // the second pass finds the picture in the memory cache
			SpannableStringBuilder text = (SpannableStringBuilder) Html.fromHtml("<img src='" + img + "'><img src='" + img + "'>");
			meeting.replaceImageSpan(text);
			AppTestSupport.settle(1000);
			EditableImageSpan[] shown = text.getSpans(0, text.length(), EditableImageSpan.class);
			assertEquals(2, shown.length);
			for (EditableImageSpan span : shown) {
				assertFalse("placeholder replaced", Arrays.asList(meeting.editableImgs).contains(span));
			}
		}
	}

	/** A real touch, which honours clickability (performClick does not). */
	private static void tap(View v) {
		// Down and up share one time and a point inside the view, so the pair reads as a quick
		// tap; each event is recycled after dispatch.
		long now = SystemClock.uptimeMillis();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			MotionEvent ev = MotionEvent.obtain(now, now, action, 5, 5, 0);
			v.dispatchTouchEvent(ev);
			ev.recycle();
		}
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
