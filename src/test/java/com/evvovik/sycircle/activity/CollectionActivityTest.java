/*
 * Tests CollectionActivity over two local collections: a news article (id 5, type 1) and a web
 * page (type 901), stored a few milliseconds apart so their order is fixed. A tap on the article
 * must open NewsContentActivity, and a tap on the page must pass its address as the url extra. A
 * long press must open only a confirmation dialog whose positive button removes the row from both
 * the list and EvvovikDB. A recreated activity must rebuild that dialog through onCreateDialog.
 */
package com.evvovik.sycircle.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evvovik.db.EvvovikDB;
import com.evvovik.sycircle.AppTestSupport;
import com.evvovik.sycircle.R;
import com.evvovik.sycircle.bean.NewsInfoBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** My collections, opened from the Me tab. */
@RunWith(RobolectricTestRunner.class)
public class CollectionActivityTest {
	/**
	 * Kept so deleteConfirmedAfterRotation can recreate the same activity.
	 */
	private ActivityController<CollectionActivity> controller;
	private CollectionActivity activity;
	private ListView lv;

	@Before
	public void setUp() throws Exception {
		AppTestSupport.start();
		NewsInfoBean news = new NewsInfoBean();
		news.setId(5);
		news.setType(1);
		news.setTitle("收藏的新闻");
		EvvovikDB.getInstance().collectNews(news);
		NewsInfoBean page = new NewsInfoBean();
		page.setType(901);
		page.setTitle("收藏的网页");
		page.setWebpageUrl("http://app-site.example/page");
		// Rows are ordered by the wall clock, which SystemClock.sleep does not move here.
		Thread.sleep(5);
		EvvovikDB.getInstance().collectNews(page);
		controller = Robolectric.buildActivity(CollectionActivity.class, new Intent()).setup();
		activity = controller.get();
		lv = (ListView) activity.findViewById(R.id.lv);
		// Runs posted work so the list has its row views before getChildAt is used.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void listsNewestFirstAndTapOpensTheItem() {
		// Newest first: the page was stored last, so it is child 0 and the article is child 1.
		assertEquals(2, lv.getAdapter().getCount());
		lv.getChildAt(1).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(NewsContentActivity.class.getName(), next.getComponent().getClassName());
		lv.getChildAt(0).performClick();
		assertEquals("http://app-site.example/page", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
	}

	@Test
	public void longPressAsksThenDeletesWithoutOpening() {
		longPress(lv.getChildAt(1));
		assertNull(shadowOf(activity).getNextStartedActivity());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("删除该收藏?", ((TextView) dialog.findViewById(R.id.tv)).getText().toString());
		dialog.findViewById(R.id.positiveButton).performClick();
		assertEquals(1, lv.getAdapter().getCount());
		// getNews(5, 1) returning null shows the delete reached the database, not only the
		// adapter.
		assertNull(EvvovikDB.getInstance().getNews(5, 1));
	}

	@Test
	public void longPressOnAPictureSetRowAsksWithoutOpening() throws Exception {
		NewsInfoBean set = new NewsInfoBean();
		set.setId(7);
		set.setType(3);
		// Same wall-clock gap as in setUp, so this type-3 row sorts above the two older ones and
		// becomes child 0.
		Thread.sleep(5);
		EvvovikDB.getInstance().collectNews(set);
		activity = Robolectric.buildActivity(CollectionActivity.class, new Intent()).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		longPress(((ListView) activity.findViewById(R.id.lv)).getChildAt(0));
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals("删除该收藏?", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv)).getText().toString());
	}

	/** After a rotation the system rebuilds the shown confirmation through onCreateDialog; confirming it still deletes. */
	@Test
	public void deleteConfirmedAfterRotation() {
		lv.getChildAt(1).performLongClick();
		activity = controller.recreate().get();
		// Calls onCreateDialog with id 1 directly, as the system would for a dialog shown before
		// recreation, rather than waiting for the framework to do it.
		Dialog restored = activity.onCreateDialog(1);
		restored.show();
		restored.findViewById(R.id.positiveButton).performClick();
		assertEquals(1, ((ListView) activity.findViewById(R.id.lv)).getAdapter().getCount());
		assertNull(EvvovikDB.getInstance().getNews(5, 1));
	}

	/** Holds a finger on the row past the long-press time, then lifts it. */
	private static void longPress(View row) {
		// Both events share t as their down time. Idling the looper for a second lets the
		// long-press check posted on ACTION_DOWN fire before ACTION_UP arrives, and the tests then
		// expect that no activity was started.
		long t = SystemClock.uptimeMillis();
		row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		row.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
