/*
 * Opens picture set 7 through a type-3 NewsItemImagesStyleView row in setUp and checks the picture
 * screen: title, page tips, captions, pictures loaded as pages are shown, collecting and sharing.
 * text looks only inside textContainerRL, so an id used elsewhere in the layout is not matched.
 */
package com.evvovik.sycircle.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.evvovik.db.EvvovikDB;
import com.evvovik.sycircle.AppTestSupport;
import com.evvovik.sycircle.R;
import com.evvovik.sycircle.bean.NewsInfoBean;
import com.evvovik.sycircle.view.NewsItemImagesStyleView;
import com.evvovik.sycircle.view.ShareDialog;
import com.evvovik.sycircle.view.ZoomImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewsImagesActivityTest {
	private NewsImagesActivity activity;

	/** Opens picture set 7 from its list row, as the news lists do. */
	@Before
	public void setUp() throws Exception {
		AppTestSupport.start();
		Activity list = Robolectric.buildActivity(Activity.class).setup().get();
		NewsItemImagesStyleView row = new NewsItemImagesStyleView(list);
		NewsInfoBean bean = new NewsInfoBean();
		bean.setId(7);
		bean.setType(3);
		row.refreshData(bean);
		row.performClick();
		Intent intent = shadowOf(list).getNextStartedActivity();
		// The screen is built from the intent the row click started; settling lets the first
		// picture load.
		activity = Robolectric.buildActivity(NewsImagesActivity.class, intent).setup().get();
		AppTestSupport.settle(1000);
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(R.id.textContainerRL).findViewById(id)).getText().toString();
	}

	@Test
	public void pagesShowPicturesWithCaptions() throws Exception {
		assertEquals("图集：大会现场", text(R.id.titleTV));
		// The tips show the current page over the total, "1/3" on the first of three.
		assertEquals("1/3", text(R.id.pageTipsTV));
		assertEquals("主会场", text(R.id.desTV));
		ViewPager pager = (ViewPager) activity.findViewById(R.id.picViewPager);
		// One loaded picture on open and two after moving to page 2 show pictures load as pages
		// are reached, not all at once.
		assertEquals(1, loadedPages(pager));
		pager.setCurrentItem(1);
		AppTestSupport.settle(500);
		assertEquals("2/3", text(R.id.pageTipsTV));
		assertEquals("嘉宾致辞", text(R.id.desTV));
		assertEquals(2, loadedPages(pager));
	}

	private static int loadedPages(ViewPager pager) {
		// Counts pager children whose ZoomImageView holds a bitmap; the pager may have created
		// more pages than have pictures.
		int loaded = 0;
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (((ZoomImageView) pager.getChildAt(i).findViewById(R.id.zommImageView)).getImageBitmap() != null) {
				loaded++;
			}
		}
		return loaded;
	}

	@Test
	public void collectStoresThePictureSet() throws Exception {
		activity.findViewById(R.id.collectBtnFL).performClick();
		AppTestSupport.settle(100);
		assertEquals("收藏成功！请到我的收藏查看", ShadowToast.getTextOfLatestToast());
		// The collection is keyed by set id 7 and type 3.
		assertTrue(EvvovikDB.getInstance().hasCollection(7, 3));
	}

	@Test
	public void shareOpensTheShareDialog() throws Exception {
		// The share button must be visible before it can be tapped.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.shareBtnFL).getVisibility());
		activity.findViewById(R.id.shareBtnFL).performClick();
		AppTestSupport.settle(1000);
		assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}
}
