// Stand-in for the Tencent MTA statistics SDK: records whether debug statistics were asked for.
package com.tencent.stat;

public class StatConfig {
	public static boolean debug;

	public static void setDebugEnable(boolean enable) {
		debug = enable;
	}
}
