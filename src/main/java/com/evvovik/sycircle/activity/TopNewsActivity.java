/*
 * Shows a ranking screen of three pages in a ViewPager. Each page is a pull-to-refresh news list
 * filled by a FUNID_RANKING request whose type is the page index plus one. initView builds the
 * pages and starts the first load for page 0. Selecting a page that has no adapter starts its
 * first load, and pulling a list refreshes it. loadTopNewslistData records per page which Handler
 * codes the result should use, and maps the request to its page in requestPages. The request
 * callbacks look both up and post a Message to mHandler with the page in arg1, and finish drops
 * the mapping.
 */
package com.evvovik.sycircle.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.ds.net.DsRequest;
import com.ds.net.IRequstListenser;
import com.ds.net.Request;
import com.evvovik.data.DPNewsList;
import com.evvovik.protocal.ProtocalConstants;
import com.evvovik.sycircle.R;
import com.evvovik.sycircle.adapter.CommonNewsListAdapter;
import com.evvovik.sycircle.bean.NewsInfoBean;
import com.evvovik.sycircle.tools.CommonUtil;
import com.evvovik.sycircle.view.CustomListView;
import com.evvovik.sycircle.view.TipsView;
import com.evvovik.sycircle.view.TopTabView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class TopNewsActivity extends BaseActivity implements View.OnClickListener, IRequstListenser {
	/**
	 * These four values are the Message.what codes mHandler switches on. The INIT codes come from
	 * a first load or its retry, and the PULL_REFRESH codes come from a pull gesture, each with a
	 * success and an error variant.
	 */
	private final static int HANDLER_WHAT_GET_NEWS_LIST_INIT_SUCCESS = 100901;
	private final static int HANDLER_WHAT_GET_NEWS_LIST_INIT_ERROR = 1009011;
	private final static int HANDLER_WHAT_GET_NEWS_LIST_PULL_REFRESH_SUCCESS = 100902;
	private final static int HANDLER_WHAT_GET_NEWS_LIST_PULL_REFRESH_ERROR = 1009021;
	/**
	 * Holds one container view per page, with the list index equal to the page position. The pager
	 * adapter, the tips-view lookups and mHandler all reach a page through this index.
	 */
	private List<View> viewPagerContainerViews;
	private LayoutInflater inflater;
	private TopTabView topTabView;
	private ViewPager viewPager;
	private List<String> tabNames;
	/**
	 * Holds each page's CustomListView, keyed by page index and found inside that page's container
	 * view.
	 */
	private SparseArray<CustomListView> listViews;
	/**
	 * Holds each page's adapter, which is put here only when the page gets a non-empty list. A
	 * missing entry means the page has never shown data and counts as not loaded yet.
	 */
	private SparseArray<CommonNewsListAdapter> newsAdapters;

	/**
	 * Holds, per page, the success and error codes of the latest request sent for it. A later
	 * request for the same page overwrites them, so the result of an earlier request still in
	 * flight is handled with the newer codes.
	 */
	private SparseIntArray successNotifyHandlerWhats;
	private SparseIntArray errorNotifyHandlerWhats;
	/** The page each request was sent for, so its result goes to that page. */
	private Map<Request, Integer> requestPages = new HashMap<Request, Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.top_news_layout);
		showTitle2Style("排行榜");
		inflater = LayoutInflater.from(this);
		hideOperatingButton();
		initView();

	}

	private void initView() {
		tabNames = new ArrayList<String>();
		tabNames.add("今天");
		tabNames.add("本周");
		tabNames.add("本月");
		viewPager = (ViewPager) findViewById(R.id.mViewPager);
		topTabView = (TopTabView) findViewById(R.id.topTabView);
		viewPagerContainerViews = new ArrayList<View>();
		listViews = new SparseArray<CustomListView>();
		newsAdapters=new SparseArray<CommonNewsListAdapter>();
		successNotifyHandlerWhats = new SparseIntArray();
		errorNotifyHandlerWhats = new SparseIntArray();
		// Builds three pages, matching the three tab names. Each list gets its own preferences
		// key, for example the class name plus "_viewpage_2" for page 2. Only pull-to-refresh is
		// enabled, because load-more is turned off.
		for (int i = 0; i < 3; i++) {
			View viewPagerContainerView = inflater.inflate(R.layout.top_news_body, null);
			CustomListView customListView = (CustomListView) viewPagerContainerView.findViewById(R.id.customListView);
			customListView.initSharedPreferences(getClass().toString() + "_viewpage_" + i);
			customListView.setOnRefreshListener(new CustomListView.OnRefreshListener() {

				@Override
				public void onRefresh() {
					// The refresh request is built from viewPager's current item, not from i.
					loadTopNewslistData(HANDLER_WHAT_GET_NEWS_LIST_PULL_REFRESH_SUCCESS, HANDLER_WHAT_GET_NEWS_LIST_PULL_REFRESH_ERROR);
				}
			});
			customListView.setCanLoadMore(false);
			listViews.put(i, customListView);
			viewPagerContainerViews.add(viewPagerContainerView);
		}
		// The pages are the prebuilt views and are reused. instantiateItem adds the stored view at
		// index 0 and returns it as its own key, which is why isViewFromObject compares by
		// identity. destroyItem only detaches the view, so its list and adapter survive.
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView(viewPagerContainerViews.get(position));
			}

			@Override
			public void finishUpdate(View container) {

			}

			@Override
			public int getCount() {
				return viewPagerContainerViews.size();
			}

			@Override
			public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView(viewPagerContainerViews.get(position), 0);
				return viewPagerContainerViews.get(position);
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public void restoreState(Parcelable state, ClassLoader loader) {
			}

			@Override
			public Parcelable saveState() {
				return null;
			}

			@Override
			public void startUpdate(View container) {
			}
		});
		topTabView.loadTabData(tabNames, viewPager, new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Gesture finishing is allowed only on page 0.
				if (position == 0) {
					setCanGestureFinish(true);
				} else {
					setCanGestureFinish(false);
				}
				// Loads only pages that have no adapter. For example, selecting page 2 for the
				// first time sends type 3. A page whose first load came back empty or failed is
				// requested again each time it is selected.
				if (newsAdapters.get(position) == null) {
					loadTopNewslistData(HANDLER_WHAT_GET_NEWS_LIST_INIT_SUCCESS, HANDLER_WHAT_GET_NEWS_LIST_INIT_ERROR);
				}
			}
		});
		viewPager.setCurrentItem(0);
		// The pager was set to page 0 just before this call, so this first load is for page 0 and
		// does not depend on onPageSelected firing.
		loadTopNewslistData(HANDLER_WHAT_GET_NEWS_LIST_INIT_SUCCESS, HANDLER_WHAT_GET_NEWS_LIST_INIT_ERROR);
	}

	/**
	 * 初始化listview
	 */
	private void initNewsListView(int page, ListView listView, List<NewsInfoBean> newsList) {
		// Stores the adapter before binding it, so later refreshes of this page replace its list
		// instead of building a new adapter. It then hides the page's tips view.
		CommonNewsListAdapter adapter = new CommonNewsListAdapter(this, newsList);
		newsAdapters.put(page, adapter);
		listView.setAdapter(adapter);
		viewPagerContainerViews.get(page).findViewById(R.id.tipsView).setVisibility(View.GONE);
	}

	/**
	 * The request is built for the page selected now, and its result goes to that page even if
	 * another page is selected when it arrives.
	 */
	private void loadTopNewslistData(int successNotifyHandlerWhat, int errorNotifyHandlerWhat) {
		// The page index doubles as the ranking type sent to the server: pages 0, 1 and 2 send
		// types 1, 2 and 3.
		int curType = viewPager.getCurrentItem();
		successNotifyHandlerWhats.put(curType, successNotifyHandlerWhat);
		errorNotifyHandlerWhats.put(curType, errorNotifyHandlerWhat);
		DsRequest request = new DsRequest(ProtocalConstants.FUNID_RANKING);
		request.setCacheType(1);
		request.setUrlData("type", (curType + 1));
		request.setRequestCallBack(this);
		// Callbacks come on the UI thread, where requestPages and the per-page codes are kept; each
		// result is passed to mHandler with its page in arg1.
		request.setIsCallBackInUiThread(true);
		requestPages.put(request, curType);
		request.postItSelf();
	}

	/**
	 * Runs on the main thread. arg1 carries the page, so each case works on that page's list, tips
	 * view and adapter even if the user has since switched pages.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			final int curIndex = msg.arg1;
			final CustomListView curListView = listViews.get(curIndex);
			switch (msg.what) {
			case HANDLER_WHAT_GET_NEWS_LIST_INIT_SUCCESS: {
				Object obj = msg.obj;
				if (obj != null && obj instanceof DPNewsList) {
					DPNewsList newsList = (DPNewsList) obj;
					List<NewsInfoBean> curNewsInfoList=newsList.getList();
					if(curNewsInfoList != null && curNewsInfoList.size()>0){
						initNewsListView(curIndex, curListView, newsList.getList());
					}else {
						// An empty result hides the tips view and shows a toast but stores no
						// adapter, so the page stays unloaded.
						viewPagerContainerViews.get(curIndex).findViewById(R.id.tipsView).setVisibility(View.GONE);
						CommonUtil.showShortToast("暂无数据");
					}
				}
				break;
			}
			case HANDLER_WHAT_GET_NEWS_LIST_INIT_ERROR: {
				// The error tips carry a retry that shows the loading state again and resends the
				// first-load request. That request is built for whichever page is current when the
				// retry is tapped.
				final TipsView curTipsView = ((TipsView) viewPagerContainerViews.get(curIndex).findViewById(R.id.tipsView));
				curTipsView.showErrTips(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						curTipsView.showLoadingTips(null);
						loadTopNewslistData(HANDLER_WHAT_GET_NEWS_LIST_INIT_SUCCESS, HANDLER_WHAT_GET_NEWS_LIST_INIT_ERROR);
					}
				});
				break;
			}
			case HANDLER_WHAT_GET_NEWS_LIST_PULL_REFRESH_SUCCESS: {
				Object obj = msg.obj;
				if (obj != null && obj instanceof DPNewsList) {
					DPNewsList newsList = (DPNewsList) obj;
					List<NewsInfoBean> curNewsInfoList=newsList.getList();
					if(curNewsInfoList != null && curNewsInfoList.size()>0){
						// A page whose first load was empty or failed has no adapter yet.
						if (newsAdapters.get(curIndex) == null) {
							initNewsListView(curIndex, curListView, curNewsInfoList);
						} else {
							// The adapter's old list is cleared and replaced with the new one
							// before notifying. An empty or missing result leaves the old rows in
							// place.
							List<NewsInfoBean> newsInfoList=newsAdapters.get(curIndex).getNewsInfoList();
							newsInfoList.clear();
							newsAdapters.get(curIndex).setNewsInfoList(curNewsInfoList);
							newsAdapters.get(curIndex).notifyDataSetChanged();
						}
					}
				}
				// Runs for any refresh-success message, with or without data, so the refresh
				// indicator stops.
				curListView.onRefreshComplete(true);
				break;
			}
			case HANDLER_WHAT_GET_NEWS_LIST_PULL_REFRESH_ERROR:
				CommonUtil.showShortToast("刷新数据失败，请重试");
				curListView.onRefreshComplete(false);
				break;
			}
		};
	};

	@Override
	public boolean isRecycle() {
		return false;
	}

	@Override
	public void notNetConnection(Request request) {
		// notNetConnection and error both post the page's error code with no data, so mHandler
		// treats them alike.
		int page = requestPages.get(request);
		mHandler.obtainMessage(errorNotifyHandlerWhats.get(page), page, 0).sendToTarget();
	}

	@Override
	public void error(Request request) {
		int page = requestPages.get(request);
		mHandler.obtainMessage(errorNotifyHandlerWhats.get(page), page, 0).sendToTarget();
	}

	@Override
	public void handleData(Request request, Object obj, boolean isCache) {
		// isCache is not read, so cached and fresh results take the same path.
		int page = requestPages.get(request);
		mHandler.obtainMessage(successNotifyHandlerWhats.get(page), page, 0, obj).sendToTarget();
	}

	@Override
	public void finish(Request request) {
		// Drops the request's page mapping. The other callbacks look up that mapping, so they must
		// come before this one.
		requestPages.remove(request);
	}

	@Override
	public void onDestroy() {
		// Each stored adapter is told to tear down before the activity's own onDestroy runs.
		if (newsAdapters != null && newsAdapters.size() > 0) {
			for (int i = 0; i < newsAdapters.size(); i++) {
				if (newsAdapters.valueAt(i) != null) {
					newsAdapters.valueAt(i).onDestroy();
				}
			}
		}
		super.onDestroy();
	}
}
