/*
 * Personal tab of the main screen: it shows either a quick-login button or the logged-in user's
 * name and avatar, and sends taps on its menu rows to other screens or dialogs. The layout is
 * built in onActivityCreated, and initView then wires the listeners and draws the login state
 * stored in SettingHelp. The fragment passes itself to QuickLoginDialog as the UserLoginListener,
 * and userLogin updates the Cyan comment account and the header.
 */
package com.evvovik.sycircle.fragment;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sohu.cyan.android.sdk.api.CallBack;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.entity.AccountInfo;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.evvovik.data.DPUserLogin;
import com.evvovik.sycircle.ActivityNavigation;
import com.evvovik.sycircle.GlobalSetting;
import com.evvovik.sycircle.R;
import com.evvovik.sycircle.SettingHelp;
import com.evvovik.sycircle.activity.CollectionActivity;
import com.evvovik.sycircle.activity.MyCommentActivity;
import com.evvovik.sycircle.activity.SettingActivity;
import com.evvovik.sycircle.activity.UserDetailActivity;
import com.evvovik.sycircle.bean.ShareMessage;
import com.evvovik.sycircle.bean.UserInfo;
import com.evvovik.sycircle.listener.UserLoginListener;
import com.evvovik.sycircle.tools.CommonUtil;
import com.evvovik.sycircle.view.QuickLoginDialog;
import com.evvovik.sycircle.view.ShareDialog;

/***
 * 主页 - 个人 页面
 * 
 */
public class MainTab4Fragment extends BaseFragment implements View.OnClickListener, UserLoginListener {

	private View rootView;

	private TextView userName_tv;
	private ImageView userImg_iv;
	private ImageView toUserInfoArrowIV;

	/** 快速登录 */
	private QuickLoginDialog quickLoginDialog;
	/** 快速登录按钮 */
	private Button login_btn;
	/** 包含用户信息的Layout */
	private View mainUserDetailRL;

	/**
	 * Last login read from SettingHelp. It is refreshed in initView and onResume but not in
	 * userLogin, and onClick reads SettingHelp directly instead of this field.
	 */
	private DPUserLogin dPUserLogin;

	/**分享弹出框**/
	private ShareDialog shareDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Returns whatever the base class builds; this fragment's own layout is inflated later, in
		// onActivityCreated.
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Inflated without a parent and handed to setBaseContent, so the base fragment decides
		// where it is attached. initView must run after this because it looks up every view in
		// rootView.
		rootView = LayoutInflater.from(getActivity()).inflate(R.layout.main_tab4_fragment, null);

		setBaseContent(rootView);
		initView();
		hideSearchBtn();

	}

	private void initView() {
		mainUserDetailRL = rootView.findViewById(R.id.main_user_detail_rl);
		userName_tv = (TextView) rootView.findViewById(R.id.main_user_name);
		userImg_iv = (ImageView) rootView.findViewById(R.id.main_user_img);
		toUserInfoArrowIV = (ImageView) rootView.findViewById(R.id.toUserInfoArrowIV);

		// 快速登录
		quickLoginDialog = new QuickLoginDialog(getActivity(), this);

		// 卡券管理
		rootView.findViewById(R.id.cardItemContainerRL).setOnClickListener(this);
		// 我的收藏
		rootView.findViewById(R.id.collectItemContainerRL).setOnClickListener(this);
		// 应用设置
		rootView.findViewById(R.id.settingsItemContainerRL).setOnClickListener(this);
		// 我的评论
		rootView.findViewById(R.id.commentItemContainerRL).setOnClickListener(this);
		// 推荐好友
		rootView.findViewById(R.id.recommendFriendsItemContainerRL).setOnClickListener(this);

		login_btn = (Button) rootView.findViewById(R.id.main_quick_login_btn);
		login_btn.setOnClickListener(this);
		// On Android, setOnClickListener also makes the view clickable, so setClickable(false)
		// must come after it to keep the header inert until someone is logged in.
		mainUserDetailRL.setOnClickListener(this);
		// A null URI leaves it to UserAvatarOptions to decide what a missing avatar shows.
		ImageLoader.getInstance().displayImage(null, userImg_iv, GlobalSetting.UserAvatarOptions);
		mainUserDetailRL.setClickable(false);

		dPUserLogin = SettingHelp.getInstance().getLoginUserInfo();

		if (dPUserLogin != null) {
			setUserView(dPUserLogin);
		}
		
		/**初始化分享信息*/
		ShareMessage recommendFriendsShareMessage = new ShareMessage();
		recommendFriendsShareMessage.setTitle("手游那点事官方APP");
		recommendFriendsShareMessage.setMessage("推荐一个手游从业者必备的APP给你");
		recommendFriendsShareMessage.setLocalBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
		recommendFriendsShareMessage.setShareUrl("http://www.app-site.example");
		shareDialog = new ShareDialog(getActivity(), recommendFriendsShareMessage);
	}

	@Override
	public void onClick(View v) {
		// The base class sees every click first; ids not listed below fall to default and do
		// nothing here.
		super.onClick(v);
		switch (v.getId()) {
		// 用户信息
		case R.id.main_user_detail_rl:
			startActivity(new Intent(getActivity(), UserDetailActivity.class));
			break;
		// 快速登录
		case R.id.main_quick_login_btn:
			quickLoginDialog.show();
			break;
		// 卡券管理
		case R.id.cardItemContainerRL:
			// The login is read from SettingHelp at tap time rather than from the cached field, so
			// a logout done in another activity is already reflected.
			if (SettingHelp.getInstance().getLoginUserInfo() == null) {
				CommonUtil.showShortToast("请先登录");
			} else {
				StringBuffer cardUrl = new StringBuffer();
				// For uid 42 and openuid abc, the cardListSelf address gets ?uid=42&openuid=abc
				// appended; the values go in as they are, without URL encoding.
				cardUrl.append("http://app-site.example/index.php/CardList/cardListSelf?").append("uid=")
						.append(SettingHelp.getInstance().getLoginUserInfo().getUserinfo().getUid())
						.append("&openuid=")
						.append(SettingHelp.getInstance().getLoginUserInfo().getUserinfo().getOpenuid());

				ActivityNavigation.toCommonWebviewNideTitleOperatingBtn(getActivity(), cardUrl.toString());
			}
			break;
		// 我的收藏
		case R.id.collectItemContainerRL:
			// Unlike cards and comments, collections and settings open without a login check.
			startActivity(new Intent(getActivity(), CollectionActivity.class));
			break;
		// 我的评论
		case R.id.commentItemContainerRL:
			if (SettingHelp.getInstance().getLoginUserInfo() == null) {
				CommonUtil.showShortToast("请先登录");
			} else {
				startActivity(new Intent(getActivity(), MyCommentActivity.class));
			}
			break;
		// 推荐好友
		case R.id.recommendFriendsItemContainerRL:
			shareDialog.show();
			break;
		// 应用设置
		case R.id.settingsItemContainerRL:
			startActivity(new Intent(getActivity(), SettingActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	public void userLogin(DPUserLogin dPUserLogin) {
		// A null login is ignored, which leaves the dialog open and the header unchanged.
		if (dPUserLogin != null) {
			AccountInfo accountInfo = new AccountInfo();
			// The Cyan account is keyed by the user id as a string, with the name and avatar URL
			// taken from the same UserInfo.
			accountInfo.isv_refer_id = String.valueOf(dPUserLogin.getUserinfo().getUid());
			accountInfo.nickname = dPUserLogin.getUserinfo().getName();
			accountInfo.img_url = dPUserLogin.getUserinfo().getProfile_image_url();

			// Both callbacks are empty, so a failed Cyan account update is not reported and the
			// header still changes below.
			CyanSdk.getInstance(getActivity()).setAccountInfo(accountInfo, new CallBack() {

				@Override
				public void success() {
					// 登录设置成功
				}

				@Override
				public void error(CyanException arg0) {

				}
			});

			setUserView(dPUserLogin);
			quickLoginDialog.dismiss();
		}
	}

	/**
	 * Needs a login whose getUserinfo is not null. A null name shows as empty text, and a null
	 * avatar URL keeps whatever image is already displayed, unlike onResume, which always reloads
	 * it.
	 */
	public void setUserView(DPUserLogin dPUserLogin) {
		UserInfo userInfo = dPUserLogin.getUserinfo();
		login_btn.setVisibility(View.GONE);
		toUserInfoArrowIV.setVisibility(View.VISIBLE);
		mainUserDetailRL.setClickable(true);
		userName_tv.setText((userInfo.getName() == null) ? "" : userInfo.getName());
		String url = userInfo.getProfile_image_url();
		if (url != null)
			ImageLoader.getInstance().displayImage(url, userImg_iv, GlobalSetting.UserAvatarOptions);
	}

	@Override
	public void onResume() {
		// Read again on every resume, because login or logout can happen in other activities, such
		// as settings. The logged-in branch also reloads the avatar, a missing one as the default.
		dPUserLogin = SettingHelp.getInstance().getLoginUserInfo();
		if (dPUserLogin == null) {
			login_btn.setVisibility(View.VISIBLE);
			toUserInfoArrowIV.setVisibility(View.GONE);
			mainUserDetailRL.setClickable(false);
			userName_tv.setText("");
			ImageLoader.getInstance().displayImage(null, userImg_iv, GlobalSetting.UserAvatarOptions);
		} else {
			login_btn.setVisibility(View.GONE);
			toUserInfoArrowIV.setVisibility(View.VISIBLE);
			mainUserDetailRL.setClickable(true);
			if (dPUserLogin.getUserinfo().getName() != null) {
				userName_tv.setText(dPUserLogin.getUserinfo().getName());
			} else {
				userName_tv.setText("");
			}
			ImageLoader.getInstance().displayImage(dPUserLogin.getUserinfo().getProfile_image_url(), userImg_iv,
					GlobalSetting.UserAvatarOptions);
		}
		super.onResume();
	}
}
