/*
 * Shows the comments of one topic fetched through the Cyan SDK, with pull-to-refresh, paging, a
 * per-comment popup offering reply, like and report, and a comment box for new posts. onCreate
 * reads the topic from the Intent and stops early if no id was given; initView wires the views and
 * starts the first load. loadCommentList serves the first load, a refresh and a load-more, and
 * onErr handles a failure of each kind. The shared pageNo, comments and adapter fields carry
 * paging state between these calls, and curPopupClickComment tells the popup buttons and the
 * report dialog which comment was tapped.
 */
package com.evvovik.sycircle.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ds.net.DsRequest;
import com.ds.net.IRequstListenser;
import com.ds.net.Request;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.CommentActionResp;
import com.sohu.cyan.android.sdk.http.response.TopicCommentsResp;
import com.evvovik.protocal.ProtocalConstants;
import com.evvovik.sycircle.R;
import com.evvovik.sycircle.adapter.NewsCommentListAdapter;
import com.evvovik.sycircle.tools.CommonUtil;
import com.evvovik.sycircle.tools.GestureUtils;
import com.evvovik.sycircle.view.BottomButtonDialog;
import com.evvovik.sycircle.view.CommonCommentBoxView;
import com.evvovik.sycircle.view.CustomListView;
import com.evvovik.sycircle.view.CustomPopupWindow;
import com.evvovik.sycircle.view.TipsView;

import java.util.List;

/**
 * 新闻评论列表页面
 * 
 */
public class NewsCommentListActivity extends Activity implements
        OnClickListener {
    /**
     * Callers put the topic id under this key as a long, the title as a String and the comment
     * count as an int; the matching typed getters in onCreate read them back.
     */
    public static final String INTENT_KEY_TOPIC_ID = "intent_key_topic_id";
    public static final String INTENT_KEY_TOPIC_TITLE = "intent_key_topic_title";
    public static final String INTENT_KEY_TOTAL_COMMENT_NUM = "intent_key_total_comment_num";

    /**
     * Set to -1 when the Intent carries no id, which onCreate treats as invalid and closes the
     * screen.
     */
    private long topicId;
    private String topicTitle;
    private int totalCommentNum;

    private TipsView tipsView;

    private TextView titleTV;
    private CustomListView customListView;
    private CommonCommentBoxView commonCommentBoxView;
    private NewsCommentListAdapter adapter;
    private List<Comment> comments;

    private CyanSdk cyanSdk;
    /**
     * The page number the next request will ask for; it is raised only when a request returns a
     * comment list, so a failed load-more asks for the same page again.
     */
    private int pageNo = 1;

    // popwindow相关
    private CustomPopupWindow commentPopupwindow;
    private BottomButtonDialog reportDialog;
    private Comment curPopupClickComment;
    /**
     * Worked example: screen 1080 px wide, dip2px(30) giving 90 px at density 3, popup width 990,
     * offset (1080 - 990) / 2 = 45.
     */
    private int popXoff;// 弹出窗口水平居中的偏移量

    // 手势操作
    private GestureDetector detector = null;
    /**
     * Time of the previous title tap in milliseconds, kept so onClick can detect a double tap; it
     * starts at 0.
     */
    private long topTitleLastClickTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        topicId = getIntent().getLongExtra(INTENT_KEY_TOPIC_ID, -1);
        topicTitle = getIntent().getStringExtra(INTENT_KEY_TOPIC_TITLE);
        totalCommentNum = getIntent().getIntExtra(INTENT_KEY_TOTAL_COMMENT_NUM,
                0);
        // A negative id means the key was missing (or held a negative value); finish() is called
        // without setContentView, so initView never runs and the view fields stay null.
        if (topicId < 0) {
            CommonUtil.showShortToast("获取评论列表异常");
            finish();
        } else {
            setContentView(R.layout.activity_news_comment_list);
            cyanSdk = CyanSdk.getInstance(this);

            // The detector is fed every touch from dispatchTouchEvent, so a right swipe anywhere
            // on the screen closes the page.
            detector = GestureUtils.getRightSlideGesture(this,
                    new GestureUtils.OnRightSlideListener() {
                        @Override
                        public void onRightSlide() {
                            finish();
                        }
                    }, null);
            initView();

            // 设置举报理由对话框的按钮
            reportDialog = new BottomButtonDialog(this, "请选择举报理由");
            // Each button reports with its own label as the grounds, which report sends to the
            // server unchanged.
            reportDialog.addButton("营销诈骗", new OnClickListener() {
                @Override
                public void onClick(View v) {
                    report("营销诈骗");
                }
            });
            reportDialog.addButton("淫秽色情", new OnClickListener() {
                @Override
                public void onClick(View v) {
                    report("淫秽色情");
                }
            });
            reportDialog.addButton("人身攻击", new OnClickListener() {
                @Override
                public void onClick(View v) {
                    report("人身攻击");
                }
            });
            reportDialog.addButton("其他理由", new OnClickListener() {
                @Override
                public void onClick(View v) {
                    report("其他理由");
                }
            });
            // Called after every button has been added.
            reportDialog.init();
        }
    }

    private void initView() {
        titleTV = (TextView) findViewById(R.id.titleTV);
        tipsView = (TipsView) findViewById(R.id.tipsView);
        customListView = (CustomListView) findViewById(R.id.customListView);
        commonCommentBoxView = (CommonCommentBoxView) findViewById(R.id.commonCommentBoxView);

        commonCommentBoxView.showStyle2();
        commonCommentBoxView.setCyTopicId(topicId);
        commonCommentBoxView.setTopicTitle(topicTitle);
        // Shows the count passed in the Intent until the first response replaces it with the
        // server's cmt_sum.
        titleTV.setText("共" + totalCommentNum + "条评论");

        findViewById(R.id.back2BtnFL).setOnClickListener(this);
        findViewById(R.id.titleContainerLL).setOnClickListener(this);

        customListView.setOnRefreshListener(new CustomListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // A refresh starts again from page 1; pageNo is reset before the request, because
                // the request is built from the field's current value.
                pageNo = 1;
                loadCommentList(2);
            }
        });
        customListView
                .setOnLoadListener(new CustomListView.OnLoadMoreListener() {

                    @Override
                    public void onLoadMore() {
                        // pageNo is not touched here: after a successful load it already points at
                        // the next page, e.g. 2 after the first load, and 3 once page 2 has
                        // arrived.
                        loadCommentList(3);
                    }
                });
        customListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
                        // The adapter position has one subtracted before use, so position 1 maps
                        // to the first comment in the list.
                        if (comments != null && comments.size() != 0) {
                            curPopupClickComment = comments.get(position - 1);

                            // 设置弹出窗口的位置
                            int yoff = commentPopupwindow.getHeight()
                                    + view.getHeight() / 2;
                            // The negative offset lifts the popup by its own height plus half the
                            // row, so its bottom sits at the row's middle; e.g. popup 200 px, row
                            // 120 px gives yoff 260, leaving the bottom 60 px above the row's
                            // bottom edge.
                            commentPopupwindow.showAsDropDown(view, popXoff,
                                    -yoff);
                        }
                    }
                });

        commonCommentBoxView
                .setOnCommentCompleteListener(new CommonCommentBoxView.OnCommentCompleteListener() {

                    @Override
                    public void onSuc(long comment_id) {
                        // After a new comment is posted, the list reloads from page 1 as a
                        // refresh, and it jumps to the top only if comments already exist.
                        pageNo = 1;
                        loadCommentList(2);
                        if (comments != null && comments.size() > 0) {
                            customListView.setSelection(0);
                        }
                    }

                    @Override
                    public void onFai() {}
                });

        // The loading tips stay up until the first successful load hides them, or are swapped for
        // an error view by onErr.
        tipsView.showLoadingTips(null);
        loadCommentList(1);

        // 获取屏幕尺寸
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        
        // 设置弹出窗口
        commentPopupwindow = new CustomPopupWindow(this,
                R.layout.popupwindow_comment_list);
        commentPopupwindow.setOutsideTouchable(true);
        // The popup takes the screen width less 30 dp, 15 dp per side once centred by popXoff.
        commentPopupwindow.setWidth(dm.widthPixels - CommonUtil.dip2px(this, 30.0F));
        popXoff = (getResources().getDisplayMetrics().widthPixels - commentPopupwindow
                .getWidth()) / 2;

        commentPopupwindow.getView().findViewById(R.id.commentPopupReplyBTN)
                .setOnClickListener(this);
        commentPopupwindow.getView().findViewById(R.id.commentPopupDingBTN)
                .setOnClickListener(this);
        commentPopupwindow.getView().findViewById(R.id.commentPopupReportBTN)
                .setOnClickListener(this);
    }

    // opType: 1 首次加载, 2 刷新, 3 加载更多
    private void loadCommentList(final int opType) {
        // Asks for page pageNo of this topic with 10 as the count argument; both callbacks get the
        // opType captured here, so the result is handled as the kind of load that started it.
        cyanSdk.getTopicComments(topicId, 10,
                pageNo, null, 1, 0, new CyanRequestListener<TopicCommentsResp>() {

                    @Override
                    public void onRequestSucceeded(TopicCommentsResp data) {
                        // The header is refreshed from the server's total on every successful
                        // response, whatever the opType.
                        titleTV.setText("共" + data.cmt_sum + "条评论");

                        List<Comment> tempComments = data.comments;
                        if (tempComments != null) {
                            // Raised before the branch, so a refresh, which reset pageNo to 1,
                            // leaves it at 2, ready for the next load-more.
                            pageNo++;
                            // Until a first page has arrived there is no list to refresh, so a
                            // refresh or a new comment fills it as a first load does.
                            switch (adapter == null ? 1 : opType) {
                            case 1:
                                comments = tempComments;
                                adapter = new NewsCommentListAdapter(
                                        NewsCommentListActivity.this, topicId,
                                        comments);
                                customListView.setAdapter(adapter);
                                tipsView.setVisibility(View.GONE);
                                break;

                            case 2:
                                comments.clear();
                                comments.addAll(tempComments);
                                adapter.notifyDataSetChanged();
                                customListView.onRefreshComplete(true);
                                break;

                            case 3:
                                comments.addAll(tempComments);
                                adapter.notifyDataSetChanged();
                                customListView.onLoadMoreComplete();
                                break;
                            }

                            // Load-more stays on until the local list reaches the server total;
                            // e.g. cmt_sum 25 with pages of 10, 10 and 5 turns it off after the
                            // third page.
                            if (comments.size() >= data.cmt_sum) {
                                customListView.setCanLoadMore(false);
                            } else {
                                customListView.setCanLoadMore(true);
                            }
                        } else {
                            // A response whose comment list is null is handled like a failed
                            // request, and pageNo is left as it was.
                            onErr(opType);
                        }
                    }

                    @Override
                    public void onRequestFailed(CyanException err) {
                        onErr(opType);
                    }
                });
    }

    /**
     * Reacts by the opType it is given: a failed first load shows a retry view, and a failed
     * refresh or load-more shows a toast and ends the list's progress state.
     */
    private void onErr(final int opType) {
        switch (opType) {
        case 1:
            tipsView.showErrTips(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    tipsView.showLoadingTips(null);
                    // The retry repeats the same opType, and pageNo has not moved, so the same
                    // page is asked for again.
                    loadCommentList(opType);
                }
            });
            break;

        case 2:
            CommonUtil.showShortToast("刷新数据失败，请重试");
            // Passing false tells the list the refresh did not succeed, unlike the true passed
            // after a successful refresh.
            customListView.onRefreshComplete(false);
            break;

        case 3:
            CommonUtil.showShortToast("加载更多数据失败，请重试");
            customListView.onLoadMoreComplete();
            break;
        }
    }

    /**
     * The dialog is closed and the toast shown before any request is sent, whether or not a
     * comment is selected.
     */
    private void report(String grounds) {
        reportDialog.dismiss();
        CommonUtil.showShortToast("举报成功");

        // 向Server发起举报请求
        if (curPopupClickComment != null) {
            DsRequest request = new DsRequest(ProtocalConstants.FUNID_COMMENT_REPORT);
            request.setCacheType(1);
            // The comment's author id, its text, the topic title and the chosen grounds go in the
            // request's URL data; the user id is turned into a String by concatenation with an
            // empty string.
            request.setUrlData(
                    "cyuid", ""
                            + curPopupClickComment.passport.user_id);
            request.setUrlData(
                    "content",
                    curPopupClickComment.content);
            request.setUrlData(
                    "title",
                    topicTitle);
            request.setUrlData("grounds",
                    grounds);
            request.setRequestCallBack(new IRequstListenser() {

                @Override
                public void notNetConnection(Request request) {
                }

                @Override
                public void handleData(Request request, Object data,
                        boolean needCache) {
                }

                @Override
                public void finish(Request request) {
                }

                @Override
                public void error(Request request) {
                }

                @Override
                public boolean isRecycle() {
                    return false;
                }
            });
            request.postItSelf();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector sees each event first, but its result is ignored and the event always
        // continues to the normal dispatch, so taps and list scrolling still work.
        detector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.titleContainerLL:
            // 双击标题栏回到列表顶部
            long curClickTime = System.currentTimeMillis();
            // Two taps less than 300 ms apart scroll to the top, e.g. taps at 1000 and 1250 ms
            // differ by 250; the time is stored on every tap, so a third quick tap counts as a new
            // double tap.
            if (curClickTime - topTitleLastClickTime < 300L
                    && comments != null && comments.size() > 0) {
                customListView.setSelection(0);
            }
            topTitleLastClickTime = curClickTime;
            break;

        case R.id.back2BtnFL:
            finish();
            break;

        case R.id.commentPopupReplyBTN:
            // Hands the comment id and the author's nickname to the comment box, which then
            // replies to that comment instead of the topic.
            if (curPopupClickComment != null)
                commonCommentBoxView.replyComment(
                        curPopupClickComment.comment_id,
                        curPopupClickComment.passport.nickname);
            commentPopupwindow.dismiss();
            break;

        case R.id.commentPopupDingBTN:
            if (curPopupClickComment != null) {
                // The request's outcome is not acted upon in either callback.
                cyanSdk.commentAction(topicId,
                        curPopupClickComment.comment_id,
                        CyanSdk.CommentActionType.DING,
                        new CyanRequestListener<CommentActionResp>() {

                            @Override
                            public void onRequestSucceeded(
                                    CommentActionResp data) {
                                // 如果提示错误信息，可忽略
                            }

                            @Override
                            public void onRequestFailed(CyanException err) {
                                // 如果提示错误信息，可忽略

                            }
                        });

                // 更新UI
                for (Comment comment : comments) {
                    // The local like count is raised at once, without waiting for the request;
                    // only the first comment with a matching id is changed, and the adapter is
                    // told to redraw.
                    if (comment.comment_id == curPopupClickComment.comment_id) {
                        comment.support_count++;
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
            commentPopupwindow.dismiss();
            break;

        case R.id.commentPopupReportBTN:
            if (curPopupClickComment != null) {
                // The report dialog's buttons call report, which reads curPopupClickComment, so
                // the comment chosen here is the one reported.
                reportDialog.show();
            }
            commentPopupwindow.dismiss();
            break;
        }
    }
}
