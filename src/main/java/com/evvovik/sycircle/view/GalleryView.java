/*
 * Shows a looping, optionally auto-advancing carousel of NewsInfoBean images with a row of page
 * dots below. loadData stores the items, inflates two views per item, installs a dot indicator
 * that also acts as the pager's page-change listener, and starts the timer. The adapter reports a
 * huge page count for more than one item and maps each page position back to a list index with
 * modulo, so swiping wraps in both directions. A Handler reposts a delayed message to move one
 * page per tick, GalleryViewPager's touch callback pauses and resumes it around a drag, and its
 * click callback opens the tapped item. Attaching to and detaching from the window restart and
 * stop the timer.
 */
package com.evvovik.sycircle.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evvovik.sycircle.ActivityNavigation;
import com.evvovik.sycircle.GlobalSetting;
import com.evvovik.sycircle.R;
import com.evvovik.sycircle.bean.NewsInfoBean;
import com.evvovik.sycircle.tools.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A{@link GalleryView}(相册组件)<br>
 * 特侧 依赖ImageLoader第三方开源库
 * 
 */
@SuppressLint("HandlerLeak")
public class GalleryView extends FrameLayout {
    private final static int SLEEP_TIME = 5000;// 轮播间隔时间(毫秒ms)
    private LayoutInflater inflater;
    private final static int HANDLER_WHAT_SLIDE_AD = 1001;
    private List<NewsInfoBean> newsInfoList;
    private GalleryViewPager advPager;
    private LinearLayout pointContainer;
    private AdPointView adPointView;
    /**
     * Two rows of one view per item; instantiateItem picks the row by block of pages so that
     * neighbouring pages showing the same item still use different View objects.
     */
    private View[][] views;
    /**
     * Page the timer advances from; the dot indicator overwrites it on every page change, so
     * auto-play continues from wherever a manual swipe ended.
     */
    private int adPos = 0;
    private boolean isAdAutoSlide = true;// 此条件区分用户手动触发和自动轮播
    private AdvAdapter advAdapter = null;// 适配器
    private OnItemClickListener listener;
    private boolean isPlayAd = false; // 是否播放动画
    /**
     * Large starting page that leaves room to swipe backwards, also the page the timer falls back
     * to at the top of the int range.
     */
    private int initPos = 0;// 初始位置
    private Context mContext;

    public GalleryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initView();
    }

    public GalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public GalleryView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(mContext).inflate(R.layout.ad_view_layout, this, true);
        advPager = (GalleryViewPager) findViewById(R.id.advPager);
        pointContainer = (LinearLayout) findViewById(R.id.pointContainer);
        initDate();
    }

    /**
     * 初始化
     */
    private void initDate() {

        inflater = LayoutInflater.from(getContext());
        newsInfoList = new ArrayList<NewsInfoBean>();
        // Called by the pager for every touch action before it handles it; when playback is off,
        // touches leave the timer alone.
        advPager.setOnCustomTouchListener(new GalleryViewPager.OnCustomTouchListener() {

            @Override
            public void onTouch(int action) {
                if (isPlayAd) {
                    switch (action) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        // 触摸或者滑动...停止播放
                        isAdAutoSlide = false;
                        stopPlayAD();
                        break;

                    default:
                        // 其他时候，继续播放
                        isAdAutoSlide = true;
                        startPlayAD();
                        break;
                    }
                }
            }
        });
        advPager.setOnCustomClickListener(new GalleryViewPager.OnCustomClickListener() {

            @Override
            public void onClick() {
                // Page positions run far past the list size, so modulo gives the list index: page
                // 301 with 3 items is item 2.
                int curPosition = advPager.getCurrentItem() % newsInfoList.size();
                // A registered listener replaces the built-in navigation; otherwise the item's
                // type picks the screen, with unknown types opening the news content screen.
                if (listener != null) {
                    listener.onItemClick(curPosition);
                } else {
                    NewsInfoBean curNewsInfo = newsInfoList.get(curPosition);
                    switch (curNewsInfo.getType()) {
                    case 2:
                        // 调整到专题
                        ActivityNavigation.toSubjectContent(getContext(), curNewsInfo.getId(), curNewsInfo.getImg());
                        break;

                    case 3:
                        // 跳转到图集页面
                        ActivityNavigation.toNewsImages(getContext(), curNewsInfo.getId());
                        break;

                    default:
                        ActivityNavigation.toNewsContent(getContext(), curNewsInfo.getId());
                        break;
                    }
                }
            }
        });
    }

    /**
     * 加载数据
     * 
     * @param reqNewsInfoList
     * @param isPlayAd
     */
    public void loadData(List<NewsInfoBean> reqNewsInfoList, boolean isPlayAd) {
        // Null or empty input returns early, keeping the current pages, dots and timer state.
        if (reqNewsInfoList == null || reqNewsInfoList.size() < 1) {
            return;
        }
        this.isPlayAd = isPlayAd;
        int dataSize = reqNewsInfoList.size();
        if (dataSize > 1) {
            // With 3 items the pager starts at page 300, which is 0 mod 3 so the first item shows,
            // with 300 pages of backward swipe; one item uses page 0 because the count is then 1.
            initPos = dataSize * 100;// 这个位置先往后滑动100个实际
        } else {
            initPos = 0;
        }
        adPos = initPos;
        newsInfoList.clear();
        newsInfoList.addAll(reqNewsInfoList);
        // Both rows inflate from the same items and start the same image load, so either row shows
        // identical content for a given index.
        views = new View[2][];
        views[0] = new View[dataSize];
        views[1] = new View[dataSize];
        for (int i = 0; i < views.length; i++) {
            for (int j = 0; j < views[i].length; j++) {
                NewsInfoBean curNewsInfo = newsInfoList.get(j);
                View newView = inflater.inflate(R.layout.ad_view_item, null);
                ImageView picIV = (ImageView) newView.findViewById(R.id.picIV);
                ImageLoader.getInstance()
                    .displayImage(curNewsInfo.getImg(), picIV, GlobalSetting.TopHeadBannerPicOptions);
                views[i][j] = newView;
            }
        }

        // A fresh indicator replaces the old one in pointContainer and registers itself as the
        // pager's page-change listener, which also keeps adPos in step.
        adPointView = new AdPointView(getContext());
        adPointView.init(dataSize, advPager, new OnPageSelectedListener() {

            @Override
            public void onPageSelected(int position) {
                adPos = position;
            }
        });

        pointContainer.removeAllViews();
        pointContainer.addView(adPointView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        // The first load sets the adapter and jumps to initPos; later loads keep the current page,
        // rebuild every page, and sync the new dots, whose callback resets adPos to the current
        // page instead of initPos.
        if (advAdapter == null) {
            advAdapter = new AdvAdapter();
            advPager.setAdapter(advAdapter);
            advPager.setCurrentItem(initPos);
        } else {
            advAdapter.notifyDataSetChanged();
            adPointView.onPageSelected(advPager.getCurrentItem());
        }
        startPlayAD();
    }

    /**
     * 开始播放广告
     */
    private void startPlayAD() {
        // Removing any pending message before posting keeps at most one tick queued; with a single
        // item the timer is only cleared.
        if (isPlayAd) {
            if (newsInfoList.size() > 1) {
                adViewHandler.removeMessages(HANDLER_WHAT_SLIDE_AD);
                adViewHandler.sendEmptyMessageDelayed(HANDLER_WHAT_SLIDE_AD, SLEEP_TIME);
            } else {
                adViewHandler.removeMessages(HANDLER_WHAT_SLIDE_AD);
            }
        }
    }

    /**
     * 停止播放广告
     */
    private void stopPlayAD() {
        adViewHandler.removeMessages(HANDLER_WHAT_SLIDE_AD);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startPlayAD();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The timer reposts itself, so it is stopped while the view is off the window.
        stopPlayAD();
        super.onDetachedFromWindow();
    }

    /**
     * Each tick advances one page and then calls startPlayAD to post the next, forming the loop
     * that only stopPlayAD or a list of one item breaks.
     */
    private final Handler adViewHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case HANDLER_WHAT_SLIDE_AD:
                // While a touch has the auto flag off the page is not moved, but the tick still
                // reposts so play resumes without a restart.
                if (isAdAutoSlide && newsInfoList.size() > 1) {
                    adPos++;
                    // The last valid page is Integer.MAX_VALUE - 1, so on reaching MAX_VALUE the
                    // position jumps back to initPos, which shows the first item.
                    if (adPos >= Integer.MAX_VALUE) {
                        adPos = initPos;
                    }
                    advPager.setCurrentItem(adPos);
                }
                startPlayAD();
                break;

            default:
                break;
            }
            super.handleMessage(msg);
        }
    };

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the list index of the tapped page, already reduced by modulo, not the raw pager
     * position.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private class AdvAdapter extends PagerAdapter {

        @Override
        public void destroyItem(View arg0, int arg1, Object arg2) {
            // The page's own view is removed, which may come from an earlier load's arrays.
            ((ViewPager) arg0).removeView((View) arg2);
        }

        @Override
        public int getItemPosition(Object object) {
            // Every page is rebuilt after a new load, so no view of the old list stays shown.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            // More than one item reports Integer.MAX_VALUE pages for endless swiping; one item
            // reports 1 page and an empty list 0.
            return newsInfoList.size() > 1 ? Integer.MAX_VALUE : newsInfoList.size();
        }

        @Override
        public Object instantiateItem(View arg0, int arg1) {
            View instantiateView;
            if (newsInfoList.size() == 1) {
                instantiateView = views[0][0];
            } else {
                // With 2 items, pages 3, 4 and 5 give row position / 2 % 2 = 1, 0, 0 and column
                // position % 2 = 1, 0, 1, so pages 3 and 5 show item 1 through views[1][1] and
                // views[0][1].
                instantiateView = views[arg1 / newsInfoList.size() % 2][arg1 % newsInfoList.size()];
            }
            ((ViewPager) arg0).addView(instantiateView, 0);
            return instantiateView;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View arg0) {
        }

    }

    private interface OnPageSelectedListener {
        void onPageSelected(int position);
    }

    /**
     * Dot indicator that doubles as the pager's page-change listener, forwarding each selected
     * position to the gallery and highlighting the dot at that position modulo the dot count.
     */
    private class AdPointView extends LinearLayout implements ViewPager.OnPageChangeListener {
        /** 指示点 */
        private ImageView[] pointViews = null;
        private OnPageSelectedListener onPageSelectedListener = null;

        public AdPointView(Context context) {
            super(context);
        }

        public void init(int size, ViewPager viewPager, OnPageSelectedListener onPageSelectedListener) {
            viewPager.setOnPageChangeListener(this);
            this.onPageSelectedListener = onPageSelectedListener;
            pointViews = new ImageView[size];
            int pointW = CommonUtil.dip2px(getContext(), 14);// 点的宽度
            int pointH = CommonUtil.dip2px(getContext(), 2);// 点的高度
            int pointMargin = CommonUtil.dip2px(getContext(), 5);// 点之间的间隙
            for (int i = 0; i < size; i++) {
                ImageView iv = new ImageView(getContext());
                LinearLayout.LayoutParams ivParams = new LinearLayout.LayoutParams(pointW, pointH);
                // Every dot except the last gets a right margin, so gaps appear only between dots.
                if (i < size - 1) {
                    ivParams.setMargins(0, 0, pointMargin, 0);
                }
                iv.setLayoutParams(ivParams);
                pointViews[i] = iv;
                // Dot 0 starts selected; loadData re-syncs it with the current page on later
                // loads.
                if (i == 0) {
                    pointViews[i].setBackgroundResource(R.drawable.dot_selected);
                } else {
                    pointViews[i].setBackgroundResource(R.drawable.dot_none);
                }
                addView(pointViews[i]);
            }
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            if (onPageSelectedListener != null) {
                onPageSelectedListener.onPageSelected(position);
            }
            // With 4 dots at page 402 dot 2 is selected; it is set to the selected drawable and
            // every other dot to the plain one.
            int selected = position % pointViews.length;
            for (int i = 0; i < pointViews.length; i++) {
                pointViews[selected].setBackgroundResource(R.drawable.dot_selected);
                if (selected != i) {
                    pointViews[i].setBackgroundResource(R.drawable.dot_none);
                }
            }
        }
    }
}
