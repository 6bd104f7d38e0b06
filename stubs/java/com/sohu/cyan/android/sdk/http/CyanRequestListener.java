// Stand-in for the Sohu Cyan comment SDK: answer of one CyanSdk request, delivered on the main looper.
package com.sohu.cyan.android.sdk.http;

import com.sohu.cyan.android.sdk.exception.CyanException;

public interface CyanRequestListener<T> {
	void onRequestSucceeded(T data);

	void onRequestFailed(CyanException e);
}
