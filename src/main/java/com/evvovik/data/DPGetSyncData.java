/*
 * Parsed reply giving the last times subscriptions and favorites were synced, plus the inherited
 * DPResult.
 */
package com.evvovik.data;

public class DPGetSyncData extends DPBase {

	/**
	 * Both stay 0 when the reply omits them, as long fields default to zero.
	 */
	private long last_subscribe_time; //最后一次同步订阅的时间
	private long last_collection_time; //最后一次同步收藏的时间
	
	public long getLast_subscribe_time() {
		return last_subscribe_time;
	}
	public void setLast_subscribe_time(long last_subscribe_time) {
		this.last_subscribe_time = last_subscribe_time;
	}
	public long getLast_collection_time() {
		return last_collection_time;
	}
	public void setLast_collection_time(long last_collection_time) {
		this.last_collection_time = last_collection_time;
	}
	
}
