/*
 * Sets up Tencent XG push through one shared instance, following the user's settings.
 * initMessagePush turns off debug output, enables XG Pro and loads SettingHelp. It then either
 * registers for push with a custom notification style or unregisters. initNotificationBuilder
 * reads settingHelp, which only initMessagePush assigns, so initMessagePush has to run first.
 */
package com.evvovik.sycircle.share.tencent;

import android.app.Notification;
import android.content.Context;
import android.media.RingtoneManager;
import android.util.Log;

import com.evvovik.sycircle.MyApp;
import com.evvovik.sycircle.R;
import com.evvovik.sycircle.SettingHelp;
import com.tencent.android.tpush.XGBasicPushNotificationBuilder;
import com.tencent.android.tpush.XGPro;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.stat.StatConfig;

public class XGConfig {

	private static XGConfig xGConfig = null;

	private SettingHelp settingHelp = null;

	private XGConfig() {

	}

	/**
	 * The whole method holds the class lock, so concurrent first calls still create only one
	 * instance.
	 */
	public static synchronized XGConfig getInstance() {
		if (null == xGConfig) {
			synchronized (XGConfig.class) {
				xGConfig = new XGConfig();
			}
		}

		return xGConfig;
	}

	/**
	 * 设置信鸽推送消息的通知样式
	 * 
	 * @param context
	 *            上下文
	 */
	public void initNotificationBuilder(Context context) {
		// 设置信鸽推送消息的通知样式
		XGBasicPushNotificationBuilder xGBasicPushNotificationBuilder = new XGBasicPushNotificationBuilder();
		// 设置通知栏的图标
		xGBasicPushNotificationBuilder.setIcon(R.drawable.ic_launcher);
		// 设置不可清除标志
		xGBasicPushNotificationBuilder.setFlags(Notification.FLAG_NO_CLEAR);
		// 设置通知的默认属性：震动
		xGBasicPushNotificationBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
		// 设置声效
		if (settingHelp.isPlaySoundForReceivePushMessage()) {
			// Sound has its own setting, apart from whether push is received at all; when it is
			// off, the style keeps the icon, the no-clear flag and vibration.
			Log.i("syc", "开启声音!!!");
			// 设置为默认闹钟铃声
			xGBasicPushNotificationBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
		} else {
			Log.i("syc", "取消声音!!!");
			xGBasicPushNotificationBuilder.setSound(null);
		}
		XGPushManager.setPushNotificationBuilder(context, 5, xGBasicPushNotificationBuilder);
	}

	/**
	 * 初始化信鸽推送
	 * 
	 * @param context
	 *            上下文
	 */
	public void initMessagePush(Context context) {
		XGPushConfig.enableDebug(context, false);
		// 开启信鸽Pro
		try {
			// A failure here is only logged, so settings loading and push registration below still
			// run.
			XGPro.enableXGPro(MyApp.getInstance(), true);
			// 是否使用Debug开启统计
			StatConfig.setDebugEnable(false);
		} catch (Exception err) {
			Log.e("TPush", "开启信鸽Pro失败", err);
		}

		settingHelp = SettingHelp.getInstance();
		// SettingHelp is initialised with the context before the push flag is read from it.
		settingHelp.init(context);

		/**
		 * 注册推送#registerPush(Context context)进行注册推送。
		 */
		if (settingHelp.isReceivePushMessage()) {
			Log.i("syc", "-------->>>>>>>>>用户接受消息!!!");
			initNotificationBuilder(context);
			XGPushManager.registerPush(context);
		} else {
			Log.i("syc", "-------->>>>>>>>>取消接受消息!!!");
			XGPushManager.unregisterPush(context);
		}
	}
}
