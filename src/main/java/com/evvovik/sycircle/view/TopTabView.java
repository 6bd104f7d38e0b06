/*
 * Row of text tabs tied to a ViewPager. loadTabData builds one TextView per name, keeps the pager
 * and an outside page listener, and registers this view as the page listener of the
 * TopTabIndicatorView. Page events reaching this view are forwarded to the outside listener, and
 * onPageSelected also moves the selected mark, shown as a disabled tab. A tab click sets the
 * pager's current item from the tab's Integer tag, so loadTabData must run before clicks, since
 * viewPager is null until then.
 */
package com.evvovik.sycircle.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvovik.sycircle.R;

import java.util.List;

/**tab items*/
public class TopTabView extends FrameLayout implements View.OnClickListener,ViewPager.OnPageChangeListener{
  private LinearLayout tabItemContainerLL;
  private LayoutInflater inflater;
  private ViewPager viewPager;
  private TopTabIndicatorView topTabIndicatorView;
  /**
   * Index of the tab disabled as selected; starts at 0 to match the first tab, which loadTabData
   * disables.
   */
  private int curSelPosition=0;
  private ViewPager.OnPageChangeListener onPageChangeListener;

  public TopTabView(Context context) {
    super(context);

    initView();
  }

  public TopTabView(Context context,AttributeSet attrs) {
    super(context,attrs);

    initView();
  }

  public TopTabView(Context context,AttributeSet attrs,int defStyle) {
    super(context,attrs,defStyle);

    initView();
  }

  private void initView() {
    inflater = LayoutInflater.from(getContext());
    inflater.inflate(R.layout.top_tab_view, this, true);

    tabItemContainerLL = (LinearLayout) findViewById(R.id.tabItemContainerLL);
    topTabIndicatorView = (TopTabIndicatorView) findViewById(R.id.topTabIndicatorView);
  }

  public void loadTabData(List<String> tabNames, ViewPager viewPager, ViewPager.OnPageChangeListener onPageChangeListener) {
    // Null or empty list returns early, leaving the pager and listener unset.
    if (tabNames == null || tabNames.size() <= 0)
      return;

    this.viewPager = viewPager;
    this.onPageChangeListener=onPageChangeListener;
    int index=0;
    for (String name : tabNames) {
      TextView topTabItemTV = (TextView) inflater.inflate(R.layout.top_tab_item, null);
      topTabItemTV.setText(name);
      // Weight 1 gives each tab an equal share of the container's spare space.
      topTabItemTV.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
      // Page index read back in onClick; the third name gets tag 2.
      topTabItemTV.setTag(index);
      topTabItemTV.setOnClickListener(this);
      if (index==0) {
        topTabItemTV.setEnabled(false);
      }
      tabItemContainerLL.addView(topTabItemTV);
      ++index;
    }

    topTabIndicatorView.setViewPager(viewPager);
    topTabIndicatorView.setOnPageChangeListener(this);
  }

  @Override
  public void onPageScrollStateChanged(int state) {
    if (onPageChangeListener!=null) {
      onPageChangeListener.onPageScrollStateChanged(state);
    }
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    if (onPageChangeListener!=null) {
      onPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }
  }

  @Override
  public void onPageSelected(int position) {
    if (onPageChangeListener!=null) {
      onPageChangeListener.onPageSelected(position);
    }
    // Example: going from page 0 to 2 re-enables child 0, disables child 2 and stores 2;
    // getChildAt gives null for an index out of range, so those steps are skipped.
    if (tabItemContainerLL!=null && tabItemContainerLL.getChildCount()>0) {
      View oldSelTabItemTV = tabItemContainerLL.getChildAt(curSelPosition);
      if (oldSelTabItemTV!=null) {
        oldSelTabItemTV.setEnabled(true);
      }
      View newSelTabItemTV = tabItemContainerLL.getChildAt(position);
      if (newSelTabItemTV!=null) {
        newSelTabItemTV.setEnabled(false);
      }

      curSelPosition=position;
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      // Only views with id titleTV are handled, and only when their tag is an Integer page index.
      case R.id.titleTV:
        Object tempTagObj = v.getTag();
        if (tempTagObj != null && tempTagObj instanceof Integer) {
          viewPager.setCurrentItem((Integer) tempTagObj);
        }
        break;
    }
  }
}
