/*
 * Overlay that switches between a loading state (spinner plus message) and an error image, taking
 * a style number and a background colour from XML attributes. The constructor stores both before
 * initView inflates tips_view, so the style is already known when the spinner and text colour are
 * chosen. showLoadingTips, showErrTips and hideAllTips each toggle the two children and either
 * restore or clear the background. The error image's click handler can fall into a three-second
 * loading state and then call showErrTips again.
 */
package com.evvovik.sycircle.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ds.net.NetHelper;
import com.evvovik.sycircle.R;
import com.evvovik.sycircle.tools.CommonUtil;

public class TipsView extends FrameLayout {
  private ImageView errIV;
  /**
   * Read from tipsStyle with default 1; only 2 changes the look, to a white spinner and white
   * text, and the one-argument constructor leaves it 0.
   */
  private int styleType;
  /**
   * Read from bg with default 0 (transparent), reapplied whenever a tip is shown and replaced by 0
   * in hideAllTips.
   */
  private int bgColor;

  private LinearLayout loadingContainerLL;
  private ProgressBar loadingPB;
  private TextView loadMsgTV;

  public TipsView(Context context) {
    super(context);

    initView();
  }

  public TipsView(Context context, AttributeSet attrs) {
    super(context, attrs);
    TypedArray typeArray = context.obtainStyledAttributes(attrs, R.styleable.TipsView);
    styleType = typeArray.getInt(R.styleable.TipsView_tipsStyle, 1);
    bgColor = typeArray.getColor(R.styleable.TipsView_bg, 0);
    typeArray.recycle();
    this.setBackgroundColor(bgColor);

    initView();
  }

  private void initView() {
    LayoutInflater.from(getContext()).inflate(R.layout.tips_view, this, true);

    loadingContainerLL = (LinearLayout) findViewById(R.id.loadingContainerLL);
    loadingPB = (ProgressBar) findViewById(R.id.loadingPB);
    loadMsgTV = (TextView) findViewById(R.id.loadMsgTV);
    errIV = (ImageView) findViewById(R.id.errIV);

    if (styleType == 2) {
      loadingPB.setIndeterminateDrawable(getResources().getDrawable(R.drawable.custom_progress_draw_white));
      loadMsgTV.setTextColor(Color.WHITE);
    }
  }

  public void showLoadingTips(String tipsMsg) {
    // Null or empty keeps the previous text, so showLoadingTips(null) reuses the last message.
    if (!TextUtils.isEmpty(tipsMsg)) {
      loadMsgTV.setText(tipsMsg);
    }
    errIV.setVisibility(View.GONE);
    loadingContainerLL.setVisibility(View.VISIBLE);
    this.setBackgroundColor(bgColor);
  }

  public void hideAllTips() {
    errIV.setVisibility(View.GONE);
    loadingContainerLL.setVisibility(View.GONE);
    this.setBackgroundColor(0);
  }

  public void showErrTips(final View.OnClickListener onclick) {
    errIV.setVisibility(View.VISIBLE);
    if (onclick != null) {
      errIV.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // With no connection the caller's listener is skipped: loading shows for 3 seconds off
          // the main thread, then a toast and the error image return with the same listener, so
          // each tap without network repeats this.
          if (NetHelper.Connenction_null == NetHelper.getNetworkType(TipsView.this.getContext())) {
            TipsView.this.showLoadingTips(null);
            new AsyncTask<Void, Void, Void>() {
              @Override
              protected Void doInBackground(Void... params) {
                try {
                  Thread.sleep(3000);
                } catch (InterruptedException e) {
                  e.printStackTrace();
                }
                return null;
              }

              @Override
              protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                CommonUtil.showShortToast("加载失败，请检查手机网络");
                TipsView.this.showErrTips(onclick);
              }
            }.execute();
          } else {
            onclick.onClick(v);
          }
        }
      });
    }
    loadingContainerLL.setVisibility(View.GONE);
    this.setBackgroundColor(bgColor);
  }
}
