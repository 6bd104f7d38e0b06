/*
 * An eagerly created singleton holds what every request shares. init stores the application
 * context rather than the caller's, so an activity passed in is not retained; it also stores the
 * parser factory. Both stay null until init runs.
 */
package com.ds.net;

import android.content.Context;

import com.ds.data.IParserFactory;

/**
 * Holds what every request shares: the parser factory for replies and the application context
 * used for the network check. The application sets both at start.
 */
public class RequestManager {
	private static final RequestManager instance = new RequestManager();

	private IParserFactory parserFactory;
	private Context context;

	public static RequestManager getInstance() {
		return instance;
	}

	public void init(Context context, IParserFactory parserFactory) {
		this.context = context.getApplicationContext();
		this.parserFactory = parserFactory;
	}

	public IParserFactory obtainParserFactory() {
		return parserFactory;
	}

	/**
	 * Package-private; read by Request for its network check.
	 */
	Context getContext() {
		return context;
	}
}
