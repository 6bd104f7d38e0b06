/*
 * Follows a picture from an article page to the full-screen viewer: an image URL is taken from the
 * article HTML, the page bridge's showBigImg is called with it, and the viewer is built from the
 * intent this starts. The test checks the picture is shown, the loading view is hidden, and a
 * single tap closes the viewer.
 */
package com.evvovik.sycircle.activity;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.evvovik.sycircle.AppTestSupport;
import com.evvovik.sycircle.R;
import com.evvovik.sycircle.view.ZoomImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShowBigPictureActivityTest {

	@Before
	public void setUp() throws Exception {
		AppTestSupport.start();
	}

	@Test
	public void articlePictureOpensFullScreenAndATapCloses() throws Exception {
		NewsContentActivity article = NewsContentActivityTest.open(11);
		// (?s) lets . cross line breaks, and the greedy leading .* makes the last img with a src
		// win; with no match the string comes back unchanged.
		String url = NewsContentActivityTest.html(article).replaceAll("(?s).*<img[^>]* src=\"([^\"]+)\".*", "$1");
		NewsContentActivityTest.bridge(article, "showBigImg", url);
		Intent intent = shadowOf(article).getNextStartedActivity();
		// The viewer gets a one-item array holding just the tapped picture.
		assertArrayEquals(new String[] { url }, intent.getStringArrayExtra("picUrls"));
		ShowBigPictureActivity viewer = Robolectric.buildActivity(ShowBigPictureActivity.class, intent).setup().get();
		AppTestSupport.settle(1000);
		ZoomImageView picture = (ZoomImageView) viewer.findViewById(R.id.zommImageView);
		assertNotNull(picture.getImageBitmap());
		assertEquals(View.GONE, viewer.findViewById(R.id.loadingContainerLL).getVisibility());
		assertFalse(viewer.isFinishing());
		long now = SystemClock.uptimeMillis();
		// Down and up at the same point 50 ms apart form a tap with no movement, which must finish
		// the viewer.
		picture.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
		picture.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, 100, 0));
		assertTrue(viewer.isFinishing());
	}
}
