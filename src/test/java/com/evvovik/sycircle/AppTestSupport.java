/*
 * Shared setup for the Robolectric tests. start() must run first in every test: it keeps one
 * BackendServer for the whole JVM, aims ProtocolConfiguration.host at it and clears the cached
 * database singletons so each test's fresh app data gets new handles. settle() drives the main
 * looper in real time so replies from request threads arrive. fetch() builds on settle to turn one
 * DsRequest into its parsed reply, login() builds on fetch, and cyanLogin() builds on login.
 */
package com.evvovik.sycircle;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ds.net.DsRequest;
import com.ds.net.IRequstListenser;
import com.ds.net.ProtocolConfiguration;
import com.ds.net.Request;
import com.evvovik.data.DPUserLogin;
import com.evvovik.db.EvvovikDB;
import com.evvovik.db.NewsReadDB;
import com.evvovik.db.SearchDB;
import com.evvovik.db.SubscribeDB;
import com.evvovik.db.SynchDB;
import com.sohu.cyan.android.sdk.api.CallBack;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.entity.AccountInfo;
import com.sohu.cyan.android.sdk.exception.CyanException;

import java.lang.reflect.Field;
import java.time.Duration;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers: one backend stand-in per test JVM, fresh database singletons for each test's new
 * app data, a login through the server, and a way to let requests and UI callbacks run.
 */
public class AppTestSupport {
	/**
	 * Static so the server outlives each test; later start() calls reuse it.
	 */
	private static BackendServer server;

	/** Starts the backend stand-in once, points the app's requests at it and drops old DB handles. */
	public static BackendServer start() throws Exception {
		if (server == null) {
			server = BackendServer.start();
		}
		ProtocolConfiguration.host = server.host();
		for (Class<?> c : new Class<?>[] { EvvovikDB.class, NewsReadDB.class, SearchDB.class, SubscribeDB.class,
				SynchDB.class }) {
			// Clears each class's private static instance field by reflection, so the next
			// getInstance() opens a database in the current test's app data instead of keeping a
			// handle from an earlier test.
			Field f = c.getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		}
		return server;
	}

	/** Runs the main looper for the given time, so worker replies and delayed posts are delivered. */
	public static void settle(long millis) throws InterruptedException {
		// Alternates 50 ms of looper time with 50 ms of real sleep, because replies are posted
		// from other threads in real time; settle(1000) runs about twenty rounds. The final idle()
		// runs whatever is already due, and settle(0) skips the loop and only does that idle.
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Posts the request, lets it answer and returns the parsed reply (null if none came). */
	public static Object fetch(DsRequest request) throws Exception {
		// One-element array so the anonymous listener can write the reply; it stays null when no
		// reply arrives within settle's one second, and if handleData runs several times only the
		// last input is kept.
		final Object[] result = new Object[1];
		request.setRequestCallBack(new IRequstListenser() {
			public void handleData(Request r, Object input, boolean iscache) {
				result[0] = input;
			}

			public void error(Request r) {
			}

			public void finish(Request r) {
			}

			public void notNetConnection(Request r) {
			}

			public boolean isRecycle() {
				return false;
			}
		});
		request.postItSelf();
		settle(1000);
		return result[0];
	}

	/** Logs a user in at the server (funid 13) and keeps the login, as the quick-login dialog does. */
	public static DPUserLogin login(String openuid) throws Exception {
		DsRequest request = new DsRequest(13);
		request.setUrlData("openuid", openuid);
		request.setUrlData("platform", 1);
		request.setUrlData("name", "tester");
		DPUserLogin user = (DPUserLogin) fetch(request);
		SettingHelp.getInstance().setLoginUserInfo(user);
		return user;
	}

	/** The first view under root (itself included) that is a TextView showing exactly this text, or null. */
	public static View findText(View root, String text) {
		// Checks root before its children, then recurses in child order, so the first match in
		// depth-first order wins.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View found = findText(((ViewGroup) root).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Logs in as login() does and signs the user in at Cyan, as the "my" tab does after a login. */
	public static DPUserLogin cyanLogin(String openuid) throws Exception {
		DPUserLogin user = login(openuid);
		AccountInfo account = new AccountInfo();
		// The Cyan account takes the server uid as a string and the server's user name, so
		// comments made afterwards belong to this user.
		account.isv_refer_id = String.valueOf(user.getUserinfo().getUid());
		account.nickname = user.getUserinfo().getName();
		CyanSdk.getInstance(MyApp.getInstance()).setAccountInfo(account, new CallBack() {
			public void success() {
			}

			public void error(CyanException e) {
			}
		});
		settle(100);
		return user;
	}
}
