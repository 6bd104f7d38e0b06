/*
 * Provides a shared screen frame for tab fragments: onCreateView inflates a layout with a title
 * bar, a search button and a center slot, and subclasses later swap their own content into that
 * center slot. Clicks on the title bar and the search button arrive at onClick here, where two
 * title taps within 300 ms fire the registered double-click listener and a search tap opens
 * SearchActivity. Subclasses that override onClick must call super.onClick so these two cases
 * still work.
 */
package com.evvovik.sycircle.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evvovik.sycircle.R;
import com.evvovik.sycircle.activity.SearchActivity;
import com.evvovik.sycircle.listener.OnDoubleClickListener;

public class BaseFragment extends Fragment implements View.OnClickListener {

	private OnDoubleClickListener onTitleViewDoubleClickListener = null;
	private View searchFL = null;

	/**
	 * Time in ms of the previous title tap; it starts at 0, so the very first tap is never read as
	 * a double tap.
	 */
	private long topTitleLastClickTime;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.base_fragment, null);
		searchFL = view.findViewById(R.id.searchFL);

		view.findViewById(R.id.topTitleContainerRL).setOnClickListener(this);
		searchFL.setOnClickListener(this);

		return view;
	}

	/**
	 * 设置fragment的中间内容，会将该layout加入到center中
	 * 
	 * @param layout
	 */
	protected void setBaseContent(int layout) {
		// Needs getView(), so this can only run after onCreateView has returned, for example from
		// onActivityCreated; the center holds one child at a time because old views are removed
		// before the new one is added.
		View view = getActivity().getLayoutInflater().inflate(layout, null);
		FrameLayout fl = (FrameLayout) getView().findViewById(R.id.center);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT);
		fl.removeAllViews();
		fl.addView(view, lp);
	}

	/**
	 * 设置fragment的中间内容，会将该view加入到center中
	 * 
	 * @param view
	 */
	protected void setBaseContent(View view) {
		FrameLayout fl = (FrameLayout) getView().findViewById(R.id.center);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT);
		fl.removeAllViews();
		fl.addView(view, lp);
	}

	protected void setOnTitleViewDoubleClickListener(OnDoubleClickListener onTitleViewDoubleClickListener) {
		this.onTitleViewDoubleClickListener = onTitleViewDoubleClickListener;
	}

	/**
	 * searchFL is set in onCreateView, so showing or hiding it only works once the view exists.
	 */
	protected void showSearchBtn() {
		searchFL.setVisibility(View.VISIBLE);
	}

	protected void hideSearchBtn() {
		searchFL.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topTitleContainerRL:
			if (onTitleViewDoubleClickListener != null) {
				long curClickTime = System.currentTimeMillis();
				// Every tap updates the stored time, so taps at 0, 250 and 500 ms fire the
				// listener twice, since 250 < 300 both times.
				if ((curClickTime - topTitleLastClickTime) < 300) {
					onTitleViewDoubleClickListener.onDoubleClick();
				}
				topTitleLastClickTime = curClickTime;
			}
			break;
		case R.id.searchFL:
			startActivity(new Intent(getActivity(), SearchActivity.class));
			break;
		default:
			break;
		}
	}
}
