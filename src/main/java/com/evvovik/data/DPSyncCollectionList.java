/*
 * Holds favorite operations awaiting sync, without the DPResult the DPBase subclasses carry.
 */
package com.evvovik.data;

import com.evvovik.sycircle.bean.UnSynchOperationInfoBean;

import java.util.ArrayList;

/**
 * 同步收藏数据类
 *
 */
public class DPSyncCollectionList {

  /**
   * Starts empty, not null; the getter returns this very list, so caller changes land here.
   */
  private ArrayList<UnSynchOperationInfoBean> syncCollectionInfo = new ArrayList<UnSynchOperationInfoBean>();

  public ArrayList<UnSynchOperationInfoBean> getSyncCollectionInfo() {
    return syncCollectionInfo;
  }

  public void setSyncCollectionInfo(ArrayList<UnSynchOperationInfoBean> syncCollectionInfo) {
    this.syncCollectionInfo = syncCollectionInfo;
  }
  


}
