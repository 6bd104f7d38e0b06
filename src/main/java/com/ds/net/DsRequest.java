/*
 * Builds a request URL from the configured host plus encoded query pairs that include a function
 * id, and adds the logged-in user's uid and openuid as post data. The reply stream is read in full
 * as UTF-8 text. That text goes to the request manager's parser factory with a match type derived
 * from funid. The parsed object then goes to the callback, either directly or posted to the UI
 * handler. The cache key is the MD5 of the built URL.
 */
package com.ds.net;

import com.evvovik.data.DPUserLogin;
import com.evvovik.protocal.ProtocalConstants;
import com.evvovik.sycircle.SettingHelp;
import com.evvovik.sycircle.tools.MD5;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DsRequest extends Request {
	private Map<String, String> urlData = new HashMap<String, String>();
	private int funid = 0;

	public DsRequest(int funid) {
		super();
		cachePath = ProtocolConfiguration.CachePath;
		this.funid = funid;
		// funid is put into the query map before the cache key is computed, so the key covers it.
		setUrlData(ProtocolConfiguration.CODE_FUNID, funid);
		setCacheKey(MD5.getInstance().encode(buildUrl()));
		// The identity fields are sent only when a login with user info is present.
		DPUserLogin ul = SettingHelp.getInstance().getLoginUserInfo();
		if (ul != null && ul.getUserinfo() != null) {
			setPostData("uid", String.valueOf(ul.getUserinfo().getUid()));
			setPostData("openuid",
					String.valueOf(ul.getUserinfo().getOpenuid()));
		}
	}

	/**
	 * Reads query pairs after the first '?', splitting each at its first '='. A pair without '='
	 * gets an empty value, and funid stays 0 if it cannot be parsed.
	 */
	public DsRequest(String url) {
		super();
		String[] urls = url.split("\\?");
		if (urls.length > 1) {
			urls = urls[1].split("&");
			for (String s : urls) {
				try {
					String[] kv = s.split("=", 2);
					String k = "";
					String v = "";
					if (kv.length > 0) {
						k = kv[0];
					}
					if (kv.length > 1) {
						v = kv[1];
					}
					// funid is kept both in the field, for choosing the parser match type, and in
					// the query map.
					if (k.equals(ProtocolConfiguration.CODE_FUNID)) {
						try {
							funid = Integer.parseInt(v);
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
					setUrlData(k, v);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
		DPUserLogin ul = SettingHelp.getInstance().getLoginUserInfo();
		if (ul != null && ul.getUserinfo() != null) {
			setPostData("uid", String.valueOf(ul.getUserinfo().getUid()));
			setPostData("openuid",
					String.valueOf(ul.getUserinfo().getOpenuid()));
		}
	}

	public void setUrlData(String key, String value) {
		urlData.put(key, value);
	}

	public void setUrlData(String key, int value) {
		urlData.put(key, Integer.toString(value));
	}

	@Override
	protected String getUrl() {
		String url = buildUrl();
		// Recomputing the key here keeps it in step with query pairs added after construction.
		cacheKey = MD5.getInstance().encode(url);
		return url;
	}

	public String buildUrl() {
		StringBuilder sb = new StringBuilder();
		sb.append(ProtocolConfiguration.host);
		sb.append("?");
		// Pairs come out in HashMap order, so their order in the URL is not fixed: funid=5 and
		// page=2 give either host?funid=5&page=2 or host?page=2&funid=5. With no pairs the URL
		// ends in a bare '?'.
		if (urlData.size() > 0) {
			Iterator<Map.Entry<String, String>> iter = urlData.entrySet()
					.iterator();
			while (iter.hasNext()) {
				Map.Entry<String, String> entry = iter.next();
				String key = entry.getKey();
				String val = entry.getValue();
				try {
					// Only values are encoded and keys go in raw; String.valueOf turns a null
					// value into the text "null" before encoding.
					sb.append(key + "=" + URLEncoder.encode(String.valueOf(val), "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					sb.append(key + "=" + val);
				}
				if (iter.hasNext()) {
					sb.append("&");
				}
			}
		}

		return sb.toString();
	}

	@Override
	protected void onHandleData(final DataInputStream dis, final boolean isCache)
			throws Exception {
		BufferedReader in = new BufferedReader(new InputStreamReader(dis,
				"UTF8"));
		StringBuilder reply = new StringBuilder();
		String line = "";
		// readLine drops line breaks, so a reply spread over several lines is joined without them.
		while ((line = in.readLine()) != null) {
			reply.append(line);
		}
		final String json = reply.toString();
		final Object obj = RequestManager.getInstance().obtainParserFactory()
				.Parser(json, ProtocalConstants.MatchType(funid));
		// get may return null or a recycled listener. The check is repeated inside the posted
		// runnable because the listener can change state before that runnable runs.
		if (mRequestCallBack != null && mRequestCallBack.get() != null
				&& !mRequestCallBack.get().isRecycle()) {
			if (callBackInUIThread) {
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						if (mRequestCallBack != null
								&& mRequestCallBack.get() != null
								&& !mRequestCallBack.get().isRecycle()) {
							mRequestCallBack.get().handleData(DsRequest.this,
									obj, isCache);
						}
					}
				});
			} else {
				if (mRequestCallBack != null && mRequestCallBack.get() != null
						&& !mRequestCallBack.get().isRecycle()) {
					mRequestCallBack.get().handleData(this, obj, isCache);
				}
			}
		}
		// The input is closed once delivery has been done or posted.
		dis.close();
	}

	@Override
	protected byte[] performRequest(String url) {
		return super.performRequest(url);
	}
}
