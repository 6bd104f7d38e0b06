// Stand-in for the Tencent XG push SDK: records whether XG Pro was switched on.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPro {
	public static boolean enabled;

	public static void enableXGPro(Context context, boolean enable) {
		enabled = enable;
	}
}
