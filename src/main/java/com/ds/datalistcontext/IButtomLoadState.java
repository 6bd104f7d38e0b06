/*
 * Defines the four states of a list bottom bar and the callback that switches between them.
 */
package com.ds.datalistcontext;

public interface IButtomLoadState {

	public static final int STATE_NULL = 0;
	public static final int STATE_MORE = 1;
	public static final int STATE_FAIL = 2;
	public static final int STATE_LOADING = 3;

	public void onStateChange(int state);
}
