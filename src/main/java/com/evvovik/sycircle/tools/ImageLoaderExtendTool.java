/*
 * Looks up an image's file in Universal Image Loader's disc cache by its URL. One method decodes
 * that file into a Bitmap and returns null when the file is absent or decoding fails. The other
 * only reports whether the file exists.
 */
package com.evvovik.sycircle.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.nostra13.universalimageloader.cache.disc.DiscCacheAware;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

public class ImageLoaderExtendTool {
	public static Bitmap LoadImageFromSD(String url) {
		Bitmap bm = null;
		
		DiscCacheAware discCache = ImageLoader.getInstance().getDiscCache();
		File imageFile = discCache.get(url);
		
		Log.i("syc", imageFile.getPath());
		
		if(imageFile.exists()){
			try {
				// decodeFile also returns null for data it cannot decode, leaving bm null.
				bm = BitmapFactory.decodeFile(imageFile.toString());
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		
		return bm;
	}
	
	public static boolean hasImage(String url) {
		DiscCacheAware discCache = ImageLoader.getInstance().getDiscCache();
		File imageFile = discCache.get(url);
		return imageFile.exists();
	}
}
