/*
 * Hands two images to one batch download, collects the final status of each from the callback,
 * skipping in-progress reports, and expects the bad entry to fail and the server one to succeed,
 * in that order.
 */
package com.evvovik.sycircle.tools;

import com.evvovik.sycircle.AppTestSupport;
import com.evvovik.sycircle.tools.ImageDownloadUtil.StatusEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;

/** Batch image downloads into the picture folder. */
@RunWith(RobolectricTestRunner.class)
public class ImageDownloadUtilTest {

	@Test
	public void urlsWithoutExtensionAreSavedUnderTheirKey() throws Exception {
		Map<String, String> imgs = new LinkedHashMap<String, String>();
		// Not a URL, so this key is expected to end in ERROR; LinkedHashMap keeps it first.
		imgs.put("8", "photo");
		imgs.put("7", AppTestSupport.start().host().replaceAll("(//[^/]+).*", "$1") + "/img/photo");
		final List<StatusEnum> ends = new CopyOnWriteArrayList<StatusEnum>();
		ImageDownloadUtil.downloadImgs(imgs, (id, url, path, status, process) -> {
			if (status != StatusEnum.ING) {
				ends.add(status);
			}
		});
		// Completion may arrive later on another thread, so this polls up to 100 × 50 ms = 5 s for
		// both end statuses; CopyOnWriteArrayList lets the callback add while this thread reads.
		for (int i = 0; i < 100 && ends.size() < 2; i++) {
			Thread.sleep(50);
		}
		assertEquals(Arrays.asList(StatusEnum.ERROR, StatusEnum.SUCCESS), ends);
	}
}
