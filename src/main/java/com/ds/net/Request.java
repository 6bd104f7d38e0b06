/*
 * Runs one HTTP exchange per postItSelf call on a shared thread pool. execute asks the subclass
 * for the URL through getUrl. For cache type 4 it replays a saved file through onHandleData, then
 * checks connectivity through NetHelper, fetches with performRequest and hands the bytes to
 * onHandleData before saving them. Every listener call goes through notifyListener, which either
 * posts to the main-looper handler or runs inline. The setters for post data, cache key, cache
 * type and callback thread are read later on the worker thread, so set them before postItSelf.
 */
package com.ds.net;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

/**
 * An HTTP request run on a worker thread by postItSelf. Cache type 4 first delivers the reply
 * cached under cachePath + cacheKey (isCache true), then the network reply; any other type uses
 * the network only. Good network replies are written to the cache. The listener then hears
 * error or notNetConnection on failure and finish exactly once, last; all on the UI thread
 * unless setIsCallBackInUiThread(false).
 */
public abstract class Request {
	/**
	 * A cached pool gives each request an idle or new thread, so requests run concurrently and
	 * their callbacks may interleave.
	 */
	private static final ExecutorService executor = Executors.newCachedThreadPool();
	/**
	 * Milliseconds, applied separately to connecting and to each read.
	 */
	private static final int TIMEOUT = 15000;

	/**
	 * Joined to cacheKey by plain concatenation in execute, so it needs its own trailing
	 * separator, e.g. "/data/cache/" + "news_1" gives "/data/cache/news_1".
	 */
	protected String cachePath;
	protected String cacheKey;
	/** Holds the listener strongly: most listeners are anonymous and held only here. */
	protected AtomicReference<IRequstListenser> mRequestCallBack;
	protected boolean callBackInUIThread = true;
	/** Bound to the main looper: requests are also created on threads without a looper. */
	protected Handler uiHandler = new Handler(Looper.getMainLooper());

	private final Map<String, String> postData = new LinkedHashMap<String, String>();
	/**
	 * The default 1 means network only; only the value 4 enables the cache-first replay. Network
	 * replies are saved whatever the type, whenever a cache file can be named.
	 */
	private int cacheType = 1;

	public void setCacheKey(String cacheKey) {
		this.cacheKey = cacheKey;
	}

	/** Form fields; when there are any the request is sent as a POST. */
	public void setPostData(String key, String value) {
		// Insertion order is kept, so fields are sent in the order they were set; setting a key
		// again replaces its value but keeps its first position.
		postData.put(key, value);
	}

	public void setCacheType(int cacheType) {
		this.cacheType = cacheType;
	}

	public void setIsCallBackInUiThread(boolean callBackInUIThread) {
		this.callBackInUIThread = callBackInUIThread;
	}

	public void setRequestCallBack(IRequstListenser listener) {
		// Each call wraps the listener in a new reference, replacing any earlier one; with no
		// listener set the request runs without callbacks.
		mRequestCallBack = new AtomicReference<IRequstListenser>(listener);
	}

	/** The flag does not change where callbacks run; that is setIsCallBackInUiThread's job. */
	public void setRequestCallBack(boolean flag, IRequstListenser listener) {
		setRequestCallBack(listener);
	}

	/** Returns at once; callbacks always come later. */
	public void postItSelf() {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				execute();
			}
		});
	}

	private void execute() {
		try {
			// getUrl comes first: it may recompute cacheKey.
			String url = getUrl();
			// A cache file is named only when cachePath is non-empty and cacheKey is non-null;
			// otherwise the cache is neither read nor written.
			File cache = cachePath == null || cachePath.length() == 0 || cacheKey == null ? null
					: new File(cachePath + cacheKey);
			if (cacheType == 4 && cache != null && cache.exists()) {
				try {
					// Replayed with isCache true before the network check. A read or parse failure
					// here is only logged, so the network step still runs and no error is reported
					// for it.
					onHandleData(new DataInputStream(new FileInputStream(cache)), true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// With no connection it reports notNetConnection and skips the fetch; for type 4 any
			// cached reply has already been handed over.
			if (NetHelper.getNetworkType(RequestManager.getInstance().getContext()) == NetHelper.Connenction_null) {
				notifyListener(1);
			} else {
				byte[] data = performRequest(url);
				if (data == null) {
					// A null body covers both transport failures and non-200 statuses; the cache
					// is left untouched.
					notifyListener(0);
				} else {
					onHandleData(new DataInputStream(new ByteArrayInputStream(data)), false);
					// Written only after onHandleData returns normally. If the subclass throws on
					// these bytes, the outer catch reports error and the old cache file stays.
					if (cache != null) {
						writeCache(cache, data);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any unexpected failure, including getUrl or the network check throwing, reports
			// error; finish still follows below.
			notifyListener(0);
		}
		// Sits outside the try so every path ends with it, after any error or notNetConnection;
		// posting order on the main looper keeps it last in UI mode.
		notifyListener(2);
	}

	/** what: 0 error, 1 notNetConnection, 2 finish. */
	private void notifyListener(final int what) {
		// The reference is read at notification time, so a listener replaced mid-request gets the
		// remaining callbacks.
		final IRequstListenser listener = mRequestCallBack == null ? null : mRequestCallBack.get();
		if (listener == null) {
			return;
		}
		Runnable r = new Runnable() {
			@Override
			public void run() {
				// Checked when the runnable runs, not when it is posted, so a listener recycled
				// while the post waited in the queue is skipped.
				if (listener.isRecycle()) {
					return;
				}
				if (what == 0) {
					listener.error(Request.this);
				} else if (what == 1) {
					listener.notNetConnection(Request.this);
				} else {
					listener.finish(Request.this);
				}
			}
		};
		if (callBackInUIThread) {
			uiHandler.post(r);
		} else {
			// Inline mode calls the listener on the worker thread that runs execute.
			r.run();
		}
	}

	private static void writeCache(File cache, byte[] data) {
		try {
			// Missing parent directories are created first; the file is then overwritten whole
			// with the new bytes.
			cache.getParentFile().mkdirs();
			OutputStream out = new FileOutputStream(cache);
			out.write(data);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Fetches the reply body, or returns null on an I/O failure or a status other than 200. */
	protected byte[] performRequest(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			// Only a non-empty field map turns the request into a POST; otherwise
			// HttpURLConnection uses its default GET.
			if (!postData.isEmpty()) {
				StringBuilder form = new StringBuilder();
				for (Map.Entry<String, String> e : postData.entrySet()) {
					if (form.length() > 0) {
						form.append('&');
					}
					// Keys and values are URL-encoded as UTF-8, and a null value becomes the text
					// "null" through String.valueOf; {a=1, b=x y} gives a=1&b=x+y.
					form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
							.append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
				}
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(form.toString().getBytes("UTF-8"));
				out.close();
			}
			// Any status but 200 counts as failure, other 2xx codes such as 204 included.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// Reads in 4 KB chunks until end of stream, holding the whole body in memory.
			for (int n; (n = in.read(buf)) != -1;) {
				bytes.write(buf, 0, n);
			}
			in.close();
			return bytes.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				// Runs on success and failure alike.
				conn.disconnect();
			}
		}
	}

	/** Hands one reply, from the cache or the network, to the subclass. */
	protected void onHandleData(DataInputStream dis, boolean isCache) throws Exception {
	}

	protected abstract String getUrl();
}
