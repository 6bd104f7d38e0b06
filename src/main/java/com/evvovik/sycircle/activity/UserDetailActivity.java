/*
 * Shows the logged-in user's profile as seven label rows in a fixed order, in read-only or edit
 * mode chosen by the CUR_MODEL extra. Save validates the rows and posts FUNID_MOD_USER_INFO with
 * their values. On success it writes the values back into the stored login and closes. Exit closes
 * the screen, uploads pending subscription and collection operations, clears local collections and
 * then clears the login. Both updateUserInfo and its callback read rows by position, so the order
 * built in initView must be kept.
 */
package com.evvovik.sycircle.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ds.net.DsRequest;
import com.ds.net.IRequstListenser;
import com.ds.net.Request;
import com.evvovik.data.DPSubmitResult;
import com.evvovik.data.DPUserLogin;
import com.evvovik.db.EvvovikDB;
import com.evvovik.db.SynchDB;
import com.evvovik.protocal.ProtocalConstants;
import com.evvovik.sycircle.R;
import com.evvovik.sycircle.SettingHelp;
import com.evvovik.sycircle.SynchHelp;
import com.evvovik.sycircle.bean.SynchCollectionInfoBean;
import com.evvovik.sycircle.bean.SynchSubscribeInfoBean;
import com.evvovik.sycircle.bean.UnSynchOperationInfoBean;
import com.evvovik.sycircle.bean.UserInfo;
import com.evvovik.sycircle.tools.CommonUtil;
import com.evvovik.sycircle.view.LabelWithBase;
import com.evvovik.sycircle.view.LabelWithEditText;
import com.evvovik.sycircle.view.LabelWithSpinner;

import java.util.ArrayList;
import java.util.List;

public class UserDetailActivity extends BaseActivity implements View.OnClickListener {
	private FrameLayout imageView_edit, imageView_save;
	/**
	 * Holds the rows in display order. updateUserInfo reads indexes 0 to 6 as name, company,
	 * duties, phone, email, gender and area.
	 */
	private List<LabelWithBase> labelViews = new ArrayList<LabelWithBase>();
	private DPUserLogin dPUserLogin;
	private Activity self;
	public static final String CUR_MODEL = "cur_model";
	/**
	 * Holds the gender code of the last save. updateUserInfo sets it, and its success callback
	 * reuses it, so the stored login gets the same value that was sent.
	 */
	private String finalGender = null;
	private Button loginExit = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_detail);
		self = this;
		initView();
		// Mode 1 is read-only and is the default; mode 2 is edit. changeModel ignores any other
		// value, leaving the layout's visibilities unchanged.
		int cur_model_type = getIntent().getIntExtra(CUR_MODEL, 1);
		changeModel(cur_model_type);
	}

	public void initView() {
		hideTitle();
		dPUserLogin = SettingHelp.getInstance().getLoginUserInfo();
		String userName = "";
		String company = "";
		String duties = "";
		String phone = "";
		String email = "";
		String gender = "";
		String area = "";
		// Without a login, every row starts empty. With a login, each null field also falls back
		// to an empty string.
		if (dPUserLogin != null) {
			UserInfo userInfo = dPUserLogin.getUserinfo();
			if (userInfo.getName() != null) {
				userName = userInfo.getName();
			}
			if (userInfo.getCompany() != null) {
				company = userInfo.getCompany();
			}
			if (userInfo.getDuties() != null) {
				duties = userInfo.getDuties();
			}
			if (userInfo.getPhone() != null) {
				phone = userInfo.getPhone();
			}
			if (userInfo.getEmail() != null) {
				email = userInfo.getEmail();
			}
			if (userInfo.getGender() != null) {
				gender = userInfo.getGender();
			}
			if (userInfo.getArea() != null) {
				area = userInfo.getArea();
			}
			// Maps "m" and "f" to the first two spinner options and any other non-empty code to
			// the third. An empty code is passed on unchanged.
			if (gender.length() > 0) {
				if (gender.equals("m")) {
					gender = "男";
				} else if (gender.equals("f")) {
					gender = "女";
				} else {
					gender = "未知";
				}
			}

		}
		labelViews.add(new LabelWithEditText(this, "姓名", userName, true));
		labelViews.add(new LabelWithEditText(this, "公司", company, true));
		labelViews.add(new LabelWithEditText(this, "职务", duties));
		labelViews.add(new LabelWithEditText(this, "手机", phone, true, 11));
		labelViews.add(new LabelWithEditText(this, "邮箱", email, false));
		labelViews.add(new LabelWithSpinner(this, "性别", new String[] { "男", "女", "未知" }, gender));
		labelViews.add(new LabelWithEditText(this, "地区", area));

		LinearLayout ll = (LinearLayout) findViewById(R.id.user_detail_view);
		// Each row is inserted at its own index, and only the first row gets a top margin of 50.
		for (int i = 0; i < labelViews.size(); i++) {
			LabelWithBase labelWithBase = labelViews.get(i);
			ll.addView(labelWithBase, i);
			if (i == 0) {
				labelWithBase.setTopMargin(50);
			}
		}
		imageView_edit = (FrameLayout) findViewById(R.id.user_detail_edit);
		imageView_save = (FrameLayout) findViewById(R.id.user_detail_save);
		findViewById(R.id.back2BtnFL).setOnClickListener(this);
		loginExit = (Button) findViewById(R.id.user_detail_exit);
		loginExit.setOnClickListener(this);
		imageView_edit.setOnClickListener(this);
		imageView_save.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.back2BtnFL: {
			CommonUtil.hideInput(this);
			finish();
		}
			break;
		case R.id.user_detail_edit: {
			Log.i("syc", "------------编辑");
			changeModel(2);
		}
			break;
		case R.id.user_detail_save: {
			// Checks rows in order and stops at the first invalid one, focusing its input.
			// Required rows must be non-blank, the phone row must pass isMobile whether or not it
			// is required, and a non-empty email must pass isEmail. For example, a blank required
			// name shows one toast, focuses that row and sends nothing.
			boolean isValid = true;
			for (LabelWithBase labelWithBase : labelViews) {
				if (labelWithBase.isNeed()) {
					if (labelWithBase.getValue().trim().length() == 0) {
						CommonUtil.showShortToast("请输入" + labelWithBase.getLabelText());
						isValid = false;
					}
				}
				if (labelWithBase.getLabelText().equals("手机")) {
					String phone = labelWithBase.getValue();
					if (!CommonUtil.isMobile(phone)) {
						CommonUtil.showShortToast("您的手机号码格式不正确");
						isValid = false;
					}
				}
				if (labelWithBase.getLabelText().equals("邮箱")) {
					String email = labelWithBase.getValue().trim();
					if (email.length() == 0) {
						// an empty e-mail is allowed and skips the focus handling
						continue;
					} else if (!CommonUtil.isEmail(email)) {
						CommonUtil.showShortToast("您的电子邮件格式不正确");
						isValid = false;
					}
				}
				if (!isValid) {
					// Focus is enabled and requested in both normal and touch mode, so the field
					// can take focus while the screen is in touch mode.
					labelWithBase.getRightView().setFocusable(true);
					labelWithBase.getRightView().setFocusableInTouchMode(true);
					labelWithBase.getRightView().requestFocus();
					labelWithBase.getRightView().requestFocusFromTouch();
					break;
				}
			}
			if (isValid) {
				updateUserInfo();
			}
		}
			break;
		case R.id.user_detail_exit: {
			// The uploads take the user ids when they are built, so the login is cleared after them.
			finish();
			synchData();
			SettingHelp.getInstance().cleanLoginUserInfo();
		}
			break;

		}

	}

	/**
	 * Type 1 shows the edit button, text rows and the exit button. Type 2 shows the save button
	 * and editor rows, and hides exit.
	 */
	public void changeModel(int type) {
		switch (type) {
		case 1: {
			imageView_edit.setVisibility(View.VISIBLE);
			imageView_save.setVisibility(View.GONE);
			for (LabelWithBase labelWithBase : labelViews) {
				labelWithBase.switchTextModel();
			}
			loginExit.setVisibility(View.VISIBLE);
		}
			break;
		case 2: {
			imageView_edit.setVisibility(View.GONE);
			imageView_save.setVisibility(View.VISIBLE);
			for (LabelWithBase labelWithBase : labelViews) {
				labelWithBase.switchEditorModel();
			}
			loginExit.setVisibility(View.GONE);
		}
			break;
		}
	}

	public void updateUserInfo() {
		DsRequest request = new DsRequest(ProtocalConstants.FUNID_MOD_USER_INFO);
		request.setCacheType(1);
		request.setUrlData("uid", dPUserLogin.getUserinfo().getUid());
		request.setUrlData("openuid", dPUserLogin.getUserinfo().getOpenuid());
		request.setUrlData("name", labelViews.get(0).getValue());
		request.setUrlData("company", labelViews.get(1).getValue());
		request.setUrlData("duties", labelViews.get(2).getValue());
		request.setUrlData("phone", labelViews.get(3).getValue());
		request.setUrlData("email", labelViews.get(4).getValue());
		// Turns the spinner text back into "m", "f" or "n". A value that matches none of the three
		// leaves finalGender as it was, which is null before any save.
		String gender = labelViews.get(5).getValue();
		if ("男".equals(gender)) {
			finalGender = "m";
		} else if ("女".equals(gender)) {
			finalGender = "f";
		} else if ("未知".equals(gender)) {
			finalGender = "n";
		}
		request.setUrlData("gender", finalGender);
		request.setUrlData("area", labelViews.get(6).getValue());
		// On either failure the screen stays open with its edits. On success the cached UserInfo
		// is overwritten with the current row values, saved through SettingHelp, and the screen
		// closes.
		request.setRequestCallBack(new IRequstListenser() {

			@Override
			public boolean isRecycle() {
				return false;
			}

			@Override
			public void notNetConnection(Request request) {
				CommonUtil.showLongToast("修改失败，请重试");

			}

			@Override
			public void error(Request request) {
				CommonUtil.showLongToast("修改失败，请重试");
			}

			@Override
			public void handleData(Request request, Object obj, boolean isCache) {
				CommonUtil.showLongToast("修改成功!");
				UserInfo userInfo = dPUserLogin.getUserinfo();
				// The values are read from the rows when the reply arrives, not when the request
				// was built.
				userInfo.setName(labelViews.get(0).getValue());
				userInfo.setCompany(labelViews.get(1).getValue());
				userInfo.setDuties(labelViews.get(2).getValue());
				userInfo.setPhone(labelViews.get(3).getValue());
				userInfo.setEmail(labelViews.get(4).getValue());
				userInfo.setGender(finalGender);
				userInfo.setArea(labelViews.get(6).getValue());
				SettingHelp.getInstance().setLoginUserInfo(dPUserLogin);
				self.finish();

			}

			@Override
			public void finish(Request request) {
			}

		});
		request.postItSelf();
	}

	/**
	 * Reads both upload lists from SynchDB before anything is deleted. Each upload, on success and
	 * on failure alike, clears the last sync time and deletes that type's pending operations. This
	 * means pending changes are dropped even when the upload fails.
	 */
	public void synchData() {
		final SynchDB synchDB = SynchDB.getInstance();
		List<UnSynchOperationInfoBean> list = synchDB.getUnSynchSubscribeOperationList();
		SynchHelp.uploadSubscribe(SynchSubscribeInfoBean.unSynchOperationInfoBeanToThisList(list), new SynchHelp.OnUploadRequstListenser() {
			@Override
			public void onFail() {

				Log.i("syc", "同步订阅失败!!");
				SettingHelp.getInstance().cleanSubLastSynchTime();
				synchDB.deleteAllUnSynchOperation(UnSynchOperationInfoBean.TypeEnum.SUB.getValue());
			}

			@Override
			public void onSuccess(DPSubmitResult curDPSubmitResult) {
				Log.i("syc", "同步订阅成功!!");
				SettingHelp.getInstance().cleanSubLastSynchTime();
				synchDB.deleteAllUnSynchOperation(UnSynchOperationInfoBean.TypeEnum.SUB.getValue());
			}

		});
		List<UnSynchOperationInfoBean> collist = synchDB.getUnSynchCollectionOperationList();
		SynchHelp.uploadCollection(SynchCollectionInfoBean.unSynchOperationInfoBeanToThisList(collist), new SynchHelp.OnUploadRequstListenser() {

			@Override
			public void onSuccess(DPSubmitResult curDPSubmitResult) {
				// The collection callbacks clear the same subscription sync time as the
				// subscription callbacks.
				SettingHelp.getInstance().cleanSubLastSynchTime();
				synchDB.deleteAllUnSynchOperation(UnSynchOperationInfoBean.TypeEnum.FAV.getValue());
			}

			@Override
			public void onFail() {
				SettingHelp.getInstance().cleanSubLastSynchTime();
				synchDB.deleteAllUnSynchOperation(UnSynchOperationInfoBean.TypeEnum.FAV.getValue());
			}
		});

		// Local collections are removed right after the uploads start, without waiting for their
		// callbacks.
		EvvovikDB.getInstance().removeAllCollection();
	}
}
