/*
 * Minimal Request subclass whose getUrl returns null.
 */
package com.ds.net;

public class JsonRequest extends Request{
	@Override
	protected String getUrl() {
		return null;
	}

}
