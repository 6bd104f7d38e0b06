/*
 * Callback for a view click that should start a new data request.
 */
package com.ds.datalistcontext;

import android.view.View;

public interface IRequestHandler {
	public void onRequestClick(View v);
}
