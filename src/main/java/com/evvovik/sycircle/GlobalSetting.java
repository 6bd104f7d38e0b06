/*
 * Holds process-wide settings: the request root, the external-storage base folder, the device id
 * that requests send, and DisplayImageOptions presets for the image loader. The presets are built
 * once when the class loads and are shared by every view that uses them. They differ in caching
 * and in which placeholder drawable shows while loading, for an empty URI and on failure.
 */
package com.evvovik.sycircle;

import android.os.Environment;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * 该类用来定义全局使用的变量
 * 
 * 
 */
public class GlobalSetting 
{
	// 全局请求根地址
	public static final String HOST = "https://www.app-server.example/index.php/App/Interface";

	// 全局SD卡根地址
	public static final String BASE_PATH = Environment
			.getExternalStorageDirectory() + "/evvovik/";

	/**
	 * Mutable and empty at start. SupportHelper sends it as the CODE_IMEI parameter, so it must be
	 * set before votes are posted if they are to carry a device id.
	 */
	public static String imei = "";

	public static final DisplayImageOptions StartCoverLoadOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true).showImageForEmptyUri(
            R.drawable.start).showImageOnLoading(R.drawable.start).showImageOnFail(R.drawable.start).build();
	
	public static final DisplayImageOptions TypeIconOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true)
    .build();
	
	/**
	 * Caches to disk only and sets no placeholder images. StartCoverLoadOptions, by contrast, also
	 * caches in memory and shows R.drawable.start for loading, empty URI and failure.
	 */
	public static final DisplayImageOptions StartCoverDownloadLoadOptions = new DisplayImageOptions.Builder().cacheOnDisk(true)
    .build();
	
	public static final DisplayImageOptions SubjectPicOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true)
	.showImageForEmptyUri(R.drawable.subject_default_bg).showImageOnLoading(R.drawable.subject_default_bg).showImageOnFail(
	        R.drawable.subject_default_bg).build();
	
	public static final DisplayImageOptions TopHeadBannerPicOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true)
	.showImageForEmptyUri(R.drawable.top_head_default_banner).showImageOnLoading(R.drawable.top_head_default_banner).showImageOnFail(
	        R.drawable.top_head_default_banner).build();
	
	/**
	 * FadeInBitmapDisplayer(500, true, true, false) fades images in over 500 ms when they come
	 * from the network or the disk cache, but not from the memory cache, so an image already in
	 * memory appears at once.
	 */
	public static final DisplayImageOptions ListItemPicOptions = new DisplayImageOptions.Builder().displayer(new FadeInBitmapDisplayer(500, true, true, false)).cacheOnDisk(true).cacheInMemory(true)
	.showImageForEmptyUri(R.drawable.list_item_defult_img).showImageOnLoading(R.drawable.list_item_defult_img).showImageOnFail(
	        R.drawable.list_item_defult_img).build();

	public static final DisplayImageOptions SubscribePicOptions = new DisplayImageOptions.Builder().displayer(new FadeInBitmapDisplayer(500, true, true, false)).cacheOnDisk(true).cacheInMemory(true)
	.showImageForEmptyUri(R.drawable.subscribe_defult_img).showImageOnLoading(R.drawable.subscribe_defult_img).showImageOnFail(
	        R.drawable.subscribe_defult_img).build();
	
	public static final DisplayImageOptions SubscribeTypePicOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true)
	.showImageForEmptyUri(R.drawable.sub_man_icon_top).showImageOnLoading(R.drawable.sub_man_icon_top).showImageOnFail(
	        R.drawable.sub_man_icon_top).build();
	
	/**
	 * cacheInMemory(false) keeps this header background out of the memory cache, so each display
	 * reads it from disk or the network.
	 */
	public static final DisplayImageOptions SubDetailHeadBgPicOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(false)
	.showImageForEmptyUri(R.drawable.subscribe_detail_head_default_bg).showImageOnLoading(R.drawable.subscribe_detail_head_default_bg).showImageOnFail(
	        R.drawable.subscribe_detail_head_default_bg).build();

	/**
	 * RoundedBitmapDisplayer(360) rounds corners with a 360-pixel radius, so any avatar up to 720
	 * pixels across is drawn as a full circle.
	 */
	public static final DisplayImageOptions UserAvatarOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true)
	.showImageForEmptyUri(R.drawable.default_avatar_icon).showImageOnLoading(R.drawable.default_avatar_icon).showImageOnFail(
			R.drawable.default_avatar_icon).displayer(new RoundedBitmapDisplayer(360)).build();
}
