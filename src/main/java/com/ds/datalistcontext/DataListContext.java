/*
 * Controls which state views of a paged list screen are visible, based on the item count and the
 * page counters. Subclasses supply Request, getCount and getItem. setStateView must run first: it
 * stores the views and, when the bottom bar or the no-network view is an IRequestHolder, routes
 * that view's clicks back to Request. ShowData starts one request when the list is empty. The
 * three onState methods show either the empty-list layout or the has-items layout, and the bottom
 * bar shows more, fail, loading or nothing depending on currentPn against totalPage.
 */
package com.ds.datalistcontext;

import android.os.Handler;
import android.view.View;
import android.widget.ListView;

import com.ds.net.IRequstListenser;

public abstract class DataListContext implements IRequestHandler, IRequstListenser{
	protected Handler handler= new Handler();
	protected int wPn = 1;
	/**
	 * While currentPn is below totalPage the bottom bar offers more pages or a retry; once it is
	 * equal or above, paging is finished.
	 */
	protected int totalPage = 1;
	protected int currentPn = 0;
	
	protected View loadingDialog = null;
	protected IButtomLoadState listBottom = null;
	protected View notNetBackground = null;
	protected View notData = null;
	protected View content = null;
	
	public void setStateView(View loadingDialog, IButtomLoadState listBottom, View notNetView, View notData, View content){
		this.loadingDialog = loadingDialog;
		this.listBottom = listBottom;
		this.notNetBackground = notNetView;
		this.notData = notData;
		this.content = content;
		if(listBottom instanceof IRequestHolder){
			((IRequestHolder)listBottom).setRequestHandler(this);
		}
		if(notNetBackground instanceof IRequestHolder){
			((IRequestHolder)notNetBackground).setRequestHandler(this);
		}
	}
	
	@Override
	public void onRequestClick(View v) {
		Request();
	}
	/**
	 * Cleared before the first automatic request, so ShowData never requests again, even if that
	 * request brings back nothing.
	 */
	boolean isFrist=true;
	public void  ShowData(){
		if(getCount()==0){
			if(isFrist){
				isFrist=false;
				Request();
			}
		}
	}
	public abstract void Request();
	public abstract int getCount();
	public abstract Object getItem(int position);
	protected void onStateLoaded(){
		if(getCount() == 0){
			if(loadingDialog != null){
				loadingDialog.setVisibility(View.GONE);
			}
			if(listBottom != null){
				listBottom.onStateChange(IButtomLoadState.STATE_NULL);
			}
			if(notNetBackground != null){
				notNetBackground.setVisibility(View.GONE);
			}
			if(notData != null){
				notData.setVisibility(View.VISIBLE);
			}
			if(content != null){
				content.setVisibility(View.GONE);
			}
		}else{
			if(loadingDialog != null){
				loadingDialog.setVisibility(View.GONE);
			}
			if(listBottom != null){
				// For example, currentPn 2 of totalPage 3 shows more. At 3 of 3 the bar goes to
				// the null state, and inside a ListView it is removed as a footer and the field is
				// cleared, so later state changes skip it.
				if(currentPn < totalPage){
					listBottom.onStateChange(IButtomLoadState.STATE_MORE);
				}else{
					listBottom.onStateChange(IButtomLoadState.STATE_NULL);
					if(content instanceof ListView){
						ListView lv = (ListView)content;
						// The cast requires listBottom to be a View whenever content is a
						// ListView.
						lv.removeFooterView((View)listBottom);
						listBottom = null;
					}
				}
			}
			if(notNetBackground != null){
				notNetBackground.setVisibility(View.GONE);
			}
			if(notData != null){
				notData.setVisibility(View.GONE);
			}
			if(content != null){
				content.setVisibility(View.VISIBLE);
			}
		}
	}
	/**
	 * With no items the full no-network view is shown; with items the list stays visible and only
	 * the bottom bar reports the failure, if pages remain.
	 */
	protected void onStateNetFail(){
		if(getCount() == 0){
			if(loadingDialog != null){
				loadingDialog.setVisibility(View.GONE);
			}
			if(listBottom != null){
				listBottom.onStateChange(IButtomLoadState.STATE_NULL);
			}
			if(notNetBackground != null){
				notNetBackground.setVisibility(View.VISIBLE);
			}
			if(notData != null){
				notData.setVisibility(View.GONE);
			}
			if(content != null){
				content.setVisibility(View.GONE);
			}
		}else{
			if(loadingDialog != null){
				loadingDialog.setVisibility(View.GONE);
			}
			if(listBottom != null){
				if(currentPn < totalPage){
					listBottom.onStateChange(IButtomLoadState.STATE_FAIL);
				}else{
					listBottom.onStateChange(IButtomLoadState.STATE_NULL);
				}
			}
			if(notNetBackground != null){
				notNetBackground.setVisibility(View.GONE);
			}
			if(notData != null){
				notData.setVisibility(View.GONE);
			}
			if(content != null){
				content.setVisibility(View.VISIBLE);
			}
		}
	}
	/**
	 * An empty list shows the full loading view; otherwise loading appears only in the bottom bar,
	 * under the visible content.
	 */
	protected void onStateLoading(){
		if(getCount() == 0){
			if(loadingDialog != null){
				loadingDialog.setVisibility(View.VISIBLE);
			}
			if(listBottom != null){
				listBottom.onStateChange(IButtomLoadState.STATE_NULL);
			}
			if(notNetBackground != null){
				notNetBackground.setVisibility(View.GONE);
			}
			if(notData != null){
				notData.setVisibility(View.GONE);
			}
			if(content != null){
				content.setVisibility(View.GONE);
			}
		}else{
			if(loadingDialog != null){
				loadingDialog.setVisibility(View.GONE);
			}
			if(listBottom != null){
				listBottom.onStateChange(IButtomLoadState.STATE_LOADING);
			}
			if(notNetBackground != null){
				notNetBackground.setVisibility(View.GONE);
			}
			if(notData != null){
				notData.setVisibility(View.GONE);
			}
			if(content != null){
				content.setVisibility(View.VISIBLE);
			}
		}
	}
}
