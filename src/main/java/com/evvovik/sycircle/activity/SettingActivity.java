/*
 * Shows app settings: the size of the image cache directory, measured and cleared off the main
 * thread, two push-message toggles saved through SettingHelp, and entries for feedback, an update
 * check and the about screen. Each toggle writes its setting and then calls XGConfig so push and
 * notification behaviour pick up the new value. initView must run before initData, since the
 * toggles' listeners are then already attached when initData sets their stored states.
 */
package com.evvovik.sycircle.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.evvovik.sycircle.GlobalSetting;
import com.evvovik.sycircle.R;
import com.evvovik.sycircle.SettingHelp;
import com.evvovik.sycircle.share.tencent.XGConfig;
import com.evvovik.sycircle.tools.CommonUtil;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.io.File;
import java.text.DecimalFormat;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

	private ToggleButton togglePushMessageTB, togglePushMessagePlaySoundTB;
	private TextView cacheFileNumTV;
	private SettingHelp settingHelp;
	private File cacheDir;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_layout);
		showTitle2Style("设置");
		hideOperatingButton();
		// The image folder under GlobalSetting.BASE_PATH; both the size shown and the clear action
		// use only the entries directly inside it.
		cacheDir = new File(GlobalSetting.BASE_PATH + "image" + File.separator);
		settingHelp = SettingHelp.getInstance();
		initView();
		initData();
	}

	private void initView() {
		cacheFileNumTV = (TextView) findViewById(R.id.cacheFileNumTV);
		togglePushMessageTB = (ToggleButton) findViewById(R.id.togglePushMessageTB);
		togglePushMessagePlaySoundTB = (ToggleButton) findViewById(R.id.togglePushMessagePlaySoundTB);
		findViewById(R.id.clearCacheContainerRL).setOnClickListener(this);
		findViewById(R.id.feedbackContainerRL).setOnClickListener(this);
		findViewById(R.id.checkUpdateContainerRL).setOnClickListener(this);
		findViewById(R.id.aboutContainerRL).setOnClickListener(this);

		togglePushMessageTB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				settingHelp.setReceivePushMessage(isChecked);
				XGConfig.getInstance().initMessagePush(SettingActivity.this);
			}
		});

		togglePushMessagePlaySoundTB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				settingHelp.setPlaySoundForReceivePushMessage(isChecked);
				XGConfig.getInstance().initNotificationBuilder(SettingActivity.this);
			}
		});
	}

	private void initData() {
		loadCache();
		// setChecked fires the listener only when the stored value differs from the button's
		// current state, and then the setting is written back and XGConfig reinitialised during
		// startup.
		togglePushMessageTB.setChecked(settingHelp.isReceivePushMessage());
		togglePushMessagePlaySoundTB.setChecked(settingHelp.isPlaySoundForReceivePushMessage());
	}

	private void loadCache() {
		new AsyncTask<Void, Void, Long>() {
			@Override
			protected Long doInBackground(Void... params) {
				return getDirFileTotalSize(cacheDir);
			}

			protected void onPostExecute(Long result) {
				super.onPostExecute(result);
				// Zero or negative totals, including a missing directory, show "0kb"; other sizes
				// go through formatFileSize.
				if (result <= 0) {
					cacheFileNumTV.setText("0kb");
				} else {
					cacheFileNumTV.setText(formatFileSize(result));
				}
			}
		}.execute();
	}

	/**
	 * 格式化单位
	 * 
	 * @param size 字节
	 * @return 返回单位，最大是mb
	 */
	public static String formatFileSize(long size) {
		// Sizes under 1,048,576 bytes are shown in KB, larger ones in MB, with at most two
		// decimals: 1536 bytes gives "1.5KB" and 3,145,728 bytes gives "3MB".
		DecimalFormat df = new DecimalFormat("###.##");
		String fileSizeString = "";
		if (size < 1024 * 1024) {
			float f = (float) size / 1024;
			fileSizeString = df.format(f) + "KB";
		} else {
			float f = (float) size / (1024 * 1024);
			fileSizeString = df.format(f) + "MB";
		}
		return fileSizeString;
	}

	/** 求取目录下文件的总大小（不含子目录） */
	private long getDirFileTotalSize(File dir) {
		if (dir.exists()) {
			long result = 0;
			File[] fileList = dir.listFiles();
			for (int i = 0; i < fileList.length; i++) {
				File tempF = fileList[i];
				// Subdirectories are skipped, so files nested inside them are not counted.
				if (tempF.isFile()) {
					result += tempF.length();
				}
			}
			return result;
		}
		return 0;
	}

	@Override
	public void onClick(final View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.clearCacheContainerRL:
			new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					// listFiles returns null when the directory cannot be listed, and then nothing
					// is deleted.
					File[] files = cacheDir.listFiles();
					if (files != null) {
						for (File f : files) {
							if (f.exists()) {
								f.delete();
							}
						}
					}
					return null;
				}

				protected void onPostExecute(Void result) {
					super.onPostExecute(result);
					// The label is set to 0kb after the loop without measuring the directory
					// again.
					cacheFileNumTV.setText("0kb");
					CommonUtil.showShortToast("清除成功");
				}
			}.execute();
			break;
		case R.id.feedbackContainerRL:
			new FeedbackAgent(this).startFeedbackActivity();
			break;
		case R.id.checkUpdateContainerRL:
			// With the automatic popup off, the listener below decides what to show; it is
			// registered before update() so the result reaches it.
			UmengUpdateAgent.setUpdateAutoPopup(false);
			UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
				@Override
				public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
					switch (updateStatus) {
					case 0: // has update
						UmengUpdateAgent.showUpdateDialog(SettingActivity.this, updateInfo);
						break;
					case 1: // has no update
						CommonUtil.showShortToast("目前版本已是最新版本，无需更新");
						break;
					case 2: // none wifi
						CommonUtil.showShortToast("没有wifi连接， 只在wifi下更新");
						break;
					case 3: // time out
						CommonUtil.showShortToast("超时");
						break;
					default:
						break;
					}
				}
			});
			UmengUpdateAgent.update(this);
			break;
		case R.id.aboutContainerRL:
			startActivity(new Intent(this, AboutActivity.class));
			break;
		default:
			break;
		}
	}
}
