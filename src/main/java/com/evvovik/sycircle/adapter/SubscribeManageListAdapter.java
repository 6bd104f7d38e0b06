/*
 * Turns a list of subscription beans into list rows, each showing an image, a name and a
 * subscriber count, plus either a subscribe or an unsubscribe control chosen by the bean's isSub
 * flag. getView reuses recycled rows through a ViewHolder kept in the row's tag, and tags both
 * buttons with the row's bean. The shared onClick reads that tag and runs an AsyncTask that adds
 * or removes the bean in SubscribeDB off the UI thread. A failed add shows a toast. Neither the
 * adapter's list nor the bean's isSub flag is changed here.
 */
package com.evvovik.sycircle.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evvovik.db.SubscribeDB;
import com.evvovik.sycircle.GlobalSetting;
import com.evvovik.sycircle.R;
import com.evvovik.sycircle.bean.SubscribeInfoBean;
import com.evvovik.sycircle.tools.CommonUtil;

import java.util.List;

public class SubscribeManageListAdapter extends BaseAdapter implements
		View.OnClickListener {

	private LayoutInflater inflater;

	/**
	 * Backs getCount, getItem and getView and is held by reference. setSubscribeList swaps it
	 * without refreshing the view, so the caller refreshes the list view itself.
	 */
	private List<SubscribeInfoBean> subscribeList;

	public SubscribeManageListAdapter(Context context,
			List<SubscribeInfoBean> subscribeList) {
		this.subscribeList = subscribeList;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return subscribeList.size();
	}

	@Override
	public Object getItem(int position) {
		return subscribeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so an item's id changes whenever items before it are added
		// or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		// Only a fresh row is inflated and searched with findViewById. A recycled row gets its
		// child views back from the ViewHolder stored in its tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.subscribe_manage_list_item,
					null);
			viewHolder = new ViewHolder();
			viewHolder.picIV = (ImageView) convertView
					.findViewById(R.id.picIV);
			viewHolder.nameTV = (TextView) convertView
					.findViewById(R.id.nameTV);
			viewHolder.subNumTV = (TextView) convertView
					.findViewById(R.id.subNumTV);
			viewHolder.subBTN = (FrameLayout) convertView
					.findViewById(R.id.subBTN);
			viewHolder.unsubBTN = (Button) convertView
					.findViewById(R.id.unsubBTN);
			convertView.setTag(viewHolder);
		}

		else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		SubscribeInfoBean curSubscribeInfoBean = subscribeList.get(position);
		ImageLoader.getInstance().displayImage(curSubscribeInfoBean.getImg(),
				viewHolder.picIV, GlobalSetting.SubscribePicOptions);
		viewHolder.nameTV.setText(curSubscribeInfoBean.getName());
		// The count is followed by a fixed suffix, so a count of 12 shows as 12 followed by that
		// suffix.
		viewHolder.subNumTV.setText(curSubscribeInfoBean.getSubscribecount()
				+ "人订阅");

		// Tags are reset on every call because a recycled row may still hold another position's
		// bean.
		viewHolder.unsubBTN.setTag(curSubscribeInfoBean);
		viewHolder.subBTN.setTag(curSubscribeInfoBean);

		// Exactly one button is visible. The subscribe button is hidden as INVISIBLE and keeps its
		// space, while the unsubscribe button is hidden as GONE and takes no space. Only the
		// visible button gets a listener in this call.
		if (curSubscribeInfoBean.isSub()) {
			viewHolder.subBTN.setVisibility(View.INVISIBLE);
			viewHolder.unsubBTN.setVisibility(View.VISIBLE);
			viewHolder.unsubBTN.setOnClickListener(this);
		} else {
			viewHolder.subBTN.setVisibility(View.VISIBLE);
			viewHolder.unsubBTN.setVisibility(View.GONE);
			viewHolder.subBTN.setOnClickListener(this);
		}

		return convertView;
	}

	public List<SubscribeInfoBean> getSubscribeList() {
		return subscribeList;
	}

	public void setSubscribeList(List<SubscribeInfoBean> subscribeList) {
		this.subscribeList = subscribeList;
	}

	class ViewHolder {
		ImageView picIV;
		TextView nameTV;
		TextView subNumTV;
		FrameLayout subBTN;
		Button unsubBTN;
	}

	@Override
	public void onClick(View v) {

		// Both buttons share this listener, so the view id tells which action was clicked.
		switch (v.getId()) {
		case R.id.subBTN:
			Object tempObj = v.getTag();
			// instanceof is already false for null, so a missing or foreign tag is ignored.
			if (tempObj != null && tempObj instanceof SubscribeInfoBean) {
				final SubscribeInfoBean curClickSubscribeInfo = (SubscribeInfoBean) tempObj;
				// The local task captures the final bean. doInBackground runs on a worker thread
				// and onPostExecute runs on the UI thread.
				class SubscribeTask extends AsyncTask<Void, Void, Boolean> {
					@Override
					protected Boolean doInBackground(Void... params) {
						return SubscribeDB.getInstance().addSubscribe(
								curClickSubscribeInfo);
					}

					@Override
					protected void onPostExecute(Boolean result) {
						super.onPostExecute(result);
						// The Boolean is unboxed here, and a toast appears only when the add
						// reports false.
						if (!result) {
							CommonUtil.showShortToast("订阅"
									+ curClickSubscribeInfo.getName() + "失败");
						}
					}
				}

				new SubscribeTask().execute();

			}
			break;

		case R.id.unsubBTN: {
			Object tempObj2 = v.getTag();
			if (tempObj2 != null && tempObj2 instanceof SubscribeInfoBean) {
				final SubscribeInfoBean curClickSubscribeInfo = (SubscribeInfoBean) tempObj2;
				// Removal is by the bean's id, and its outcome is not reported to the user.
				class UnsubscribeTask extends AsyncTask<Void, Void, Void> {
					@Override
					protected Void doInBackground(Void... params) {
						SubscribeDB.getInstance().removeSubscribe(
								curClickSubscribeInfo.getId());
						return null;
					}
				}

				new UnsubscribeTask().execute();
			}
			break;
		}
		default:
			break;
		}

	}
}
