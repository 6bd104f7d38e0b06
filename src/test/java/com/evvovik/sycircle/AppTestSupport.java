package com.evvovik.sycircle;

import android.os.Looper;

import com.ds.net.ProtocolConfiguration;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers: one backend stand-in per test JVM, and a way to let requests and UI callbacks run.
 */
public class AppTestSupport {
	private static BackendServer server;

	/** Starts the backend stand-in once and points the app's requests at it. */
	public static BackendServer startServer() {
		if (server == null) {
			server = BackendServer.start();
		}
		ProtocolConfiguration.host = server.host();
		return server;
	}

	/** Runs the main looper for the given time, so worker replies and delayed posts are delivered. */
	public static void settle(long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
