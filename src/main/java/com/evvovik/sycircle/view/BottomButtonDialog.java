/*
 * Shows a dialog anchored to the bottom of the screen at full display width. It lists caller-added
 * buttons in the order they were added, followed by a cancel button that dismisses. The
 * constructor builds only the empty container. The caller must call addButton for each option and
 * then init() before showing, because only init turns the stored entries into views. Each init
 * call appends the whole set of views again.
 */
package com.evvovik.sycircle.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvovik.sycircle.R;
import com.evvovik.sycircle.tools.CommonUtil;

import java.util.LinkedHashMap;
import java.util.Map;

public class BottomButtonDialog extends Dialog {
	private LinearLayout containerView;
	/**
	 * Keyed by button text, so adding the same text again replaces its listener and keeps its
	 * original position.
	 */
	private Map<String, View.OnClickListener> buttonMap; 
	private String topMsg;	//顶部提示消息
	private Context context;

	public BottomButtonDialog(Context context) {
		super(context, R.style.BottomDialogStyle);

		this.context = context;
		buttonMap = new LinkedHashMap<String, View.OnClickListener>();
		
		initRootView();
	}
	
	public BottomButtonDialog(Context context, String topMsg) {
		this(context);

		// Assigned after the container is built, which works because only init reads topMsg.
		this.topMsg = topMsg;
	}
	
	private void initRootView(){
		// The null check keeps repeated calls from creating and setting a second content view.
		if(containerView == null){
			containerView = new LinearLayout(context);
			containerView.setBackgroundColor(Color.parseColor("#E9E7E8"));
			containerView.setOrientation(LinearLayout.VERTICAL);
			containerView.setPadding(CommonUtil.dip2px(context, 35), CommonUtil.dip2px(context, 15), 
					CommonUtil.dip2px(context, 35), CommonUtil.dip2px(context, 25));
			
			setContentView(containerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			getWindow().setGravity(Gravity.BOTTOM);
			WindowManager windowManager = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
			DisplayMetrics dm = new DisplayMetrics();
			display.getMetrics(dm);
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			// The window width is set to the display's full pixel width, so the dialog spans the
			// screen edge to edge.
			lp.width = dm.widthPixels;
			getWindow().setAttributes(lp);
			
			setCanceledOnTouchOutside(true);
		}
	}
	
	public void addButton(String btnText, View.OnClickListener listener){
		// Empty text or a null listener is dropped silently.
		if(TextUtils.isEmpty(btnText) || listener == null){
			return;
		}
		
		buttonMap.put(btnText, listener);
	}
	
	public void init(){
		if(!TextUtils.isEmpty(topMsg)){
			TextView topMsgTV = new TextView(context);
			LinearLayout.LayoutParams topMsgParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			topMsgTV.setLayoutParams(topMsgParams);
			// The margins are set on the params object already attached to the view, so they still
			// apply at layout.
			topMsgParams.setMargins(0, CommonUtil.dip2px(context, 10), 0, CommonUtil.dip2px(context, 10));
			topMsgTV.setGravity(Gravity.CENTER_HORIZONTAL);
			topMsgTV.setText(topMsg);
			topMsgTV.setTextColor(Color.GRAY);
			containerView.addView(topMsgTV);
		}
		
		int marginTop = CommonUtil.dip2px(context, 8);
		int paddingTB = CommonUtil.dip2px(context, 10);
		for(Map.Entry<String, View.OnClickListener> btn : buttonMap.entrySet()){
			Button newBtn = new Button(context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params.setMargins(0, marginTop, 0, 0);
			newBtn.setLayoutParams(params);
			newBtn.setBackgroundResource(R.drawable.bottom_dialog_dynamic_btn_bg_selector);
			newBtn.setPadding(0, paddingTB, 0, paddingTB);
			newBtn.setText(btn.getKey());
			// These listeners do not dismiss the dialog, so a caller wanting it closed must
			// dismiss it in its own listener.
			newBtn.setOnClickListener(btn.getValue());
			
			containerView.addView(newBtn);
		}
		
		// The cancel button is always added last, even when no other button was added.
		Button cancelBtn = new Button(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// A 20dp gap separates cancel from the options, against 8dp between options.
		params.setMargins(0, CommonUtil.dip2px(context, 20), 0, 0);
		cancelBtn.setLayoutParams(params);
		cancelBtn.setBackgroundResource(R.drawable.bottom_dialog_cancel_btn_bg_selector);
		cancelBtn.setTextColor(Color.WHITE);
		cancelBtn.setPadding(0, paddingTB, 0, paddingTB);
		cancelBtn.setText("取消");
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		containerView.addView(cancelBtn);
	}
}
