/*
 * Application start-up that configures the shared layers in order. It records itself as the global
 * instance and points the protocol layer at the host and the cache directory. It then initialises
 * the request manager with a parser factory, the settings store and the image loader. Finally it
 * records the device id, starts message push and starts synchronisation.
 */
package com.evvovik.sycircle;

import android.app.Application;
import android.provider.Settings;

import com.ds.net.ProtocolConfiguration;
import com.ds.net.RequestManager;
import com.evvovik.data.ParserFactory;
import com.evvovik.sycircle.share.tencent.XGConfig;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

/**
 * The application: wires the request layer, settings and image loader at start.
 */
public class MyApp extends Application {
	private static MyApp instance;

	public static MyApp getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first so code below that calls getInstance, such as SettingHelp when it binds
		// lazily, sees the application.
		instance = this;
		ProtocolConfiguration.host = GlobalSetting.HOST;
		// The cache directory plus a trailing slash, so cache keys can be appended directly.
		ProtocolConfiguration.CachePath = getCacheDir() + "/";
		RequestManager.getInstance().init(this, new ParserFactory());
		SettingHelp.getInstance().init(this);
		// An unlimited disc cache returns a file for any URL, so callers can test exists() on it;
		// SettingActivity measures and clears this directory.
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
				.diskCache(new UnlimitedDiscCache(new File(GlobalSetting.BASE_PATH + "image/"))).build());
		String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		// Stored as an empty string when the platform gives no Android ID, so readers never see
		// null.
		GlobalSetting.imei = androidId == null ? "" : androidId;
		XGConfig.getInstance().initMessagePush(this);
		// Started last, after everything above is set up.
		SynchHelp.startSynch();
	}
}
