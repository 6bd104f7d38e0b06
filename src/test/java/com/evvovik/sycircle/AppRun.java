/*
 * Drives the app end to end under Robolectric with native graphics. It starts the backend server,
 * launches StartActivity, lets its delayed hand-off fire, then builds the MainActivity it asked
 * for from the captured intent. After that screen loads, it walks the window's view tree for
 * visible text, prints it, and renders the decor view into a PNG.
 */
package com.evvovik.sycircle;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvovik.sycircle.activity.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start behind ./run: opens the app from its launcher against the backend stand-in, as a user
 * would, then prints the texts on the screen it lands on and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun {

	@Test
	public void run() throws Exception {
		AppTestSupport.start();
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		// StartActivity only asks for MainActivity after timed posts and request replies; four
		// seconds of looper time lets that intent be queued before getNextStartedActivity reads
		// it, which would otherwise return null.
		AppTestSupport.settle(4000);
		Intent next = shadowOf(start).getNextStartedActivity();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		AppTestSupport.settle(3000);
		View root = main.getWindow().getDecorView();
		StringBuilder texts = new StringBuilder();
		collectTexts(root, texts);
		System.out.println("Screen: " + main.getClass().getSimpleName() + "\n" + texts);
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream("target/screen.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screenshot: target/screen.png");
	}

	/**
	 * Depth-first walk that appends one indented line per TextView with non-empty text lying at
	 * least partly on screen; a hidden view cuts off its whole subtree, since isShown fails for it
	 * and for every descendant.
	 */
	private static void collectTexts(View view, StringBuilder texts) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0 && view.getGlobalVisibleRect(new Rect())) {
			texts.append("  ").append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
