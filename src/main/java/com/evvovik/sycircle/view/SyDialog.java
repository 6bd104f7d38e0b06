/*
 * A message dialog with two buttons, centered at 80% of the screen width. Its setters return this
 * so calls can be chained, and either button runs its listener, if any, with the matching
 * DialogInterface constant and then dismisses the dialog.
 */
package com.evvovik.sycircle.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.evvovik.sycircle.R;

public class SyDialog extends Dialog implements android.view.View.OnClickListener {
	TextView tv = null;
	Button positiveButton = null;
	Button negativeButton = null;

	DialogInterface.OnClickListener mPositiveButtonListener;
	DialogInterface.OnClickListener mNegativeButtonListener;

	/**
	 * The context must be an Activity to read the screen metrics; a screen 1080 pixels wide gives
	 * a dialog 864 pixels wide. The content is set and the views are looked up here, so the
	 * setters work before show.
	 */
	public SyDialog(Context context) {
		super(context, R.style.sy_dialog);
		setContentView(R.layout.sy_dialog);
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		Window window = this.getWindow();

		WindowManager.LayoutParams params = window.getAttributes();
		params.width = (int) (dm.widthPixels * 0.8f);
		params.gravity = Gravity.CENTER;
		window.setAttributes(params);

		tv = (TextView) this.findViewById(R.id.tv);
		positiveButton = (Button) this.findViewById(R.id.positiveButton);
		negativeButton = (Button) this.findViewById(R.id.negativeButton);
		positiveButton.setOnClickListener(this);
		negativeButton.setOnClickListener(this);
	}

	public SyDialog setPositiveButton(CharSequence title,
			DialogInterface.OnClickListener listener) {
		positiveButton.setText(title);
		this.mPositiveButtonListener = listener;
		return this;
	}

	public SyDialog setNegativeButton(CharSequence title,
			DialogInterface.OnClickListener listener) {
		negativeButton.setText(title);
		this.mNegativeButtonListener = listener;
		return this;
	}

	public SyDialog setMessage(CharSequence text) {
		tv.setText(text);
		return this;
	}

	@Override
	public void onClick(View v) {
		if (this.positiveButton == v) {
			if (this.mPositiveButtonListener != null)
				this.mPositiveButtonListener.onClick(this,
						DialogInterface.BUTTON_POSITIVE);
		} else if (this.negativeButton == v) {
			if (this.mNegativeButtonListener != null)
				this.mNegativeButtonListener.onClick(this,
						DialogInterface.BUTTON_NEGATIVE);
		}
		// Dismisses after any click, even with no listener set, so listeners do not need to close
		// the dialog.
		this.dismiss();
	}
}
