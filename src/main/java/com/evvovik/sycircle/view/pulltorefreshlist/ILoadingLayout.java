package com.evvovik.sycircle.view.pulltorefreshlist;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Label, icon and typeface settings for a pull-to-refresh loading layout's pull, release and
 * refreshing states.
 */
public interface ILoadingLayout {

	public void setLastUpdatedLabel(CharSequence label);

	public void setLoadingDrawable(Drawable drawable);

	public void setPullLabel(CharSequence pullLabel);

	public void setRefreshingLabel(CharSequence refreshingLabel);

	public void setReleaseLabel(CharSequence releaseLabel);

	/**
	 * Set the Typeface that will be used by the Text in the Layout.
	 * 
	 * @param tf - Typeface to be used.
	 */
	public void setTextTypeface(Typeface tf);

}
