// Stand-in for the Umeng feedback SDK: there is no feedback service, so nothing opens; it records
// how often the feedback screen was asked for.
package com.umeng.fb;

import android.content.Context;

public class FeedbackAgent {
	public static int started;

	public FeedbackAgent(Context context) {
	}

	public void startFeedbackActivity() {
		started++;
	}
}
