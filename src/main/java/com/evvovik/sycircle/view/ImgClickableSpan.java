/*
 * A clickable span holding one image URL and a context; a tap opens the big-picture screen with
 * that URL as a one-element list, starting at index 0.
 */
package com.evvovik.sycircle.view;

import android.content.Context;
import android.text.style.ClickableSpan;
import android.view.View;

import com.evvovik.sycircle.ActivityNavigation;

/**
 * Makes an image in rich text tappable: the tap opens it in the big-picture screen.
 */
public class ImgClickableSpan extends ClickableSpan {
	private String imageUrl;
	private Context context;

	public ImgClickableSpan(String imageUrl, Context context) {
		this.imageUrl = imageUrl;
		this.context = context;
	}

	@Override
	public void onClick(View widget) {
		ActivityNavigation.toShowBigPicture(context, new String[] { imageUrl }, 0);
	}
}
