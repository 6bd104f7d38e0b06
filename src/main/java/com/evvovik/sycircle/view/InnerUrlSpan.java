/*
 * A clickable span holding a URL and a context; a tap hands the URL to
 * ActivityNavigation.toCommonWebview instead of the default link handling.
 */
package com.evvovik.sycircle.view;

import android.content.Context;
import android.text.style.ClickableSpan;
import android.view.View;

import com.evvovik.sycircle.ActivityNavigation;

/**
 * Link in rich text that opens in the app's own web page screen instead of the browser.
 */
public class InnerUrlSpan extends ClickableSpan {
	private String url;
	private Context context;

	public InnerUrlSpan(String url, Context context) {
		this.url = url;
		this.context = context;
	}

	@Override
	public void onClick(View widget) {
		ActivityNavigation.toCommonWebview(context, url);
	}
}
