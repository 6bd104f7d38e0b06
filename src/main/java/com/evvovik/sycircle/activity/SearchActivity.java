/*
 * Runs a keyword search screen that swaps between a saved-keyword history list and a paged result
 * list. Typing, pressing Enter or picking a history entry leads to search(), which saves the
 * keyword in SearchDB off the main thread and starts page one through searchNetworkResult and
 * loadData. Network callbacks post messages to MyHandler, which appends pages to
 * searchResultInfos, advances curPageIndex and turns load-more on or off. searchId ties these
 * together: it is captured when a request is sent and compared when the reply arrives, so clearing
 * the box or starting a new search drops the older replies.
 */
package com.evvovik.sycircle.activity;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ds.net.DsRequest;
import com.ds.net.IRequstListenser;
import com.ds.net.Request;
import com.evvovik.data.DPSearch;
import com.evvovik.db.SearchDB;
import com.evvovik.protocal.ProtocalConstants;
import com.evvovik.sycircle.ActivityNavigation;
import com.evvovik.sycircle.R;
import com.evvovik.sycircle.adapter.SearchResultAdapter;
import com.evvovik.sycircle.bean.SearchResultInfoBean;
import com.evvovik.sycircle.tools.CommonUtil;
import com.evvovik.sycircle.view.CustomListView;
import com.evvovik.sycircle.view.TipsView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity implements View.OnClickListener {

	private ListView historyListView;
	private CustomListView searchListView;
	private TipsView tipsView;
	private ImageView delIV;
	private View delView;
	private EditText searchET;// 搜索关键字
	private String key;// 关键字
	private int curPageIndex = 1;// 当前页面索引，用于搜索的时候分页使用（注意，不是响应的页面）
	/** Raised by each new search and by clearing the box; replies of older requests are dropped. */
	private int searchId;

	private ArrayList<String> searchHistoryKeys;// 搜索历史
	private LinearLayout clearHistoryKeyContainerLL = null;// 清除搜索历史
	private ArrayAdapter<String> historyKeyAdapter;// 搜索历史适配器
	private SearchDB searchDB;// 操作
	private List<SearchResultInfoBean> searchResultInfos;
	private SearchResultAdapter searchResultAdapter;
	private Handler mHandler = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_layout);
		hideTitle();
		searchDB = SearchDB.getInstance();
		// The handler must be made here on the main thread, since loadData's callbacks reach the
		// views only through it.
		mHandler = new MyHandler(this);
		initView();
		loadSearchHistoryKey();
	}

	private void initView() {
		historyListView = (ListView) findViewById(R.id.historyListView);
		searchListView = (CustomListView) findViewById(R.id.searchListView);
		tipsView = (TipsView) findViewById(R.id.tipsView);
		delIV = (ImageView) findViewById(R.id.delIconIV);
		delView = findViewById(R.id.delView);
		searchET = (EditText) findViewById(R.id.searchET);

		findViewById(R.id.searchFL).setOnClickListener(this);
		findViewById(R.id.back2BtnFL).setOnClickListener(this);
		delView.setOnClickListener(this);

		searchListView.setOnLoadListener(new CustomListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				// Load-more asks for curPageIndex, which a successful page has already moved
				// forward; after page one arrives it is 2.
				loadData(2);
			}
		});

		// 初始化ListView数据，并设置适配器
		searchResultInfos = new ArrayList<SearchResultInfoBean>();
		searchResultAdapter = new SearchResultAdapter(this, searchResultInfos);
		searchListView.setAdapter(searchResultAdapter);
		searchListView.setCanLoadMore(false);

		searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (null != searchResultInfos && searchResultInfos.size() > 0) {
					// Indexes with position - 1, so the row at position 1 opens the first result;
					// the list's positions run one ahead of searchResultInfos.
					SearchResultInfoBean curSearchResultInfo = searchResultInfos.get(position - 1);
					if (null != curSearchResultInfo) {
						ActivityNavigation.handleCommonJump(SearchActivity.this,
								curSearchResultInfo.getTargettype(),
								curSearchResultInfo.getTarget());
					}
				}
			}
		});

		// ListView 的 ItemClick事件
		historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String curKey = searchHistoryKeys.get(position);
				searchET.setText(curKey);
				// search() reads the key back from the box, so the text must be set first; the
				// non-empty text also keeps the watcher's reset branch from running.
				search();
			}

		});

		// 搜索关键 子 监听
		searchET.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() > 0) {
					delIV.setVisibility(View.VISIBLE);
					delView.setVisibility(View.VISIBLE);
				} else {
					historyListView.setVisibility(View.VISIBLE);
					searchListView.setVisibility(View.GONE);
					tipsView.setVisibility(View.GONE);
					delIV.setVisibility(View.GONE);
					delView.setVisibility(View.GONE);
					// Raising searchId here makes MyHandler ignore any reply still in flight for
					// the old keyword, so results cannot reappear after the box is cleared.
					searchId++;
					searchResultInfos.clear();
					searchResultAdapter.notifyDataSetChanged();
					searchListView.setCanLoadMore(false);
					CommonUtil.showInput(searchET, SearchActivity.this);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});

		searchET.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean result=false;
				// Only ACTION_DOWN searches, so one press of Enter does not run the search twice;
				// returning true consumes the key.
				if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
					search();
					result = true;
				}
				return result;
			}
		});
	}

	// 加载搜索历史
	private void loadSearchHistoryKey() {
		new AsyncTask<Void, Void, ArrayList<String>>() {
			@Override
			protected ArrayList<String> doInBackground(Void... params) {
				// Reads history on a background thread; onPostExecute then builds the adapter on
				// the main thread.
				return searchDB.getSearchHistoryKeyList();
			}

			protected void onPostExecute(ArrayList<String> result) {
				super.onPostExecute(result);
				searchHistoryKeys = result;
				// The adapter wraps the same list object held in searchHistoryKeys, so a later
				// clear() or addAll() on that list followed by notifyDataSetChanged() updates the
				// rows without a new adapter.
				historyKeyAdapter = new ArrayAdapter<String>(SearchActivity.this,
						R.layout.search_history_key_item, R.id.hisKeyTV, searchHistoryKeys);

				// The clear-history footer appears only when at least one keyword is saved.
				if (searchHistoryKeys.size() > 0) {
					addClearHistoryKeyButton();
				}
				historyListView.setAdapter(historyKeyAdapter);
			}
		}.execute();
	}

	// 添加清除按钮
	private void addClearHistoryKeyButton() {
		// The null check keeps a second footer from being added; the field becomes null again only
		// in removeClearHistoryKeyButton.
		if (null == clearHistoryKeyContainerLL) {
			clearHistoryKeyContainerLL = new LinearLayout(SearchActivity.this);
			clearHistoryKeyContainerLL.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT));
			clearHistoryKeyContainerLL.setGravity(Gravity.CENTER);
			clearHistoryKeyContainerLL
					.setBackgroundResource(R.drawable.common_list_item_bg_transparent_selector);
			int paddingTopAndBottom = CommonUtil.dip2px(this, 17);
			clearHistoryKeyContainerLL.setPadding(0, paddingTopAndBottom, 0,
					paddingTopAndBottom);

			TextView clearHistoryKeyTV = new TextView(this);
			clearHistoryKeyTV.setText("清除历史记录");
			clearHistoryKeyTV.setTextColor(Color.parseColor("#8b8b8b"));
			clearHistoryKeyTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
			clearHistoryKeyContainerLL.addView(clearHistoryKeyTV);

			clearHistoryKeyContainerLL.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Clears the stored history first, then drops the footer and empties the
					// in-memory list the adapter shows.
					searchDB.clearrSearchHistoryKeyList();
					// 1.删除清除按钮
					// 2.清楚搜索列表
					removeClearHistoryKeyButton();
					searchHistoryKeys.clear();
					historyKeyAdapter.notifyDataSetChanged();
				}
			});
			historyListView.addFooterView(clearHistoryKeyContainerLL);
		}
	}

	// 删除清除按钮
	private void removeClearHistoryKeyButton() {
		if (null != clearHistoryKeyContainerLL) {
			historyListView.removeFooterView(clearHistoryKeyContainerLL);
			// Nulling the field lets search() see that the footer is gone and add a fresh one
			// after the next saved keyword.
			clearHistoryKeyContainerLL = null;
		}
	}

	// 搜索的时候从网络获取数据
	private void searchNetworkResult(String key) {
		this.key = key;
		// 新的搜索从第一页开始
		curPageIndex = 1;
		// Bumping searchId before loadData(1) means the new request carries the new id while every
		// reply of the old keyword fails the check in MyHandler.
		searchId++;
		// A load-more of the earlier search may still be waiting; its reply is dropped.
		searchListView.onLoadMoreComplete();
		// Results are cleared before the first page is requested so pages of different keywords
		// never mix.
		searchResultInfos.clear();
		searchResultAdapter.notifyDataSetChanged();
		tipsView.setVisibility(View.VISIBLE);
		tipsView.showLoadingTips(null);
		CommonUtil.hideInput(this);
		loadData(1);
		searchListView.setVisibility(View.VISIBLE);
		historyListView.setVisibility(View.GONE);
	}

	/***
	 * 加载数据
	 * 
	 * @param opt 1:刷新数据 2:加载更多数据
	 */
	private void loadData(final int opt) {
		DsRequest request = new DsRequest(ProtocalConstants.FUNID_SEARCH);
		request.setCacheType(1);
		request.setUrlData("keyword", key);
		// pagenum is 1 for a new search and grows by one for each non-empty page received.
		request.setUrlData("pagenum", curPageIndex);
		// Callbacks run off the UI thread, because of the false passed below. Each one posts to
		// mHandler, which applies results on the thread that created it in onCreate. arg1 carries
		// opt, and arg2 the searchId the request was sent for.
		final int id = searchId;
		request.setRequestCallBack(new IRequstListenser() {

			@Override
			public boolean isRecycle() {
				return false;
			}

			@Override
			public void notNetConnection(Request request) {
				mHandler.obtainMessage(HANDLER_WHAT_SEARCH_DATA_ERROR, opt, id).sendToTarget();
			}

			@Override
			public void handleData(Request request, Object bean, boolean isCache) {
				mHandler.obtainMessage(HANDLER_WHAT_SEARCH_DATA_SUCCESS, opt, id, bean)
						.sendToTarget();
			}

			@Override
			public void error(Request request) {
				mHandler.obtainMessage(HANDLER_WHAT_SEARCH_DATA_ERROR, opt, id).sendToTarget();
			}

			@Override
			public void finish(Request request) {

			}
		});
		request.setIsCallBackInUiThread(false);
		request.postItSelf();
	}

	private void onLoadDataErr(int opt) {
		switch (opt) {
		case 1:
			// A failed first page shows an error tip whose click retries loadData(1); curPageIndex
			// did not move on failure, so the same keyword and page are asked again under the
			// current searchId.
			tipsView.showErrTips(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					tipsView.showLoadingTips(null);
					loadData(1);
				}
			});
			break;
		case 2:
			// A failed load-more only shows a toast and ends the footer's loading state; results
			// already shown stay.
			CommonUtil.showShortToast("加载数据失败，请检查网络");
			searchListView.onLoadMoreComplete();
			break;
		default:
			break;
		}
	}

	private void search() {
		final String key = searchET.getText().toString();
		if (!TextUtils.isEmpty(key)) {
			// 将内容保存到数据库
			new AsyncTask<Void, Void, Boolean>() {
				private ArrayList<String> retHks;// history read back after the save

				@Override
				protected Boolean doInBackground(Void... params) {
					// The history is re-read only when the save reports success; otherwise retHks
					// stays null and onPostExecute changes nothing.
					boolean result = false;
					boolean saved = searchDB.saveSearchHistoryKey(key);
					if (saved) {
						result = true;
					}
					// 重新读取搜索历史
					if (result) {
						retHks = searchDB.getSearchHistoryKeyList();
						result = true;
					}
					return result;
				}

				protected void onPostExecute(Boolean result) {
					super.onPostExecute(result);
					if (result) {
						// The list behind the history adapter changes only here, on the main thread.
						searchHistoryKeys.clear();
						searchHistoryKeys.addAll(retHks);
						// A null footer field means the history was empty or cleared, so the
						// footer is added and the adapter set again so the ListView shows the new
						// footer row.
						if (null == clearHistoryKeyContainerLL) {
							addClearHistoryKeyButton();
							historyKeyAdapter = new ArrayAdapter<String>(SearchActivity.this,
									R.layout.search_history_key_item, R.id.hisKeyTV,
									searchHistoryKeys);
							historyListView.setAdapter(historyKeyAdapter);
						} else {
							historyKeyAdapter.notifyDataSetChanged();
						}
					}
				}

			}.execute();

			// 获取网络数据
			searchNetworkResult(key);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		case R.id.back2BtnFL:
			CommonUtil.hideInput(this);
			finish();
			break;
		case R.id.searchFL:
			search();
			break;
		case R.id.delView:
			// Emptying the box fires the TextWatcher's empty branch, which restores the history
			// view and drops pending results.
			searchET.setText("");
			break;
		default:
			break;
		}
	}

	private static final int HANDLER_WHAT_SEARCH_DATA_SUCCESS = 10091;
	private static final int HANDLER_WHAT_SEARCH_DATA_ERROR = 10092;

	/**
	 * Holds the activity through a WeakReference, so queued messages do not keep a finished
	 * activity reachable; once it is collected, messages are ignored.
	 */
	private static class MyHandler extends Handler {

		WeakReference<SearchActivity> mActivity;

		public MyHandler(SearchActivity activity) {
			mActivity = new WeakReference<SearchActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			SearchActivity theActivity = mActivity.get();
			// Replies whose arg2 differs from the current searchId belong to an older search or a
			// cleared box and are dropped without touching the views.
			if (null != theActivity && msg.arg2 == theActivity.searchId) {
				int opt = msg.arg1;
				switch (msg.what) {
				case HANDLER_WHAT_SEARCH_DATA_SUCCESS:

					Object bean = msg.obj;
					if (null != bean && bean instanceof DPSearch) {
						DPSearch retDPSearch = (DPSearch) bean;
						List<SearchResultInfoBean> retData = retDPSearch.getDatas();

						if (null != retData && retData.size() > 0) {
							// The page index advances only on a non-empty page; a failed or empty
							// reply leaves it, so the next request asks for the same page.
							theActivity.curPageIndex = theActivity.curPageIndex + 1;

							theActivity.searchResultInfos.addAll(retData);
							theActivity.searchResultAdapter.notifyDataSetChanged();
							theActivity.tipsView.setVisibility(View.GONE);
							// Load-more stays on while the server's current page is below its
							// total; for curpage 3 of totalpage 3 it is turned off.
							if (retDPSearch.getCurpage() >= retDPSearch.getTotalpage()) {
								theActivity.searchListView.setCanLoadMore(false);
							} else {
								theActivity.searchListView.setCanLoadMore(true);
							}
							// Only a load-more request started the list's loading footer, so only
							// opt 2 ends it here.
							if (opt == 2) {
								theActivity.searchListView.onLoadMoreComplete();
							}
						} else {
							// An empty first page hides the loading tip and shows a not-found
							// toast; an empty load-more page shows a toast and ends the footer's
							// loading.
							switch (opt) {
							case 1:
								theActivity.tipsView.setVisibility(View.GONE);
								CommonUtil.showShortToast("没有找到您要的内容喔...");
								break;
							case 2:
								CommonUtil.showShortToast("加载数据失败，请检查网络");
								theActivity.searchListView.onLoadMoreComplete();
								break;
							default:
								break;
							}
						}
					} else {
						// A null reply or one that is not a DPSearch is handled like a network
						// error.
						theActivity.onLoadDataErr(opt);
					}
					break;
				case HANDLER_WHAT_SEARCH_DATA_ERROR:
					theActivity.onLoadDataErr(opt);
					break;
				default:
					break;
				}
			}
		}
	}
}
