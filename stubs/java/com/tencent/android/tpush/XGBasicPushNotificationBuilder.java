// Stand-in for the Tencent XG push SDK: a notification style that keeps what it was given.
package com.tencent.android.tpush;

import android.net.Uri;

public class XGBasicPushNotificationBuilder extends XGPushNotificationBuilder {
	public int icon;
	public int flags;
	public int defaults;
	public Uri sound;

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}

	public void setDefaults(int defaults) {
		this.defaults = defaults;
	}

	public void setSound(Uri sound) {
		this.sound = sound;
	}
}
