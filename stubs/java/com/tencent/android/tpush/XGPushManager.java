// Stand-in for the Tencent XG push SDK: no push service here; it records whether the app is
// registered and the notification builder it set.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushManager {
	public static boolean registered;
	public static int builderId;
	public static XGPushNotificationBuilder builder;

	public static void registerPush(Context context) {
		registered = true;
	}

	public static void unregisterPush(Context context) {
		registered = false;
	}

	public static void setPushNotificationBuilder(Context context, int id, XGPushNotificationBuilder notificationBuilder) {
		builderId = id;
		builder = notificationBuilder;
	}
}
