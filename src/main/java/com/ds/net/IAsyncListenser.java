/*
 * Base contract for async listeners, queried before results are handed over.
 */
package com.ds.net;

public interface IAsyncListenser {
	/**
	 * 是否被回收当数据回来时进行判断，如果回收，则不再执行对应的方法
	 */
	public boolean isRecycle();
}
