/*
 * Declares two setters for a view shown as the empty view.
 */
package com.evvovik.sycircle.view.pulltorefreshlist;

import android.view.View;

public interface EmptyViewMethodAccessor {

  public void setEmptyViewInternal(View emptyView);

  public void setEmptyView(View emptyView);

}
