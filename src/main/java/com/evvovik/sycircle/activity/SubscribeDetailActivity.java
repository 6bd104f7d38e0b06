/*
 * Shows the detail screen for one subscription source, identified by an integer id from the
 * launching intent. It requests page 1 over the network, fills a collapsing header and a news
 * list, and fetches later pages when the list is scrolled to the bottom. Every network outcome is
 * posted to mHandler, which either calls initData or appends rows. As the list scrolls, the header
 * slides up and the logo morphs toward a fixed title logo. SubscribeDB is read on background
 * AsyncTasks to choose between the subscribe and unsubscribe buttons, and the buttons write to it.
 * curPageNum and isAllowLoadMor are shared by the scroll listener and the handler, and they
 * control which page is requested next and when.
 */
package com.evvovik.sycircle.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ds.net.DsRequest;
import com.ds.net.IRequstListenser;
import com.ds.net.Request;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evvovik.data.DPSubscribeDetail;
import com.evvovik.db.SubscribeDB;
import com.evvovik.protocal.ProtocalConstants;
import com.evvovik.sycircle.GlobalSetting;
import com.evvovik.sycircle.R;
import com.evvovik.sycircle.adapter.CommonNewsListAdapter;
import com.evvovik.sycircle.bean.NewsInfoBean;
import com.evvovik.sycircle.bean.SubscribeInfoBean;
import com.evvovik.sycircle.tools.CommonUtil;
import com.evvovik.sycircle.view.TipsView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 订阅号详情
 */
@SuppressLint({"NewApi", "HandlerLeak"})
public class SubscribeDetailActivity extends Activity implements OnClickListener
{

    // Each request is given a success code and an error code, so the same network call lands in
    // either the initial-load branch or the load-more branch of mHandler.
    private static final int HANDLER_WHAT_GET_SUBSCRIBE_DETAIL_INIT_ERROR = 1009011; //获取订阅号详情---初次加载--失败
    private static final int HANDLER_WHAT_GET_SUBSCRIBE_DETAIL_INIT_SUCCESS = 100901; //获取订阅号详情--初次加载--成功

    private static final int HANDLER_WHAT_GET_SUBSCRIBE_DETAIL_MORE_ERROR = 1009031; //获取订阅号详情---加载更多--失败
    private static final int HANDLER_WHAT_GET_SUBSCRIBE_DETAIL_MORE_SUCCESS = 100903; //获取订阅号详情--初加载更多--成功
    
    
    // When this extra is absent, getIntExtra returns -1 and onCreate finishes the activity without
    // building any views.
    public static final String INTENT_KEY_SUB_ID = "sub_id";
    
    // The same id is sent as the "id" URL parameter and used as the key for every SubscribeDB
    // query and removal.
    private int subID;
    
    private ImageView headerLogoIV;
    private TextView nameTV;
    private TextView descTV;
    private LinearLayout descContainerLL;
    
    private ImageView headerBgIV;
    
    private View headerView;
    // Its layout bounds are the target rectangle the header logo is scaled and moved toward once
    // the header is fully collapsed.
    private View titleFixedLogoView;
    
    // This empty list header is mHeaderHeight tall, so the first news row starts below the header
    // overlay; getScrollY adds its height once the list has scrolled past it.
    private View mPlaceHolderView;
    
    // Zero means the height has not been resolved yet; getActionBarHeight fills it in lazily.
    private int mActionBarHeight;
    
    private View subBTN;
    private Button unsubBTN;
    
    /** 当前订阅号信息 **/
    private SubscribeInfoBean curSubscribeInfo;
    
    /** 新闻列表--有关于当前订阅号 **/
    private List<NewsInfoBean> newsInfoList;
    
    // mHeaderHeight sizes the placeholder; mMinHeaderTranslation is the furthest the header may
    // move up. For example, a 300px header with a 56px action bar gives -244, which leaves an
    // action-bar-high strip visible.
    private int mHeaderHeight;
    private int mMinHeaderTranslation;
    
    private TipsView tipsView;

    
    /**
     * ListView
     */
    private ListView listView;
    
    /**
     * adapter
     */
    private CommonNewsListAdapter adapter;
    
    /**
     * 用于加载更过按钮之用
     */
    private TextView loadMoreTV;
    private ProgressBar loadMorePB;
    // Inflated once and attached as a list footer only when the response reports more than one
    // page.
    private View loadMoreView;
    
    /**
     * 是否允许添加加载更多View(当数据还大于1页的时候)
     */
    private boolean isAllowLoadMor = false;
    
    /**
     * 当前页数
     */
    private int curPageNum = 1;
    
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // -1 is the sentinel for a missing id.
        this.subID = getIntent().getIntExtra(SubscribeDetailActivity.INTENT_KEY_SUB_ID, -1);
        if(-1 == this.subID)
        {
            finish();
        }
        else
        {
            setContentView(R.layout.subscribe_detail);
            // This must be read before initView, because the placeholder header takes its height
            // from it.
            mHeaderHeight = getResources().getDimensionPixelSize(R.dimen.subscribe_detail_head_height);
            mMinHeaderTranslation = -mHeaderHeight + getActionBarHeight();
            
            // The interpolator is created before any scroll callback can use it in interpolate.
            mSmoothInterpolator = new AccelerateDecelerateInterpolator();
            
            initView();
            // The first request goes out with curPageNum still at 1.
            loadSubscribeDetailData(SubscribeDetailActivity.HANDLER_WHAT_GET_SUBSCRIBE_DETAIL_INIT_SUCCESS, SubscribeDetailActivity.HANDLER_WHAT_GET_SUBSCRIBE_DETAIL_INIT_ERROR);
        }
    }

    private void initView()
    {
        this.listView = (ListView) findViewById(R.id.listview);
        this.headerLogoIV = (ImageView) findViewById(R.id.headerLogoIV);
        this.nameTV = (TextView) findViewById(R.id.nameTV);
        this.descTV = (TextView) findViewById(R.id.descTV);
        this.descContainerLL = (LinearLayout) findViewById(R.id.descContainerLL);
        this.headerBgIV = (ImageView) findViewById(R.id.headerBgIV);
        
        this.headerView = findViewById(R.id.headerView);
        this.titleFixedLogoView = findViewById(R.id.titleFixedLogoView);
        
        this.subBTN = findViewById(R.id.subBTN);
        this.unsubBTN = (Button) findViewById(R.id.unsubBTN);
 
        this.tipsView = (TipsView) findViewById(R.id.tipsView);
        
        // Inflated with no parent and not yet shown; initData decides whether to add it as a
        // footer.
        this.loadMoreView = getLayoutInflater().inflate(R.layout.pull_to_refresh_load_more, null);
        this.loadMoreTV = (TextView) loadMoreView.findViewById(R.id.load_more);
        this.loadMoreTV.setText(R.string.custom_listview_footer_auto_load_more);
        this.loadMorePB = (ProgressBar) loadMoreView.findViewById(R.id.pull_to_refresh_progress);
        
        
        this.mPlaceHolderView = new View(this);
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, mHeaderHeight);
        mPlaceHolderView.setLayoutParams(lp);
        // The header is added here, before initData calls setAdapter; ListView on Android releases
        // before 4.4 does not allow headers to be added after the adapter.
        listView.addHeaderView(mPlaceHolderView);
        
        this.subBTN.setOnClickListener(this);
        this.unsubBTN.setOnClickListener(this);
        this.findViewById(R.id.backIconFL).setOnClickListener(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        MobclickAgent.onResume(this);
        
        // Runs on every resume, so the button pair matches the database whenever the screen
        // returns to the foreground.
        new AsyncTask<Void, Void, Boolean>()
        {
            @Override
            protected Boolean doInBackground(Void... arg0)
            {
                // The database query runs on a background thread; the visibility change happens in
                // onPostExecute on the UI thread.
                return SubscribeDB.getInstance().hasSubscribe(subID);
            }
            
            @Override
            protected void onPostExecute(Boolean result)
            {
                if(result)
                {
                    subBTN.setVisibility(View.GONE);
                    unsubBTN.setVisibility(View.VISIBLE);
                }
                else
                {
                    subBTN.setVisibility(View.VISIBLE);
                    unsubBTN.setVisibility(View.GONE);
                }
                super.onPostExecute(result);
            }
        }.execute();
        
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    
    // Called only from the initial-success branch of mHandler, so it runs at most once per
    // successful initial load or retry.
    private void initData(DPSubscribeDetail curDPSubscribeDetail)
    {
        // If the response has no source object, nothing is filled in and tipsView stays visible.
        this.curSubscribeInfo = curDPSubscribeDetail.getNewsource();
        if(null != this.curSubscribeInfo)
        {
            this.nameTV.setText(this.curSubscribeInfo.getName());
            String desc;
            // An empty or null description falls back to the source name.
            if(!TextUtils.isEmpty(this.curSubscribeInfo.getDescription()))
            {
                desc = this.curSubscribeInfo.getDescription();
            }
            else
            {
                desc = this.curSubscribeInfo.getName();
            }
            this.descTV.setText(desc);
            
            /** 设置头部背景，头部logo图片 **/
            ImageLoader.getInstance().displayImage(this.curSubscribeInfo.getTitlebg(), this.headerBgIV, GlobalSetting.SubDetailHeadBgPicOptions);
            ImageLoader.getInstance().displayImage(this.curSubscribeInfo.getImg(), this.headerLogoIV,  GlobalSetting.SubscribePicOptions);
            
            // With a single page there is no footer and isAllowLoadMor stays false, so scrolling
            // never starts a load-more request.
            if(curDPSubscribeDetail.getTotalpage() > 1)
            {
                this.listView.addFooterView(loadMoreView);
                isAllowLoadMor = true;
            }
            
            /** 订阅号的显示 **/
            new AsyncTask<Void, Void, Boolean>()
            {
                @Override
                protected Boolean doInBackground(Void... arg0)
                {
                    // The subscription state is checked again here, so the buttons are correct
                    // even if this response arrives after the check made in onResume.
                    return SubscribeDB.getInstance().hasSubscribe(subID);
                }
                
                @Override
                protected void onPostExecute(Boolean result)
                {
                    if(result)
                    {
                        subBTN.setVisibility(View.GONE);
                        unsubBTN.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        subBTN.setVisibility(View.VISIBLE);
                        unsubBTN.setVisibility(View.GONE);
                    }
                    super.onPostExecute(result);
                }
            }.execute();

            
            /** 初始化新闻列表 **/
            this.newsInfoList = curDPSubscribeDetail.getNewslist();
            // When the first page is empty, no adapter or scroll listener is installed, so the
            // header never moves and no further pages are requested.
            if(null != this.newsInfoList && this.newsInfoList.size() > 0)
            {
                /** 下次请求的时候，需要的页数 **/ 
                this.curPageNum = 2;
                
                // Later pages are appended to newsInfoList by mHandler, which then calls
                // notifyDataSetChanged on this adapter.
                this.adapter = new CommonNewsListAdapter(this, newsInfoList);
                this.listView.setAdapter(adapter);
                
                this.listView.setOnScrollListener(new OnScrollListener()
                {
                    
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState)
                    {
                        /** 添加自动加载更过功能 **/
                        if(isAllowLoadMor && scrollState == OnScrollListener.SCROLL_STATE_IDLE)
                        {
                            // getCount includes the placeholder header and the footer, so this
                            // matches only when the footer row is the last visible item.
                            if (view.getLastVisiblePosition() == (view.getCount() - 1))
                            {
                                // showLoadMoreView clears isAllowLoadMor before the request is
                                // sent, so further idle events cannot start a duplicate load until
                                // a response arrives.
                                showLoadMoreView();
                                // The request uses curPageNum, which is 2 right after the first
                                // page loads.
                                loadSubscribeDetailData(SubscribeDetailActivity.HANDLER_WHAT_GET_SUBSCRIBE_DETAIL_MORE_SUCCESS, SubscribeDetailActivity.HANDLER_WHAT_GET_SUBSCRIBE_DETAIL_MORE_ERROR);
                            }
                        } 
                    }
                    
                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
                    {
                        final int scrollY = getScrollY();
                        // The name and description are shown only at exact scroll position 0; any
                        // scroll hides them.
                        if(scrollY == 0)
                        {
                            nameTV.setVisibility(View.VISIBLE);
                            descContainerLL.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            nameTV.setVisibility(View.GONE);
                            descContainerLL.setVisibility(View.GONE);
                        }
                        // The header follows the scroll until it reaches its minimum. For example,
                        // with a minimum of -244, scrollY 100 gives -100 and scrollY 500 gives
                        // -244.
                        headerView.setTranslationY(Math.max(-scrollY, mMinHeaderTranslation));
                        // The ratio runs from 0 at the top to 1 when fully collapsed; -100 / -244
                        // gives about 0.41.
                        float ratio = clamp(headerView.getTranslationY() / mMinHeaderTranslation, 0.0f, 1.0f);
                        interpolate(headerLogoIV, titleFixedLogoView, mSmoothInterpolator.getInterpolation(ratio));
                        
                    }
                });
            }
            
            // The tips view is hidden only when the source object was present.
            this.tipsView.setVisibility(View.GONE);
        }
    }
    
    /**
     * 加载订阅号内容
     * @param successNotifyHandlerWhat
     * @param errorNotifyHandlerWhat
     */
    private void loadSubscribeDetailData(final int successNotifyHandlerWhat, final int errorNotifyHandlerWhat)
    {
        /** 发送请求完成页面初始化 **/
        DsRequest request = new DsRequest(ProtocalConstants.FUNID_SUBSCRIBE_DETAIL);
        // The cache type number is passed through as the request library expects.
        request.setCacheType(1); 
        // id and pagenum form the query, so a retry or a load-more call always reflects the
        // current curPageNum.
        request.setUrlData("id", this.subID);
        request.setUrlData("pagenum", this.curPageNum);
        // Every outcome is posted to mHandler, so view updates happen on the thread that created
        // the handler rather than in the callback.
        request.setRequestCallBack(new IRequstListenser()
        {
            @Override
            public void notNetConnection(Request request)
            {
                // A missing connection is reported through the same error code as a failed
                // request.
                mHandler.sendEmptyMessage(errorNotifyHandlerWhat);
            }
            
            @Override
            public void handleData(Request request, Object obj, boolean isCache)
            {
                // isCache is ignored; every delivered result becomes a success message carrying
                // the parsed object.
                mHandler.obtainMessage(successNotifyHandlerWhat, obj).sendToTarget();
            }
            
            @Override
            public void finish(Request request)
            {
            }
            
            @Override
            public boolean isRecycle()
            {
                return false;
            }
            
            @Override
            public void error(Request request)
            {
                mHandler.sendEmptyMessage(errorNotifyHandlerWhat);
            }
        });
        request.postItSelf();
    }
    
    // The value is limited to the range; for example, clamp(1.3, 0, 1) returns 1 and clamp(-0.2,
    // 0, 1) returns 0.
    private float clamp(float value, float min, float max)
    {
        return Math.max(Math.min(value, max), min);
    }
    
    // The two rectangles are reused on every scroll callback rather than allocated each time.
    private AccelerateDecelerateInterpolator mSmoothInterpolator;
    private RectF mRect1 = new RectF();
    private RectF mRect2 = new RectF();
    
    // Scale moves linearly from 1 toward the ratio of the two sizes; for example, widths 100 and
    // 50 at interpolation 0.5 give scaleX 0.75. The translation moves the centre of view1 toward
    // the centre of view2 by the same fraction.
    private void interpolate(View view1, View view2, float interpolation)
    {
        getOnScreenRect(mRect1, view1);
        getOnScreenRect(mRect2, view2);
        
        float scaleX = 1.0F + interpolation * (mRect2.width() / mRect1.width() - 1.0F);
        float scaleY = 1.0F + interpolation * (mRect2.height() / mRect1.height() - 1.0F);
        float translationX = 0.5F * (interpolation * (mRect2.left + mRect2.right - mRect1.left - mRect1.right));
        float translationY = 0.5F * (interpolation * (mRect2.top + mRect2.bottom - mRect1.top - mRect1.bottom));
        
        view1.setTranslationX(translationX);
        // The header's current translation is subtracted from the computed vertical offset.
        view1.setTranslationY(translationY - headerView.getTranslationY());
        view1.setScaleX(scaleX);
        view1.setScaleY(scaleY);
    }
    
    private RectF getOnScreenRect(RectF rect, View view)
    {
        // getLeft, getTop and so on are layout positions relative to each view's parent, not
        // screen coordinates.
        rect.set(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        return rect;
    }
    
    // The offset is estimated from the first visible child, treating every row as that child's
    // height. For example, position 3, top -20, height 100 and a 300px placeholder give 20 + 300 +
    // 300 = 620.
    private int getScrollY()
    {
        View c = listView.getChildAt(0);
        // Before the list has laid out any children, the offset counts as 0.
        if (c == null)
        {
            return 0;
        }

        int firstVisiblePosition = listView.getFirstVisiblePosition();
        int top = c.getTop();

        int headerHeight = 0;
        if (firstVisiblePosition >= 1)
        {
            headerHeight = mPlaceHolderView.getHeight();
        }

        return -top + firstVisiblePosition * c.getHeight() + headerHeight;
    }    
    
    private int getActionBarHeight()
    {
        // A resolved value of 0 is not cached, so it is resolved again on the next call.
        if (mActionBarHeight != 0)
        {
            return mActionBarHeight;
        }
        TypedValue mTypedValue = new TypedValue();
        getTheme().resolveAttribute(android.R.attr.actionBarSize, mTypedValue, true);
        mActionBarHeight = TypedValue.complexToDimensionPixelSize(mTypedValue.data, getResources().getDisplayMetrics());
        return mActionBarHeight;
    }
    
    /**
     * 显示加载更多View
     */
    private void showLoadMoreView()
    {
        // This swaps the footer to its in-progress look and blocks further load-more triggers
        // until loadMoreViewComplete runs.
        this.loadMorePB.setVisibility(View.VISIBLE);
        this.loadMoreTV.setText(R.string.custom_listview_ing_footer_refresh);
        isAllowLoadMor = false;
    }
    
    /**
     * 加载更多完成
     */
    private void loadMoreViewComplete()
    {
        /** 加载更多完成 **/
        this.loadMorePB.setVisibility(View.GONE);
        this.loadMoreTV.setText(R.string.custom_listview_footer_auto_load_more);
        // This re-enables loading; on the last page, mHandler clears the flag again right after
        // calling this method.
        isAllowLoadMor = true;
    }    
    
    // The handler is created during field initialisation on the UI thread, so handleMessage runs
    // there.
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                
                /** 获取订阅号详情  ---初始化--成功 **/
                case SubscribeDetailActivity.HANDLER_WHAT_GET_SUBSCRIBE_DETAIL_INIT_SUCCESS:
                    Object obj = msg.obj;
                    // instanceof is already false for null, so the type check alone rejects a
                    // missing result.
                    if(null != obj && obj instanceof DPSubscribeDetail)
                    {
                        initData((DPSubscribeDetail)obj);
                    }
                    break;
                    
                    
                /** 获取订阅号详情  ---加载更多--成功 **/
                case SubscribeDetailActivity.HANDLER_WHAT_GET_SUBSCRIBE_DETAIL_MORE_SUCCESS:
                    // This runs first so that the last-page check below can override the flag it
                    // sets.
                    loadMoreViewComplete();
                    obj = msg.obj;
                    if(null != obj && obj instanceof DPSubscribeDetail)
                    {
                        DPSubscribeDetail curDPSubscribeDetail = (DPSubscribeDetail)obj;
                        // curPageNum still holds the page that was just requested. With 3 pages:
                        // page 2 returns, 2 >= 3 is false, and the counter becomes 3; page 3
                        // returns, 3 >= 3 is true, and the footer is removed.
                        if(curPageNum >= curDPSubscribeDetail.getTotalpage())
                        {
                            listView.removeFooterView(loadMoreView);
                            isAllowLoadMor = false;
                        }
                        List<NewsInfoBean> curNewslist = curDPSubscribeDetail.getNewslist();
                        if(null != curNewslist && curNewslist.size() > 0)
                        {
                            // The page counter advances only when rows arrive, so an empty page
                            // leaves curPageNum unchanged and the next request asks for the same
                            // page.
                            newsInfoList.addAll(curNewslist);
                            adapter.notifyDataSetChanged();
                            curPageNum ++;
                        }
                    }
                    break;
                    
                /**  获取订阅号详情  ---初始化--失败 **/
                case SubscribeDetailActivity.HANDLER_WHAT_GET_SUBSCRIBE_DETAIL_INIT_ERROR:
                    // The retry starts over from page 1 and goes through the initial-load codes,
                    // so a success rebuilds the screen through initData.
                    tipsView.showErrTips(new OnClickListener()
                    {
                        @Override
                        public void onClick(View arg0)
                        {
                            tipsView.showLoadingTips(null);
                            curPageNum = 1;
                            loadSubscribeDetailData(SubscribeDetailActivity.HANDLER_WHAT_GET_SUBSCRIBE_DETAIL_INIT_SUCCESS, SubscribeDetailActivity.HANDLER_WHAT_GET_SUBSCRIBE_DETAIL_INIT_ERROR);
                        }
                    });
                    break;
                    
                    
                /**  获取订阅号详情  ---加载更多--失败 **/
                case SubscribeDetailActivity.HANDLER_WHAT_GET_SUBSCRIBE_DETAIL_MORE_ERROR:
                    // Re-enabling load-more lets the next idle scroll at the bottom request the
                    // same page again.
                    CommonUtil.showShortToast("加载数据失败，请重试");
                    loadMoreViewComplete();
                    break;                   
            }
        }
    };

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            /** 后退 **/
            case R.id.backIconFL:
                finish();
                break;
                
            /** 订阅 **/
            case R.id.subBTN:
                // Taps are ignored until the detail has loaded, because the whole source bean is
                // what gets stored.
                if(null != this.curSubscribeInfo)
                {
                    // The button stays unclickable until the database write finishes, which
                    // prevents repeated inserts from fast taps.
                    this.subBTN.setClickable(false);
                    
                    new AsyncTask<Void, Void, Boolean>()
                    {
                        @Override
                        protected Boolean doInBackground(Void... params)
                        {
                            return SubscribeDB.getInstance().addSubscribe(curSubscribeInfo);
                        }
                        
                        @Override
                        protected void onPostExecute(Boolean result)
                        {
                            super.onPostExecute(result);
                            
                            if(result)
                            {
                                subBTN.setVisibility(View.GONE);
                                unsubBTN.setVisibility(View.VISIBLE);
                            }
                            else
                            {
                                CommonUtil.showShortToast("订阅失败，请重试");
                            }
                            subBTN.setClickable(true);
                        }
                    }.execute();                    
                    
                }                
                break;
                
            /** 取消订阅 **/
            case R.id.unsubBTN:
                // The result of the removal is not checked; the buttons always switch back to the
                // subscribe state.
                this.unsubBTN.setClickable(false);
                new AsyncTask<Void, Void, Void>()
                {
                    @Override
                    protected Void doInBackground(Void... params)
                    {
                        SubscribeDB.getInstance().removeSubscribe(subID);
                        return null;
                    }
                    
                    @Override
                    protected void onPostExecute(Void result)
                    {
                        super.onPostExecute(result);
                        subBTN.setVisibility(View.VISIBLE);
                        unsubBTN.setVisibility(View.GONE);
                        unsubBTN.setClickable(true);
                    }
                }.execute();
                break;
        }
    }
    
    @Override
    protected void onDestroy()
    {
        // adapter is null when the first page was empty or never loaded.
        if(null != adapter)
        {
            adapter.onDestroy();
        }
        super.onDestroy();
    }
    
}
