/*
 * Parsed login reply: an open user id, a platform code and the user's UserInfo, plus the inherited
 * DPResult.
 */
package com.evvovik.data;

import com.evvovik.sycircle.bean.UserInfo;

/**
 * 用户登陆 DP 实体
 *
 */
public class DPUserLogin extends DPBase {
    private String openuid;
    /**
     * An int, so it reads 0 when the reply omits it.
     */
    private int platform;
    private UserInfo userinfo;
    
 
	public String getOpenuid() {
		return openuid;
	}
	public void setOpenuid(String openuid) {
		this.openuid = openuid;
	}
	public int getPlatform() {
		return platform;
	}
	public void setPlatform(int platform) {
		this.platform = platform;
	}
	public UserInfo getUserinfo() {
		return userinfo;
	}
	public void setUserinfo(UserInfo userinfo) {
		this.userinfo = userinfo;
	}
    
    
}
