/*
 * Records a one-time support or oppose vote for an item identified by id and type. The constructor
 * loads any stored vote from EvvovikDB, and support() or oppose() write a new vote only while the
 * store holds -1. PostSupport then sends that vote to the server under FUNID_SUPPORT. The values
 * used are 1 for support, 0 for oppose and -1 for no vote.
 */
package com.evvovik.protocal;

import com.ds.net.DsRequest;
import com.ds.net.IRequstListenser;
import com.ds.net.Request;
import com.evvovik.db.EvvovikDB;
import com.evvovik.sycircle.GlobalSetting;

/**
 * 投票
 * 
 * 
 */
public class SupportHelper
{
	public final static int TYPE_NEWS = 1;
	public final static int TYPE_SUBJECT = 2;

	private int id = 0;
	private int type = 0;
	private int support = -1;

	public SupportHelper(int id, int type)
	{
		this.id = id;
		this.type = type;
		this.support = EvvovikDB.getInstance().getSupport(id, type);
	}

	/**
	 * The callback ignores every outcome, so the locally stored vote stays set even if the request
	 * fails.
	 */
	protected void PostSupport()
	{
		DsRequest request = new DsRequest(ProtocalConstants.FUNID_SUPPORT);
		request.setCacheType(1);
		request.setUrlData(ProtocalConstants.CODE_ID, this.id);
		request.setUrlData(ProtocalConstants.CODE_SUPPORT, this.support);
		request.setUrlData(ProtocalConstants.CODE_IMEI, GlobalSetting.imei);
		request.setUrlData(ProtocalConstants.CODE_TYPE, this.type);
		request.setRequestCallBack(new IRequstListenser()
		{
			@Override
			public void notNetConnection(Request request)
			{
			}

			@Override
			public boolean isRecycle()
			{
				return false;
			}

			@Override
			public void handleData(Request request, Object data, boolean isCache)
			{

			}

			@Override
			public void finish(Request request)
			{

			}

			@Override
			public void error(Request request)
			{

			}
		});
		request.postItSelf();
	}

	public int getSupport()
	{
		return this.support;
	}

	public boolean isSupport()
	{
		return this.support == 1;
	}

	public boolean isOppose()
	{
		return this.support == 0;
	}

	public boolean support()
	{
		boolean flag = false;
		// Checks the store rather than this.support, so a vote made through another instance for
		// the same id and type also blocks this one. A second call returns false and sends
		// nothing.
		if (EvvovikDB.getInstance().getSupport(this.id, this.type) == -1)
		{
			this.support = 1;
			EvvovikDB.getInstance().setSupport(this.id, this.type, this.support);
			PostSupport();
			flag = true;
		}
		return flag;
	}

	public boolean oppose()
	{
		boolean flag = false;
		if (EvvovikDB.getInstance().getSupport(this.id, this.type) == -1)
		{
			this.support = 0;
			EvvovikDB.getInstance().setSupport(this.id, this.type, this.support);
			PostSupport();
			flag = true;
		}
		return flag;
	}
}
