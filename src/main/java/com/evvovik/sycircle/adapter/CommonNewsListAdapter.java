/*
 * Feeds a news list to an AdapterView using two row views: a plain row, and a multi-image row
 * chosen when an item's type is 3. While its list is non-empty, the adapter also keeps a broadcast
 * receiver registered on the given context. When a "broadcast_action_read_news" intent carries an
 * item's md5 id-and-type string, that item is marked read and the list redraws. Registration
 * follows the list's size: init registers for a non-empty list, and notifyDataSetChanged registers
 * or unregisters as the list fills or empties, guarded by isRegBroadcast. Call onDestroy when the
 * host goes away so the receiver is unregistered.
 */
package com.evvovik.sycircle.adapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evvovik.sycircle.bean.NewsInfoBean;
import com.evvovik.sycircle.view.NewsItemImagesStyleView;
import com.evvovik.sycircle.view.NewsItemView;

import java.util.Iterator;
import java.util.List;

/**
 * 新闻列表展示Adapter
 */
public class CommonNewsListAdapter extends BaseAdapter {


    private Context context;
    private List<NewsInfoBean> newsInfoList;
    private NewsItemView.OnLongClickNewsItemListener onLongClickNewsItemListener;//单项新闻的长按

    // 标记是否注册了已读新闻广播监听器
    // 用来标记当列表数据全部清空后 销毁相关的广播
    private boolean isRegBroadcast = false;
    /**
     * Created on the first registration and reused for every later re-registration.
     */
    private BroadcastReceiver receiver;//广播接收器
    /**
     * Read only when getView creates a new plain NewsItemView.
     */
    private float titleViewWidth = 0.0F;//新闻标题的显示宽度

    /**
     * Rows get a null long-press listener.
     */
    public CommonNewsListAdapter(Context context, List<NewsInfoBean> newsInfoList) {
        init(context, newsInfoList, null);
    }

    public CommonNewsListAdapter(Context context, List<NewsInfoBean> newsInfoList,
                                 NewsItemView.OnLongClickNewsItemListener onLongClickNewsItemListener) {
        init(context, newsInfoList, onLongClickNewsItemListener);
    }

    /**
     * 构造函数初始化
     */
    private void init(Context context, List<NewsInfoBean> reqNewsInfoList,
                      NewsItemView.OnLongClickNewsItemListener onLongClickNewsItemListener) {
        this.context = context;
        this.newsInfoList = reqNewsInfoList;
        this.onLongClickNewsItemListener = onLongClickNewsItemListener;
        //注册广播
        if (newsInfoList != null && newsInfoList.size() > 0) {
            // The list is kept by reference. A null or empty list at construction leaves the
            // receiver off until notifyDataSetChanged sees items.
            regBroadcast();
        }
    }

    /**
     * View type ids must stay within 0..getViewTypeCount()-1 for the AdapterView's recycler.
     */
    private static final int STYLE_1 = 0;
    private static final int STYLE_2 = 1;

    @Override
    public int getCount() {
        // Unlike init, this does not check for null, so the list must be non-null whenever the
        // view asks for the count.
        return newsInfoList.size();
    }

    @Override
    public int getItemViewType(int position) {
        int type = STYLE_1;
        NewsInfoBean curNewsInfo = newsInfoList.get(position);
        int newsType = curNewsInfo.getType();//获取新闻的类型
        // Example: an item of type 3 maps to STYLE_2 (1); types 0, 1, 2 or any other value map to
        // STYLE_1 (0).
        if (3 == newsType) {
            //类型3使用多图样式
            type = STYLE_2;
        }
        return type;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }


    @Override
    public Object getItem(int position) {
        return newsInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The recycler hands back a convertView of the same type, so each branch normally reuses
        // its own view class. The instanceof checks skip refreshing a view of any other class.
        int type = getItemViewType(position);
        switch (type) {
            case STYLE_1:
                //普通样式
                if (convertView == null) {
                    convertView = new NewsItemView(context, onLongClickNewsItemListener,
                            this, titleViewWidth);
                }
                if (convertView instanceof NewsItemView) {
                    NewsItemView newsItemView = (NewsItemView) convertView;
                    NewsInfoBean curNewsInfo = newsInfoList.get(position);
                    newsItemView.refreshData(curNewsInfo);
                }
                break;
            case STYLE_2:
                //多图样式
                if (convertView == null) {
                    convertView = new NewsItemImagesStyleView(context, onLongClickNewsItemListener);
                }
                if (convertView instanceof NewsItemImagesStyleView) {
                    NewsItemImagesStyleView newsItemImagesStyleView = (NewsItemImagesStyleView) convertView;
                    NewsInfoBean curNewsInfo = newsInfoList.get(position);
                    newsItemImagesStyleView.refreshData(curNewsInfo);
                }
                break;
        }
        // A null view can reach this point only if the type matched neither style; an empty View
        // is returned so the AdapterView never receives null.
        if (convertView == null) {
            convertView = new View(context);
        }
        return convertView;
    }

    public List<NewsInfoBean> getNewsInfoList() {
        return newsInfoList;
    }

    public void setNewsInfoList(List<NewsInfoBean> newsInfoList) {
        // Replaces the list without touching registration; call notifyDataSetChanged afterwards so
        // the receiver follows the new list's size.
        this.newsInfoList = newsInfoList;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();

        // The redraw is requested first, then registration is synced: an emptied list unregisters,
        // and a refilled one re-registers the same receiver.
        if ((newsInfoList == null || newsInfoList.size() == 0)
                && isRegBroadcast) {
            // 列表数据全部清空 取消注册广播
            unRegBroadcast();
        }
        if (newsInfoList != null && newsInfoList.size() > 0
                && !isRegBroadcast) {
            regBroadcast();
        }
    }

    /**
     * 在Activity销毁时调用
     */
    public void onDestroy() {
        // Does nothing when not registered, so it can be called more than once.
        unRegBroadcast();
    }

    private void unRegBroadcast() {
        // 取消注册广播
        if (isRegBroadcast && receiver != null) {
            // Unregisters from the same context used for registration; resetting the flag lets
            // regBroadcast register again later.
            context.unregisterReceiver(receiver);
            isRegBroadcast = false;
        }
    }

    private void regBroadcast() {
        // 注册广播
        if (!isRegBroadcast) {
            if (receiver == null) {
                receiver = new BroadcastReceiver() {

                    @Override
                    public void onReceive(Context context, Intent intent) {
                        // 收到已读新闻广播时标记对应新闻为已读
                        if ("broadcast_action_read_news".equals(intent.getAction())
                                && newsInfoList != null && newsInfoList.size() > 0) {
                            String md5IdAndTypeStr = intent.getStringExtra("intent_key_md5_id_type");
                            if (!TextUtils.isEmpty(md5IdAndTypeStr)) {
                                NewsInfoBean news;
                                // The loop stops at the first match, so if two items share the
                                // string, only the first is marked read.
                                for (Iterator<NewsInfoBean> it = newsInfoList.iterator();
                                        it.hasNext();) {
                                    news = it.next();
                                    if (md5IdAndTypeStr.equals(news.getMd5IdAndType())) {
                                        news.setRead(true);
                                        // This is the adapter's own notifyDataSetChanged, which
                                        // also re-checks registration; the list is non-empty here,
                                        // so the receiver stays registered.
                                        notifyDataSetChanged();
                                        break;
                                    }
                                }
                            }
                        }

                    }
                };
            }
            IntentFilter filter = new IntentFilter();
            filter.addAction("broadcast_action_read_news");
            context.registerReceiver(receiver, filter);
            // Set after registering so that a second call is a no-op.
            isRegBroadcast = true;
        }
    }

    /**
     * 设置列表中每条新闻标题的宽度
     */
    public void setTitleViewWidth(float titleViewWidth) {
        // A nonzero width requests a redraw; a width of 0 is stored with no redraw. Only
        // NewsItemViews created afterwards read the new value.
        if (titleViewWidth != 0)
            notifyDataSetChanged();
        this.titleViewWidth = titleViewWidth;
    }

}
