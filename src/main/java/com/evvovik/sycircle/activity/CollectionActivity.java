/*
 * Lists every collected item stored in EvvovikDB and lets the user delete one through a
 * confirmation dialog. A long press stores the item in selForDelInfo and shows the dialog, and the
 * positive button removes that item from the database and from the adapter's list. The item's
 * position is saved with the instance state, so a dialog restored after recreation still knows its
 * target. Double-tapping the title scrolls back to the first row.
 */
package com.evvovik.sycircle.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.ListView;

import com.evvovik.db.EvvovikDB;
import com.evvovik.sycircle.R;
import com.evvovik.sycircle.adapter.CommonNewsListAdapter;
import com.evvovik.sycircle.bean.NewsInfoBean;
import com.evvovik.sycircle.listener.OnDoubleClickListener;
import com.evvovik.sycircle.view.NewsItemView;
import com.evvovik.sycircle.view.SyDialog;

import java.util.ArrayList;

public class CollectionActivity extends BaseActivity implements android.content.DialogInterface.OnClickListener,
		NewsItemView.OnLongClickNewsItemListener
{
	/**
	 * Dialog id shared by showDialog in the long-press handler and the check in onCreateDialog.
	 */
	private final int DIALOG_DEL = 1;
	ListView lv = null;
	CommonNewsListAdapter adapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collection);
		showTitle2Style("收藏");
		lv = (ListView) findViewById(R.id.lv);
		adapter = new CommonNewsListAdapter(this, new ArrayList<NewsInfoBean>(), this);
		lv.setAdapter(adapter);
		ArrayList<NewsInfoBean> contentList = EvvovikDB.getInstance().getNewsList(1,
				EvvovikDB.getInstance().getCount());
		// The list is filled only here, so items collected elsewhere appear only when the screen
		// is created again.
		adapter.getNewsInfoList().addAll(contentList);
		adapter.notifyDataSetChanged();
		// A delete confirmation that the system shows again after a rotation needs its row back.
		if (savedInstanceState != null && savedInstanceState.getInt("selForDel", -1) >= 0)
		{
			selForDelInfo = adapter.getNewsInfoList().get(savedInstanceState.getInt("selForDel"));
		}
		setOnTitleViewDoubleClickListener(new OnDoubleClickListener()
		{
			@Override
			public void onDoubleClick()
			{
				// An empty list has no child views, so there is nothing to scroll to.
				if (lv.getChildCount() > 0)
				{
					lv.setSelection(0);
				}
			}
		});
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		if (id == DIALOG_DEL)
		{
			return new SyDialog(this).setPositiveButton("确定", this).setMessage("删除该收藏?")
					.setNegativeButton("取消", this);
		}
		else
		{
			return super.onCreateDialog(id);
		}
	}

	private NewsInfoBean selForDelInfo = null;

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// Only the positive button changes anything; the negative button leaves both the database
		// and the list as they are.
		if (which == DialogInterface.BUTTON_POSITIVE)
		{
			// 901: collected web page
			if (selForDelInfo.getType() == 901)
			{
				EvvovikDB.getInstance().removeWebpageCollection(selForDelInfo.getWebpageUrl());
			}
			else
				EvvovikDB.getInstance().removeCollection(selForDelInfo.getId(), selForDelInfo.getType());

			// Removes the same object that the long press handed over, so the row disappears
			// without reloading from the database.
			adapter.getNewsInfoList().remove(selForDelInfo);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onOnLongClickNewsItem(NewsInfoBean curLongClickNewsInfo)
	{
		selForDelInfo = curLongClickNewsInfo;
		showDialog(DIALOG_DEL);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// indexOf gives -1 when nothing is selected or the item is gone, and onCreate skips any
		// index below 0.
		outState.putInt("selForDel", adapter.getNewsInfoList().indexOf(selForDelInfo));
	}

	@Override
	protected void onDestroy()
	{
		if (adapter != null)
		{
			// The adapter's own cleanup runs before the activity finishes tearing down.
			adapter.onDestroy();
		}
		super.onDestroy();
	}
}
