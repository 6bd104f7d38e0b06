/*
 * An image span whose drawable can be swapped after creation. The constructor gives an unsized
 * drawable its intrinsic size, setDrawable installs a new one at an explicit size, and getDrawable
 * returns whichever drawable is current.
 */
package com.evvovik.sycircle.view;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * ImageSpan whose drawable and size can be replaced once the real image has loaded.
 */
public class EditableImageSpan extends ImageSpan {
	private Drawable drawable;

	/** A drawable without bounds gets its intrinsic size; one with bounds keeps them. */
	public EditableImageSpan(Drawable d, String source) {
		super(d, source);
		if (d.getBounds().isEmpty()) {
			d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		}
		drawable = d;
	}

	/** Shows d at width x height. */
	public void setDrawable(Drawable d, int width, int height) {
		// Bounds are set before storing the drawable, because the span takes its size from the
		// drawable's bounds.
		d.setBounds(0, 0, width, height);
		drawable = d;
	}

	@Override
	public Drawable getDrawable() {
		return drawable;
	}
}
