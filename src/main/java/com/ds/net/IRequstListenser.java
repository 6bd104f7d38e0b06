package com.ds.net;

/**
 * Request callbacks. DsRequest delivers handleData only while the callback exists and isRecycle()
 * is false.
 */
public interface IRequstListenser extends IAsyncListenser {
	/**
	 * 接收到信息后的方法
	 * @param input 接收到的数据
	 * @param iscache 是否来自于缓存
	 */
	public void handleData(Request request,Object input , boolean iscache);
	/**
	 * 请求出现异常
	 * @param request
	 */
	public void error(Request request);
	/**
	 * 完成请求
	 * @param request
	 */
	public void finish(Request request);
	/**
	 * 没有网络连接
	 * @param request
	 */
	public void notNetConnection(Request request);
}
