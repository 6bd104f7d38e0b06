/*
 * Runs DsRequest against an in-process HTTP server whose replies carry a time equal to the running
 * hit count, so each network response can be told apart. run records each listener callback as a
 * string, starts the request and pumps the main looper until finish arrives. Tests then compare
 * the recorded order and what the server received.
 */
package com.ds.net;

import android.content.Context;
import android.net.ConnectivityManager;

import com.evvovik.data.DPSubmitResult;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A DsRequest against a local HTTP server: callback order, cache type 4, encoding and failures.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestTest {
	private HttpServer server;
	private int hits;
	private volatile int status = 200;
	private volatile String rawQuery;
	private volatile String method;
	private volatile String body;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system choose a free port, which host is then set to.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/api", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws java.io.IOException {
				rawQuery = ex.getRequestURI().getRawQuery();
				method = ex.getRequestMethod();
				body = new String(ex.getRequestBody().readAllBytes(), "UTF-8");
				// The first reply in a test has time 1, the second time 2, and so on.
				byte[] reply = ("{\"result\":{\"code\":1},\"time\":" + (++hits) + "}").getBytes("UTF-8");
				ex.sendResponseHeaders(status, reply.length);
				OutputStream out = ex.getResponseBody();
				out.write(reply);
				out.close();
			}
		});
		server.start();
		ProtocolConfiguration.host = "http://127.0.0.1:" + server.getAddress().getPort() + "/api";
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	/** Funid 16 replies parse to DPSubmitResult; time tells the replies apart. */
	private List<String> run(DsRequest request) throws Exception {
		final List<String> events = new ArrayList<String>();
		request.setRequestCallBack(new IRequstListenser() {
			public boolean isRecycle() {
				return false;
			}

			public void handleData(Request r, Object input, boolean iscache) {
				events.add((iscache ? "cache " : "net ") + ((DPSubmitResult) input).getTime());
			}

			public void error(Request r) {
				events.add("error");
			}

			public void finish(Request r) {
				events.add("finish");
			}

			public void notNetConnection(Request r) {
				events.add("noNet");
			}
		});
		request.postItSelf();
		// Polls for up to 250 × 20 ms, about 5 s, idling the main looper so posted callbacks run.
		for (int i = 0; i < 250 && !events.contains("finish"); i++) {
			Thread.sleep(20);
			shadowOf(getMainLooper()).idle();
		}
		// One more wait and idle after finish lets any late callback reach the list, so the
		// assertions also catch events after finish.
		Thread.sleep(100);
		shadowOf(getMainLooper()).idle();
		return events;
	}

	private DsRequest request(int cacheType) {
		DsRequest r = new DsRequest(16);
		r.setCacheType(cacheType);
		r.setUrlData("q", "是 a&b");
		return r;
	}

	@Test
	public void cacheTypeFourDeliversCacheThenNetworkAndEncodesQuery() throws Exception {
		// The first type-4 run has nothing cached, so only the network reply arrives. The second
		// delivers the cached time 1 before the fresh time 2, and type 1 gets no cached reply.
		assertEquals(Arrays.asList("net 1", "finish"), run(request(4)));
		assertTrue(rawQuery, rawQuery.contains("q=%E6%98%AF+a%26b"));
		assertEquals("GET", method);
		assertEquals(Arrays.asList("cache 1", "net 2", "finish"), run(request(4)));
		assertEquals(Arrays.asList("net 3", "finish"), run(request(1)));
	}

	@Test
	public void postDataGoesAsForm() throws Exception {
		DsRequest r = request(1);
		r.setPostData("subscribe_list", "[{\"id\":3}]");
		run(r);
		assertEquals("POST", method);
		// The body is URL-decoded before comparing, so the check covers the field name and value,
		// not the encoding.
		assertEquals("subscribe_list=[{\"id\":3}]", URLDecoder.decode(body, "UTF-8"));
	}

	@Test
	public void httpFailureGivesError() throws Exception {
		status = 500;
		assertEquals(Arrays.asList("error", "finish"), run(request(4)));
	}

	@Test
	public void noNetworkGivesCacheThenNotNetConnection() throws Exception {
		run(request(4));
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		// With no active network, the cached reply from the first run still arrives, then noNet.
		// hits staying at 1 shows the server was not called.
		assertEquals(Arrays.asList("cache 1", "noNet", "finish"), run(request(4)));
		assertEquals(1, hits);
	}
}
