/*
 * Static helpers for toasts, density conversion, the soft keyboard, input checks, time formatting
 * and bitmap-to-bytes work. The only state is a main-looper Handler and two compiled patterns.
 */
package com.evvovik.sycircle.tools;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.evvovik.sycircle.MyApp;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Small static helpers used across the app.
 */
public class CommonUtil {
	/**
	 * Bound to the main looper when the class loads, so posts from worker threads run on the UI
	 * thread.
	 */
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * After trimming, this is "1" plus exactly ten digits: "12345678901" passes, while
	 * "2345678901" and "1234567890" fail.
	 */
	private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	public static void showShortToast(String msg) {
		showToast(msg, Toast.LENGTH_SHORT);
	}

	public static void showLongToast(String msg) {
		showToast(msg, Toast.LENGTH_LONG);
	}

	/** Callers are on any thread, so the toast is posted to the main looper. */
	private static void showToast(final String msg, final int duration) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(MyApp.getInstance(), msg, duration).show();
			}
		});
	}

	public static int dip2px(Context context, float dp) {
		// Adding 0.5 rounds to the nearest pixel: 0.5dp at density 3.0 gives 1.5 + 0.5 = 2px.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int sp2px(Context context, float sp) {
		return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
	}

	public static void hideInput(Activity activity) {
		View focus = activity.getCurrentFocus();
		// With nothing focused there is no window token, and the keyboard is left alone.
		if (focus != null) {
			((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	public static void showInput(View view, Context context) {
		// Focus comes first so the keyboard attaches to this view.
		view.requestFocus();
		((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(view,
				InputMethodManager.SHOW_IMPLICIT);
	}

	/** An 11-digit mainland mobile number starting with 1. */
	public static boolean isMobile(String s) {
		return s != null && MOBILE.matcher(s.trim()).matches();
	}

	public static boolean isEmail(String s) {
		return s != null && EMAIL.matcher(s.trim()).matches();
	}

	/** The value, or the fallback when the value is null or empty. */
	public static String verifyString(String value, String fallback) {
		return value == null || value.length() == 0 ? fallback : value;
	}

	/** Seconds since the epoch as "yyyy-MM-dd HH:mm". */
	public static String getFormatTime(long seconds) {
		// Multiplies by 1000L to get milliseconds in long arithmetic, and the device's default
		// time zone applies.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(seconds * 1000L);
	}

	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		byte[] data = Bitmap2Bytes(bmp);
		if (needRecycle) {
			// Recycled only after compression, because compressing still needs the pixels.
			bmp.recycle();
		}
		return data;
	}

	/** PNG bytes of the bitmap. */
	public static byte[] Bitmap2Bytes(Bitmap bmp) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument of 100 has no effect.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/** The image file decoded and re-encoded as PNG bytes. */
	public static byte[] imageToByteArray(String path) {
		return Bitmap2Bytes(BitmapFactory.decodeFile(path));
	}
}
