/*
 * Specialises the pull-to-refresh wrapper for a ListView. The list is an InternalListView, the
 * ready checks read its child positions, and setEmptyView places the empty view inside the
 * wrapper. InternalListView routes its own setEmptyView back to the outer method, which reaches
 * ListView's handling through setEmptyViewInternal, so either entry point ends in the same place.
 */
package com.evvovik.sycircle.view.pulltorefreshlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Pull-to-refresh around a ListView, both ways. The empty view is added over the list, so it
 * can be a view that has no parent yet.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {
	private View emptyView;

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new InternalListView(context, attrs);
		// attrs also carry this view's own id, visibility and padding; those stay with this view.
		listView.setId(android.R.id.list);
		listView.setVisibility(View.VISIBLE);
		listView.setPadding(0, 0, 0, 0);
		return listView;
	}

	public void setAdapter(ListAdapter adapter) {
		refreshableView.setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		refreshableView.setOnItemClickListener(listener);
	}

	/** Puts newEmptyView over the list, shown by the list while its adapter is empty. */
	public final void setEmptyView(View newEmptyView) {
		if (emptyView != null) {
			getRefreshableViewWrapper().removeView(emptyView);
		}
		if (newEmptyView != null) {
			// A view still attached elsewhere is detached first, because a view can have only one
			// parent.
			ViewParent parent = newEmptyView.getParent();
			if (parent instanceof ViewGroup) {
				((ViewGroup) parent).removeView(newEmptyView);
			}
			getRefreshableViewWrapper().addView(newEmptyView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}
		((EmptyViewMethodAccessor) refreshableView).setEmptyViewInternal(newEmptyView);
		// Kept so the next call can remove it from the wrapper.
		emptyView = newEmptyView;
	}

	@Override
	protected boolean isReadyForPullStart() {
		ListView listView = refreshableView;
		// An empty list, or one not yet laid out, counts as being at both its top and its end.
		if (listView.getCount() == 0 || listView.getChildCount() == 0) {
			return true;
		}
		// At the top only when item 0 is shown and its top edge is not above the list.
		return listView.getFirstVisiblePosition() == 0 && listView.getChildAt(0).getTop() >= 0;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ListView listView = refreshableView;
		if (listView.getCount() == 0 || listView.getChildCount() == 0) {
			return true;
		}
		int last = listView.getLastVisiblePosition();
		// Child indexes start at the first visible item. With 10 items, first visible 6 and last
		// visible 9, child 3 is the last item and must end within the list's height.
		return last == listView.getCount() - 1
				&& listView.getChildAt(last - listView.getFirstVisiblePosition()).getBottom() <= listView.getHeight();
	}

	/** The wrapped list; its setEmptyView goes through the wrapper. */
	class InternalListView extends ListView implements EmptyViewMethodAccessor {

		public InternalListView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		public void setEmptyView(View emptyView) {
			PullToRefreshListView.this.setEmptyView(emptyView);
		}

		@Override
		public void setEmptyViewInternal(View emptyView) {
			super.setEmptyView(emptyView);
		}
	}
}
