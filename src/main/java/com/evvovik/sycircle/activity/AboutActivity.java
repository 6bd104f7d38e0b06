/*
 * Shows the About screen under a title-style-2 header, with fixed contact lines and the app
 * version read from the package manager.
 */
package com.evvovik.sycircle.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.evvovik.sycircle.R;

public class AboutActivity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		showTitle2Style("关于");
		
		TextView abouTextTV=(TextView)findViewById(R.id.abouTextTV);
		PackageInfo pi=null;
		try {
		    PackageManager pm = getPackageManager();
		    // Flag 0 asks only for the basic package fields, which include versionName.
		    pi = pm.getPackageInfo(getPackageName(), 0);       
		} catch (PackageManager.NameNotFoundException e) {
			System.out.println(e.toString());		    
		}
		
		// The version line is built as "v" followed by the package versionName.
		abouTextTV.setText("交流QQ群：100000001\n" +
				"合作联系QQ：100000002\n" +
				"微信：example_account\n" +
				"微博：@示例账号\n" +
				"版本号：v"+pi.versionName);
	}

}
