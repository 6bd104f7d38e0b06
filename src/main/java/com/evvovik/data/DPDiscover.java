/*
 * Parsed reply for the discover screen, carrying a list of DiscoverGroupBean groups beside the
 * inherited DPResult.
 */
package com.evvovik.data;

import com.evvovik.sycircle.bean.DiscoverGroupBean;

import java.util.List;

/**
 * 发现精选服务器的返回数据
 *
 */
public class DPDiscover extends DPBase {

    private List<DiscoverGroupBean> datas;

    public List<DiscoverGroupBean> getDatas() {
        return datas;
    }

    public void setDatas(List<DiscoverGroupBean> datas) {
        this.datas = datas;
    }
}
