/*
 * A message dialog, centered at 80% of the screen width, that a touch outside does not close;
 * setMessage changes its text and returns this for chaining.
 */
package com.evvovik.sycircle.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.evvovik.sycircle.R;

public class TipsDialog extends Dialog {
	private TextView loadMsgTV = null;
	/**
	 * The context must be an Activity, because the screen metrics are read through that cast.
	 */
	public TipsDialog(Context context) {
		super(context, R.style.sy_dialog);
		setContentView(R.layout.tips_dialog);
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		Window window = this.getWindow();

		WindowManager.LayoutParams params = window.getAttributes();
        params.width = (int) (dm.widthPixels * 0.8f);
        params.gravity = Gravity.CENTER;
        setCanceledOnTouchOutside(false);
        window.setAttributes(params);

		loadMsgTV = (TextView) this.findViewById(R.id.loadMsgTV);
	}

	public TipsDialog setMessage(CharSequence text) {
		loadMsgTV.setText(text);
		return this;
	}
}
