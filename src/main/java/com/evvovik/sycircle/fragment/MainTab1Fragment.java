/*
 * Shows a news screen as a ViewPager of category tabs under a tab strip: each news tab pages
 * through a list fetched with the same request id and a category type, and the type -1 tab pages
 * through a subject list. Each news tab keeps its list view, adapter, tips view, next page number
 * and load flags in sparse arrays keyed by that type. News requests call back off the UI thread
 * and post messages to mHandler, whose cases replace (first load, refresh) or append (load more)
 * the tab's items and advance its page number. Subject requests update their list straight from
 * the callback. Only the first tab loads at startup; any other tab loads the first time it is
 * selected, after a 500 ms delay.
 */
package com.evvovik.sycircle.fragment;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.ds.net.DsRequest;
import com.ds.net.IRequstListenser;
import com.ds.net.Request;
import com.evvovik.data.DPNewsList;
import com.evvovik.data.DPSubjectList;
import com.evvovik.protocal.ProtocalConstants;
import com.evvovik.sycircle.ActivityNavigation;
import com.evvovik.sycircle.R;
import com.evvovik.sycircle.adapter.CommonNewsListAdapter;
import com.evvovik.sycircle.adapter.SubjectAdapter;
import com.evvovik.sycircle.bean.CategoryBean;
import com.evvovik.sycircle.bean.NewsInfoBean;
import com.evvovik.sycircle.bean.SubjectInfo;
import com.evvovik.sycircle.listener.OnDoubleClickListener;
import com.evvovik.sycircle.tools.CommonUtil;
import com.evvovik.sycircle.tools.NewsReadUtil;
import com.evvovik.sycircle.view.CustomListView;
import com.evvovik.sycircle.view.GalleryView;
import com.evvovik.sycircle.view.TipsView;
import com.evvovik.sycircle.view.TopTabView;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻页
 * 
 */
@SuppressLint("HandlerLeak")
public class MainTab1Fragment extends BaseFragment {
	
	/**
	 * Codes posted to mHandler. The pair passed to loadNewslistData decides which handler case
	 * receives that request's result or failure.
	 */
	private static final int HANDLER_WHAT_GET_NEWS_LIST_INIT_SUCCESS = 100901;	//加载数据成功
	private static final int HANDLER_WHAT_GET_NEWS_LIST_INIT_ERROR = 1009011;		//加载数据失败
	private static final int HANDLER_WHAT_GET_NEWS_LIST_PULL_REFRESH_SUCCESS = 100902;	//刷新数据成功
	private static final int HANDLER_WHAT_GET_NEWS_LIST_PULL_REFRESH_ERROR = 1009021;		//刷新数据失败
	private static final int HANDLER_WHAT_GET_NEWS_LIST_MORE_SUCCESS = 100903;		//加载更多数据成功
	private static final int HANDLER_WHAT_GET_NEWS_LIST_MORE_ERROR = 1009031;		//加载更多数据失败
	private View rootView;
	private ViewPager viewPager;	//滚动列表内容
	/**
	 * The per-tab views and state below are keyed by category type (1, 2, 3, 5), not by pager
	 * position. The subject tab's type -1 is never stored in them.
	 */
	private SparseArray<TipsView> tipsViews;
	private SparseArray<CustomListView> listViews;		//滚动列表内容
	private SparseArray<CommonNewsListAdapter> newsAdapters;	//列表适配器
	/**
	 * Advanced after each loaded page, except when a first load returns cached data.
	 */
	private SparseIntArray pageIndexs;			//当前页索引
	private List<CategoryBean> topCategorys;		//新闻分类信息列表
	private List<String> tabNames;
	private List<View> viewPagerContainerViews;	//viewpager内容View
	private TopTabView topTabView;
	/**
	 * Set from each first-load result. The first-load error case reads it to choose between
	 * keeping the shown content and showing error tips.
	 */
	private SparseBooleanArray isCacheDatas;	//是否是缓存数据
	private FrameLayout headViewContainer;	//头部内容View容器(GalleryView)
	/**
	 * Marks a tab whose first load has already started, so selecting it again does not reload it.
	 */
	private SparseBooleanArray isInitDatas;
	/**
	 * Only this tab's list carries the gallery header.
	 */
	private int oneTabTypeID;	//第一个分类的ID
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Built here rather than in onCreateView because initView needs getActivity() for
		// inflaters and adapters.
		rootView = LayoutInflater.from(getActivity()).inflate(R.layout.main_tab1_fragment, null);
		this.setBaseContent(rootView);
		showSearchBtn();
		
		initTopCategoryView();
	}
	/**
	 * subjectReqPn is the page to request next. subjectCurPn is the last page shown, where 0 means
	 * nothing shown and selects the first-load path. subjectTotalPn is the page count from the
	 * last response.
	 */
	private int subjectReqPn=1;
	private CustomListView subjectCustomListView;
	private TipsView subjectTipsView;
	private SubjectAdapter subjectAdapter;
	private int subjectCurPn = 0;
	private int subjectTotalPn = 0;
	/**
	 * 初始化顶部分类
	 */
	private void initTopCategoryView(){
		// List order sets pager order. The number is sent as the request's type parameter, and -1
		// marks the subject tab instead of a news category.
		topCategorys = new ArrayList<CategoryBean>();
		topCategorys.add(new CategoryBean("推荐", 1));
		topCategorys.add(new CategoryBean("专题", -1));
		topCategorys.add(new CategoryBean("运营", 2));
		topCategorys.add(new CategoryBean("推广", 3));
		topCategorys.add(new CategoryBean("滚动", 5));
		tabNames = new ArrayList<String>();
		for(CategoryBean c : topCategorys){
			tabNames.add(c.getTitle());
		}
		
		initView();
	}
	
	/**
	 * 初始化视图[ViewPager以及每个分类视图]
	 */
	private void initView(){
		viewPager = (ViewPager) rootView.findViewById(R.id.mViewPager);
		topTabView = (TopTabView) rootView.findViewById(R.id.topTabView);
		
		viewPagerContainerViews = new ArrayList<View>();
		listViews = new SparseArray<CustomListView>();
		newsAdapters = new SparseArray<CommonNewsListAdapter>();
		pageIndexs = new SparseIntArray();
		tipsViews = new SparseArray<TipsView>();
		isInitDatas = new SparseBooleanArray();
		isCacheDatas = new SparseBooleanArray();
		
		// Stays true until the first category whose type is not -1 is reached.
		boolean isOne = true;
		View viewPagerContainerView;
		CustomListView customListView;

		for(CategoryBean c : topCategorys){
			final int type = c.getType();
			// The subject tab gets its own layout, list and adapter in dedicated fields instead of
			// the per-type arrays.
			if(type==-1){
				viewPagerContainerView = getActivity().getLayoutInflater().inflate(R.layout.subject_body, null);
				subjectTipsView = (TipsView) viewPagerContainerView.findViewById(R.id.tipsView);
				subjectTipsView.showLoadingTips(null);
				subjectCustomListView = (CustomListView) viewPagerContainerView.findViewById(R.id.customListView);
				subjectCustomListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
					@Override
					public void onItemClick(AdapterView<?> parent, View view,int position, long id) 
					{
						// Header views take the first list positions, so they are subtracted to
						// index the adapter's list.
						int i=position-subjectCustomListView.getHeaderViewsCount();
						SubjectInfo subj=subjectAdapter.getInfos().get(i);
						ActivityNavigation.toSubjectContent(getActivity(),subj.getId(),subj.getImgurl());
					}
				});
				subjectCustomListView.setOnLoadListener(new CustomListView.OnLoadMoreListener(){
					@Override
					public void onLoadMore() {
						// With subjectCurPn 2 and subjectTotalPn 3, page 3 is requested; with both
						// at 3, loading stops and load-more is turned off.
						if (subjectCurPn + 1 <= subjectTotalPn) {
							subjectReqPn = subjectCurPn + 1;
							loadSubjectData();
						} else {
							subjectCustomListView.onLoadMoreComplete();
							subjectCustomListView.setCanLoadMore(false);
						}
						
					}});

				subjectCustomListView.setOnRefreshListener(new CustomListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// Resetting subjectCurPn to 0 makes the page-1 response count as a fresh
						// start, so it replaces the list.
						subjectReqPn = 1;
						subjectCurPn = 0;
						subjectTotalPn = 0;
						loadSubjectData();

					}
				});
				subjectAdapter = new SubjectAdapter(getActivity());	//初始化列表适配器
				subjectCustomListView.setAdapter(subjectAdapter);
			}else{
				viewPagerContainerView = getActivity().getLayoutInflater().inflate(R.layout.news_body,null);
				customListView = (CustomListView) viewPagerContainerView.findViewById(R.id.customListView);
			
			// Only the first news category gets the header container; handleTopGallery later puts
			// the gallery into it.
			if(isOne){
				oneTabTypeID = type;
				isOne = false;
				headViewContainer = new FrameLayout(getActivity());
				headViewContainer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
				customListView.addHeaderView(headViewContainer);
			}
			// The key is per tab. For type 1 it reads "class
			// com.evvovik.sycircle.fragment.MainTab1Fragment_viewpage_1".
			customListView.initSharedPreferences(getClass().toString()+"_viewpage_"+type);
			// These listeners read the type from the pager's current page when they fire, not from
			// the loop variable.
			customListView.setOnRefreshListener(new CustomListView.OnRefreshListener() {
				@Override
				public void onRefresh() {
					int curType = topCategorys.get(viewPager.getCurrentItem()).getType();
					// Refresh restarts at page 1; the refresh success case then moves the index to
					// 2.
					pageIndexs.put(curType, 1);
					loadNewslistData(HANDLER_WHAT_GET_NEWS_LIST_PULL_REFRESH_SUCCESS, HANDLER_WHAT_GET_NEWS_LIST_PULL_REFRESH_ERROR, false,curType);
				}
			});
			customListView.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
				@Override
				public void onLoadMore() {
					int curType = topCategorys.get(viewPager.getCurrentItem()).getType();
					// The stored index already points past the last page loaded, so it is the next
					// page to fetch.
					loadNewslistData(HANDLER_WHAT_GET_NEWS_LIST_MORE_SUCCESS,HANDLER_WHAT_GET_NEWS_LIST_MORE_ERROR,false,curType);
				}
			});
			
			// Only news tabs are registered. Lookups for -1 get the sparse arrays' defaults:
			// false, 0 or null.
			isInitDatas.put(type, false);
			pageIndexs.put(type, 1);
			tipsViews.put(type, (TipsView) viewPagerContainerView.findViewById(R.id.tipsView));
			listViews.put(type, customListView);
			}
			viewPagerContainerViews.add(viewPagerContainerView);
		}

		// All page views are built up front and kept in viewPagerContainerViews. Pages are only
		// attached and detached here, and saveState returns null, so nothing is saved.
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager)container).removeView(viewPagerContainerViews.get(position));
			}
			
			@Override
			public void finishUpdate(View container) {}
			
			@Override
			public int getCount() {
				return viewPagerContainerViews.size();
			}
			
			@Override
			public Object instantiateItem(View container, int position) {
				((ViewPager)container).addView(viewPagerContainerViews.get(position), 0);
				return viewPagerContainerViews.get(position);
			}
			
			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}
			
			@Override
			public void restoreState(Parcelable state, ClassLoader loader) {}
			
			@Override
			public Parcelable saveState() {
				return null;
			}
			
			@Override
			public void startUpdate(View container) {}
		});
		
		// Binds the tab titles to the pager. The listener starts a tab's first load when that tab
		// is first selected.
		topTabView.loadTabData(tabNames,viewPager,new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				int curType = topCategorys.get(position).getType();
				// For the subject tab no entry exists, so this is false the first time and true
				// afterwards.
				if(!isInitDatas.get(curType)){
					isInitDatas.put(curType, true);
					
					// 延迟加载，避免切换页面时卡顿
					new AsyncTask<Integer, Void, Integer>(){
						@Override
						protected Integer doInBackground(Integer... params) {
							try {
								// Runs off the UI thread. The load then starts in onPostExecute,
								// back on the UI thread.
								Thread.sleep(500);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							return params[0];
						}
						@Override
						protected void onPostExecute(Integer result) {
							super.onPostExecute(result);
							// -1 goes to the subject loader. Any other type does a first load,
							// with cache allowed.
							if(result==-1){
								loadSubjectData();
							}else{
								loadNewslistData(HANDLER_WHAT_GET_NEWS_LIST_INIT_SUCCESS, HANDLER_WHAT_GET_NEWS_LIST_INIT_ERROR,true,result);
							}
						}
					}.execute(curType);
					
				}
				
			}
		});
		viewPager.setCurrentItem(0);
		
		// Selecting the item that is already current does not fire onPageSelected, so the first
		// tab is loaded here directly. It is marked as started so later selections skip it.
		int tab1Type = topCategorys.get(0).getType();
		pageIndexs.put(tab1Type, 1);
		isInitDatas.put(tab1Type, true);
		loadNewslistData(HANDLER_WHAT_GET_NEWS_LIST_INIT_SUCCESS, HANDLER_WHAT_GET_NEWS_LIST_INIT_ERROR,true,tab1Type);
		
		// A double click on the title scrolls the current tab to its top. A news list is only
		// moved if it has child views.
		setOnTitleViewDoubleClickListener(new OnDoubleClickListener(){
			@Override
			public void onDoubleClick() {
				int curType = topCategorys.get(viewPager.getCurrentItem()).getType();
				if (curType == -1) {
					subjectCustomListView.setSelection(0);
				} else {
					ListView lv = listViews.get(curType);
					if (lv != null && lv.getChildCount() > 0)
						lv.setSelection(0);
				}
			}
		});
	}
	
	
	
	/**
	 * Requests page subjectReqPn. The callback fills subjectAdapter and updates the paging
	 * counters directly. finish closes both the refresh and the load-more indicators.
	 */
	protected void loadSubjectData() {
		DsRequest request = new DsRequest(ProtocalConstants.FUNID_SUBJECT_LIST);
		// 设置接口当前页数
		request.setUrlData("pagenum", subjectReqPn);
		// With nothing shown yet, the refresh indicator is shown and cache type 4 is used, the
		// same type loadNewslistData uses when cache is allowed.
		if (subjectCurPn == 0) {
			subjectCustomListView.showRefresh();
			request.setCacheType(4);
		} else {
			request.setCacheType(1);
		}
		
		
		request.setRequestCallBack(new IRequstListenser() {
			
			@Override
			public void notNetConnection(Request request) {
				handleSubjectLoadErr();
			}
			
			@Override
			public void handleData(Request request, Object obj,boolean isCache) {
				if(obj instanceof DPSubjectList){
					subjectTipsView.setVisibility(View.GONE);
					DPSubjectList subList = (DPSubjectList) obj;
					// Stored before the merge so the load-more check below compares against the
					// latest count.
					subjectTotalPn = subList.getTotalpage();
					
					// A page 1 from the network replaces the list. Any other page, or a cached
					// page 1, is appended only if it is newer than subjectCurPn; while nothing is
					// counted as shown (first load or refresh) it replaces the list instead.
					// Repeated or older pages are dropped.
					if(subList.getCurrentpage()==1&&!isCache){
						subjectCustomListView.onRefreshComplete(true);
						subjectAdapter.getInfos().clear();
						subjectCurPn = subList.getCurrentpage();
						subjectAdapter.getInfos().addAll(subList.getList());
						subjectAdapter.notifyDataSetChanged();
					}else{
						if(subList.getCurrentpage()>subjectCurPn){
							subjectCustomListView.onLoadMoreComplete();
							if(subjectCurPn==0)subjectAdapter.getInfos().clear();
							subjectCurPn = subList.getCurrentpage();
							subjectAdapter.getInfos().addAll(subList.getList());
							subjectAdapter.notifyDataSetChanged();
						}
					}
					// With 3 pages, showing page 3 turns load-more off; showing page 2 keeps it
					// on.
					if(subjectCurPn==subjectTotalPn){
						subjectCustomListView.setCanLoadMore(false);
					}else{
						subjectCustomListView.setCanLoadMore(true);
					}
				}
			}
			
			@Override
			public boolean isRecycle() {
				return false;
			}
			
			@Override
			public void finish(Request request) {
				subjectCustomListView.onRefreshComplete(false);
				subjectCustomListView.onLoadMoreComplete();
			}
			
			@Override
			public void error(Request request) {
				handleSubjectLoadErr();
			}
		});
		request.postItSelf();
	}
	
	/**
	 * Shared by the no-network and error callbacks. It closes both indicators, turns off load-more
	 * and shows error tips whose click repeats the request.
	 */
	private void handleSubjectLoadErr(){
		Toast.makeText(getActivity(), "加载数据失败，请检查网络", Toast.LENGTH_SHORT).show();
		subjectCustomListView.onRefreshComplete(false);
		subjectCustomListView.onLoadMoreComplete();
		subjectCustomListView.setCanLoadMore(false);
		subjectTipsView.showErrTips(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Retries the same page, because subjectReqPn is unchanged by a failure.
				loadSubjectData();
			}
		});
	}

	/**
	 * 加载数据(初始化，刷新，加载更多)
	 * @param successNotifyHandlerWhat
	 * @param errorNotifyHandlerWhat
	 * @param isLoadCahce 是否优先从缓存加载
	 */
	private void loadNewslistData(final int successNotifyHandlerWhat,final int errorNotifyHandlerWhat,boolean isLoadCahce,final int type){
		// Fields are read here but not changed; pageIndexs moves only in mHandler once a page
		// arrives.
		DsRequest request = new DsRequest(ProtocalConstants.FUNID_FUCK_GOODS);
		// Cache type 4 for first loads, 1 for refresh and load more.
		if(isLoadCahce){
			request.setCacheType(4);
		}else{
			request.setCacheType(1);
		}
		
		//设置链接参数
		request.setUrlData("type", type);
		// 设置返回数据接口版本
		request.setUrlData("v", 2);
		// 设置接口当前页数
		request.setUrlData("pagenum", pageIndexs.get(type));
		request.setRequestCallBack(new IRequstListenser() {
			
			@Override
			public void notNetConnection(Request request) {
				// arg2 carries the type so the handler can find the tab's views; arg1 is unused by
				// the error cases.
				mHandler.obtainMessage(errorNotifyHandlerWhat,0, type).sendToTarget();		//加载失败
			}
			@Override
			public void handleData(Request request, Object obj,boolean isCache) {
				// arg1 is 0 for cached data and 1 for network data; obj is the parsed response
				// that the success cases check for DPNewsList.
				mHandler.obtainMessage(successNotifyHandlerWhat, isCache ? 0 : 1,type,obj).sendToTarget();		//加载成功
			}
			@Override
			public boolean isRecycle() {
				return false;
			}
			@Override
			public void finish(Request request) {}
			@Override
			public void error(Request request) {
				mHandler.obtainMessage(errorNotifyHandlerWhat,0, type).sendToTarget();		//加载失败
			}
		});
		// Callbacks run off the UI thread, which is why results go through mHandler instead of
		// touching views here.
		request.setIsCallBackInUiThread(false);
		request.postItSelf();
	}
	
	/**
	 * Bound to the Looper of the thread that creates the fragment, so view updates happen on that
	 * thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Results can arrive after the fragment is detached or the activity is closing; they
			// are dropped then.
			if(getActivity()==null||getActivity().isFinishing()){
				return;
			}
			
			switch(msg.what) {
				//加载离线数据或网络数据
				case HANDLER_WHAT_GET_NEWS_LIST_INIT_SUCCESS: {
					Object obj = msg.obj;
					int type = msg.arg2;
					if(obj!=null&&obj instanceof DPNewsList){
						CustomListView curListView = listViews.get(type);
						int curPageIndex = pageIndexs.get(type);
						
						// Matches the arg1 set in loadNewslistData: 0 marks a cached result.
						boolean isCurCacheData = msg.arg1 ==0;
						DPNewsList newsList = (DPNewsList)obj;
						List<NewsInfoBean> curNewsInfoList = newsList.getList();
						
						// An empty or missing list leaves the tab's content and tips as they are,
						// but the cache flag and refresh state below are still updated.
						if(curNewsInfoList!=null&&curNewsInfoList.size()>0){
							if (oneTabTypeID == type&& headViewContainer != null) {
								// 图片滚动
								handleTopGallery(newsList.getRollinglist(),type,curListView, isCurCacheData);
							}
							
							//处理已读未读新闻标志
							NewsReadUtil.hanlderRead(curNewsInfoList);
							
							// With page index 3 and 3 total pages, load-more is turned off; with
							// index 1, it stays on.
							if(curPageIndex>=newsList.getTotalpage()){
								curListView.setCanLoadMore(false);
							}else{
								curListView.setCanLoadMore(true);
							}
							
							// Cached data does not advance the page, so the network result for the
							// same page can still replace it and move the index on.
							if(!isCurCacheData){
								pageIndexs.put(type, curPageIndex+1);
							}
							
							CommonNewsListAdapter curCommonNewsListAdapter = newsAdapters.get(type);
							// The adapter is created on the first successful load (or refresh) and
							// reused afterwards. Load-more relies on it existing.
							if(curCommonNewsListAdapter!=null){
								curCommonNewsListAdapter.setNewsInfoList(curNewsInfoList);
								curCommonNewsListAdapter.notifyDataSetChanged();
							}else{
								CommonNewsListAdapter newsAdapter=new CommonNewsListAdapter(getActivity(), curNewsInfoList);
								newsAdapters.put(type, newsAdapter);
								curListView.setAdapter(newsAdapter);
							}
							
							tipsViews.get(type).setVisibility(View.GONE);
						}
						
						// While cached data is shown the refresh indicator stays visible until
						// network data arrives.
						isCacheDatas.put(type, isCurCacheData);
						if(isCurCacheData){
							curListView.showRefresh();
						}else{
							curListView.onRefreshComplete(true);
						}
					}
					break;
				}
				case HANDLER_WHAT_GET_NEWS_LIST_INIT_ERROR: {
					final int type = msg.arg2;
					CustomListView curListView = listViews.get(type);
					// If cached content is shown it is kept and only the refresh ends; otherwise
					// the tab shows error tips with a retry.
					if(isCacheDatas.get(type)){
						CommonUtil.showShortToast("加载数据失败，请检查网络");
						curListView.onRefreshComplete(false);
					}else{
						curListView.setCanLoadMore(false);
						final TipsView curTipsView = tipsViews.get(type);
						curTipsView.showErrTips(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								curTipsView.showLoadingTips(null);
								// The retry repeats the first load with cache allowed and the same
								// page index.
								loadNewslistData(HANDLER_WHAT_GET_NEWS_LIST_INIT_SUCCESS, HANDLER_WHAT_GET_NEWS_LIST_INIT_ERROR,true,type);
							}
						});
					}
					break;
				}
				case HANDLER_WHAT_GET_NEWS_LIST_PULL_REFRESH_SUCCESS: {
					Object obj = msg.obj;
					int type = msg.arg2;
					CustomListView curListView = listViews.get(type);
					if(obj!=null&&obj instanceof DPNewsList){
						int curPageIndex = pageIndexs.get(type);
						
						DPNewsList newsList = (DPNewsList)obj;
						List<NewsInfoBean> curNewsInfoList = newsList.getList();
						
						if(curNewsInfoList!=null&&curNewsInfoList.size()>0){
							// The check uses the index before it is advanced, so it compares
							// against the page just loaded.
							if(curPageIndex>=newsList.getTotalpage()){
								curListView.setCanLoadMore(false);
							}else{
								curListView.setCanLoadMore(true);
							}
							
							//处理已读未读新闻标志
							NewsReadUtil.hanlderRead(curNewsInfoList);
							
							pageIndexs.put(type, curPageIndex+1);	//页数加1
							CommonNewsListAdapter curCommonNewsListAdapter = newsAdapters.get(type);
							// A tab whose first load failed has no adapter yet; the refresh creates it.
							if(curCommonNewsListAdapter==null){
								curCommonNewsListAdapter=new CommonNewsListAdapter(getActivity(), new ArrayList<NewsInfoBean>());
								newsAdapters.put(type, curCommonNewsListAdapter);
								curListView.setAdapter(curCommonNewsListAdapter);
								tipsViews.get(type).setVisibility(View.GONE);
							}
							
							// The adapter's current list is emptied before the new page is set, so
							// a refresh replaces the items rather than adding to them.
							List<NewsInfoBean> newsInfoList = curCommonNewsListAdapter.getNewsInfoList();
							newsInfoList.clear();
							curCommonNewsListAdapter.setNewsInfoList(curNewsInfoList);
							curCommonNewsListAdapter.notifyDataSetChanged();
						}
					}
					// Runs even when the response is empty or not a DPNewsList, so the indicator
					// never stays open.
					curListView.onRefreshComplete(true);
					break;
				}
				case HANDLER_WHAT_GET_NEWS_LIST_PULL_REFRESH_ERROR: {
					CommonUtil.showShortToast("刷新数据失败，请重试");
					int type = msg.arg2;
					final CustomListView cur = listViews.get(type);
					cur.onRefreshComplete(false);
					break;
				}
				case HANDLER_WHAT_GET_NEWS_LIST_MORE_SUCCESS: {
					Object obj = msg.obj;
					int type = msg.arg2;
					CustomListView curListView = listViews.get(type);
					if(obj!=null&&obj instanceof DPNewsList){
						int curPageIndex = pageIndexs.get(type);
						
						DPNewsList newsList = (DPNewsList)obj;
						List<NewsInfoBean> curNewsInfoList = newsList.getList();
						
						if(curNewsInfoList!=null&&curNewsInfoList.size()>0){
							// Load-more is only turned off here, never back on.
							if(curPageIndex>=newsList.getTotalpage()){
								curListView.setCanLoadMore(false);
							}
							
							//处理已读未读新闻标志
							NewsReadUtil.hanlderRead(curNewsInfoList);
							pageIndexs.put(type, curPageIndex+1);	//页数加1
							CommonNewsListAdapter curCommonNewsListAdapter = newsAdapters.get(type);
							
							// Appends to the adapter's list, so items from earlier pages stay
							// above the new ones.
							curCommonNewsListAdapter.getNewsInfoList().addAll(curNewsInfoList);
							curCommonNewsListAdapter.notifyDataSetChanged();
						}
					}
					// Closes the load-more indicator whatever the response held.
					curListView.onLoadMoreComplete();
					break;
				}
				case HANDLER_WHAT_GET_NEWS_LIST_MORE_ERROR: {
					CommonUtil.showShortToast("加载数据失败，请重试");
					int type = msg.arg2;
					CustomListView curListView = listViews.get(type);
					curListView.onLoadMoreComplete();
					break;
				}
			}
		};
	};
	
	/**
	 * A non-empty rolling list gets a new GalleryView that replaces whatever the header held.
	 */
	private void handleTopGallery(List<NewsInfoBean> curNewsInfoRollinglist,int type,CustomListView curListView,boolean isCurCacheData){
		if (curNewsInfoRollinglist != null&& curNewsInfoRollinglist.size() > 0) {
			GalleryView galleryView = new GalleryView(getActivity());
			galleryView.loadData(curNewsInfoRollinglist, false);
			if (headViewContainer.getChildCount() > 0)
				headViewContainer.removeAllViews();
			headViewContainer.addView(galleryView);
		} else{
			// An empty rolling list clears the header only for network data, so a cached result
			// never removes a gallery already shown.
			if(!isCurCacheData&&headViewContainer.getChildCount()>0){
				headViewContainer.removeAllViews();
			}
		}
	}
	
	/**
	 * Gives callers access to the pager, for example to read or change the current tab.
	 */
	public ViewPager getViewPager() {
		return viewPager;
	}
	
	@Override
	public void onDestroy() {
		// Each news tab's adapter receives onDestroy. subjectAdapter is not in newsAdapters, so it
		// is not included.
		if(newsAdapters!=null&&newsAdapters.size()>0){
			for (CategoryBean c : topCategorys) {
				CommonNewsListAdapter adapter = newsAdapters.get(c.getType());
				if(adapter!=null)adapter.onDestroy();
			}
		}
		
		super.onDestroy();
	}
}
