package com.evvovik.sycircle.listener;

import com.evvovik.data.DPUserLogin;

/**
 * 用户登录事件监听器 !!!!!!!!!  当在其他地方执行完登录成功操作后， 需要回调的接口  !!!!!!!!
 * 请将本监听器的 事件操作类 new 出来，给到相应类的 new 的参数当中去。
 * 当中调用本监听器的 userLogin() 方法即可
 */
public interface UserLoginListener {

	/**
	 * 用户登录成功后调用
	 */
	public void userLogin(DPUserLogin dPUserLogin);

}
