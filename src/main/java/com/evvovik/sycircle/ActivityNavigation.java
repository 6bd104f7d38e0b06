/*
 * Starts detail screens by building explicit Intents whose extra keys must match what each target
 * activity reads. The single-screen helpers each put one to three extras and call
 * context.startActivity. The two handleCommonJump overloads dispatch a server-supplied type and
 * target string onto the same screens: 1 is news, 2 subject, 3 meeting and 4 web page, and any
 * other value shows a toast and opens MainActivity. The four-argument overload builds its Intent
 * inline rather than calling the helpers, so that it can add a jumpType extra.
 */
package com.evvovik.sycircle;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.evvovik.protocal.ProtocalConstants;
import com.evvovik.sycircle.activity.CommonContentActivity;
import com.evvovik.sycircle.activity.MeetingActivity;
import com.evvovik.sycircle.activity.NewsCommentListActivity;
import com.evvovik.sycircle.activity.NewsContentActivity;
import com.evvovik.sycircle.activity.NewsImagesActivity;
import com.evvovik.sycircle.activity.ShowBigPictureActivity;
import com.evvovik.sycircle.activity.SubjectContentActivity;
import com.evvovik.sycircle.activity.SubscribeDetailActivity;
import com.evvovik.sycircle.activity.UserDetailActivity;
import com.evvovik.sycircle.tools.CommonUtil;

/**
 * 跳转相关的类
 * 
 */
public class ActivityNavigation
{

    /**
     * 跳转至会议详情
     * 
     * @param meeting_id
     *            会议ID
     */
    public static void toMeeting(Context context, int meeting_id)
    {
        Intent intent = new Intent(context, MeetingActivity.class);
        // Keyed with CODE_MEETING_ID_FOR_DETAIL ("meeting_id") rather than
        // CODE_MEETING_ID_FOR_SIGNUP, so the receiving screen must read that key.
        intent.putExtra(ProtocalConstants.CODE_MEETING_ID_FOR_DETAIL,
                meeting_id);
        context.startActivity(intent);
    }

    /**
     * 跳转至专题详情
     * 
     * @param id
     * @param url
     */
    public static void toSubjectContent(Context context, int id, String url)
    {
        Intent intent = new Intent(context, SubjectContentActivity.class);
        intent.putExtra("ID", id);
        // url may be null, and handleCommonJump passes null here.
        intent.putExtra("ICON", url);
        context.startActivity(intent);
    }

    /**
     * 跳转至新闻详情
     * 
     * @param newsID
     */
    public static void toNewsContent(Context context, int newsID)
    {
        Intent intent = new Intent(context, NewsContentActivity.class);
        // "curNewsInfoId" is the same key the four-argument handleCommonJump uses, so
        // NewsContentActivity reads the id the same way on both routes.
        intent.putExtra("curNewsInfoId", newsID);
        context.startActivity(intent);

    }

    /**
     * 跳转至订阅详情
     * 
     * @param subID
     */
    public static void toSubscribeDetail(Context context, int subID)
    {
        Intent intent = new Intent(context, SubscribeDetailActivity.class);
        intent.putExtra("sub_id", subID);
        context.startActivity(intent);
    }

    /**
     * 跳转至显示大图的页面
     * 
     * @param picUrls
     * @param pos
     */
    public static void toShowBigPicture(Context context, String[] picUrls,
            int pos)
    {
        Intent intent = new Intent(context, ShowBigPictureActivity.class);
        // pos is passed as it is, with no bounds check against picUrls.
        intent.putExtra("picUrls", picUrls);
        intent.putExtra("showPos", pos);
        context.startActivity(intent);
    }

    /**
     * 跳转至webview有操作按钮通用页面
     * 
     * @param context
     * @param url
     */
    public static void toCommonWebview(Context context, String url)
    {
        Intent intent = new Intent(context, CommonContentActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    /**
     * 跳转至webview无操作按钮通用页面
     * 
     * @param context
     * @param url
     */
    public static void toCommonWebviewNideTitleOperatingBtn(Context context,
            String url)
    {
        Intent intent = new Intent(context, CommonContentActivity.class);
        intent.putExtra("url", url);
        // 隐藏掉标题栏右侧操作按钮
        intent.putExtra("hide_title_operating_button", true);
        context.startActivity(intent);
    }

    /**
     * 跳转至个人信息页面
     * 
     * @param context
     * @param model
     */
    public static void toUserDetail(Context context, int model)
    {
        Intent intent = new Intent(context, UserDetailActivity.class);
        intent.putExtra("cur_model", model);
        context.startActivity(intent);
    }

    /**
     * 通用跳转部分
     * 
     * @param targettype
     * @param target
     */
    public static void handleCommonJump(Context context, int targettype,
            String target)
    {
        // A null or empty target does nothing at all, not even the fallback to MainActivity. For
        // types 1 to 3 the target must be a decimal integer: "42" opens item 42, while "abc" makes
        // Integer.valueOf throw NumberFormatException.
        if (TextUtils.isEmpty(target) == false)
        {
            switch (targettype)
            {
            case 1:
                toNewsContent(context, Integer.valueOf(target));
                break;

            case 2:
                toSubjectContent(context, Integer.valueOf(target), null);
                break;

            case 3:
                toMeeting(context, Integer.valueOf(target));
                break;

            case 4:
                toCommonWebview(context, target);
                break;

            // An unknown type, for example 5, shows the toast and still starts MainActivity.
            default:
                CommonUtil.showShortToast("非法类型");
                Intent intent = new Intent(context, MainActivity.class);
                context.startActivity(intent);
                break;
            }
        }

    }

    /**
     * 通用跳转部分(带跳转类型)
     * 
     * @param targettype
     * @param target
     */
    public static void handleCommonJump(Context context, int targettype,
            String target, int jumpType)
    {
        // Unlike the three-argument form there is no empty check here, so for types 1 to 3 a null
        // or non-numeric target throws NumberFormatException from Integer.parseInt before any
        // screen starts.
        Intent intent = new Intent();
        switch (targettype)
        {
        case 1:
            intent.setClass(context, NewsContentActivity.class);
            intent.putExtra("curNewsInfoId", Integer.parseInt(target));
            break;

        case 2:
            // Declared null so the ICON extra matches what toSubjectContent(context, id, null)
            // sends.
            String url = null;
            intent.setClass(context, SubjectContentActivity.class);
            intent.putExtra("ID", Integer.parseInt(target));
            intent.putExtra("ICON", url);
            break;

        case 3:
            intent.setClass(context, MeetingActivity.class);
            intent.putExtra(ProtocalConstants.CODE_MEETING_ID_FOR_DETAIL,
                    Integer.parseInt(target));
            break;

        case 4:
            intent.setClass(context, CommonContentActivity.class);
            intent.putExtra("url", target);
            break;

        default:
            CommonUtil.showShortToast("非法类型");
            intent.setClass(context, MainActivity.class);
            break;
        }
        // jumpType is added on every branch, including the MainActivity fallback.
        intent.putExtra("jumpType", jumpType);
        context.startActivity(intent);
    }

    /**
     * 启动显示新闻配图的Activity
     * 
     * @param context
     * @param newsId
     */
    public static void toNewsImages(Context context, int newsId)
    {
        Intent intent = new Intent(context, NewsImagesActivity.class);
        intent.putExtra("news_id", newsId);
        context.startActivity(intent);
    }

    /**
     * 启动显示新闻评论列表的Activity
     * 
     * @param context
     * @param topicId
     * @param totalCommentNum
     * @param topicTitle
     */
    public static void toNewsCommentList(Context context, long topicId, int totalCommentNum, String topicTitle)
    {
        Intent intent = new Intent(context, NewsCommentListActivity.class);
        // topicId is put as a long, so the receiver has to read it with getLongExtra, while the
        // comment count goes in as an int.
        intent.putExtra("intent_key_topic_id", topicId);
        intent.putExtra("intent_key_topic_title", topicTitle);
        intent.putExtra("intent_key_total_comment_num", totalCommentNum);
        context.startActivity(intent);
    }
}
