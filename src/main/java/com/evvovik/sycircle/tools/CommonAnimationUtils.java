/*
 * Each of the four public methods maps one direction of travel to a slide animation resource and
 * passes it, with the caller's listener, to a shared starter. Nothing here touches visibility, so
 * a bar that should stay hidden after sliding out must be hidden by the caller, for example in the
 * listener's end callback.
 */
package com.evvovik.sycircle.tools;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.evvovik.sycircle.R;

/**
 * Slide animations for bars at the top and bottom of the screen. They only start the animation;
 * callers set the visibility themselves.
 */
public class CommonAnimationUtils {

	/** Slides a top bar up out of sight. */
	public static void downToTopAnim(View view, Animation.AnimationListener listener) {
		start(view, R.anim.slide_out_to_top, listener);
	}

	/** Slides a top bar down into sight. */
	public static void topToDownAnim(View view, Animation.AnimationListener listener) {
		start(view, R.anim.slide_in_from_top, listener);
	}

	/** Slides a bottom bar up into sight. */
	public static void downToTopAnim2(View view, Animation.AnimationListener listener) {
		start(view, R.anim.slide_in_from_bottom, listener);
	}

	/** Slides a bottom bar down out of sight. */
	public static void topToDownAnim2(View view, Animation.AnimationListener listener) {
		start(view, R.anim.slide_out_to_bottom, listener);
	}

	/**
	 * Loads a fresh Animation on every call, so listeners never mix between views, and
	 * startAnimation replaces any animation the view was already running.
	 */
	private static void start(View view, int animId, Animation.AnimationListener listener) {
		Animation anim = AnimationUtils.loadAnimation(view.getContext(), animId);
		anim.setAnimationListener(listener);
		view.startAnimation(anim);
	}
}
