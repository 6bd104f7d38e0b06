// Stand-in for the Tencent XG push SDK: the style of push notifications.
package com.tencent.android.tpush;

public abstract class XGPushNotificationBuilder {
}
