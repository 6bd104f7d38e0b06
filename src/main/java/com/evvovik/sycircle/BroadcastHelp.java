/*
 * Sends app-wide broadcasts that announce subscription, support and read-state changes so that
 * other screens can update. Each method builds an Intent that carries one action constant and one
 * extra under its paired key. Receivers must filter on the same action string and read the extra
 * with the matching key and type.
 */
package com.evvovik.sycircle;

import android.content.Context;
import android.content.Intent;

import com.evvovik.sycircle.bean.SubscribeInfoBean;

public class BroadcastHelp
{
    // 添加订阅 acion
    public static final String  BROADCAST_ACTION_ADD_SUBSCRIBE = "broadcast_action_add_subscribe";

    // 添加订阅 发送的需要的key
    public static final String  INTENT_KEY_SUBSCRIBE_OBJ = "intent_key_subscribe_obj";

    // 取消订阅 acion
    public static final String  BROADCAST_ACTION_CANCEL_SUBSCRIBE = "broadcast_action_cancel_subscribe";

    // 取消订阅 发送的需要的key
    public static final String  INTENT_KEY_SUBSCRIBE_ID = "intent_key_subscribe_id";

    // 新闻赞 acion
    public static final String  BROADCAST_ACTION_NEWS_SUPPORT = "broadcast_action_news_support";

    // 新闻赞 发送的需要的key
    public static final String  INTENT_KEY_NEWS_ID = "intent_key_news_id";

    // 读取新闻 acion
    public static final String  BROADCAST_ACTION_READ_NEWS = "broadcast_action_read_news";

    // 读取新闻 发送的需要的key
    public static final String  INTENT_KEY_MD5_ID_TYPE = "intent_key_md5_id_type";

    /**
     * putExtra accepts the bean only because SubscribeInfoBean is Serializable or Parcelable, and
     * receivers must read it back with the matching getter and cast.
     */
    public static void sendAddSubscribeBroadcast(Context context, SubscribeInfoBean newSubscribeInfo)
    {
        Intent intent = new Intent();
        intent.setAction(BroadcastHelp.BROADCAST_ACTION_ADD_SUBSCRIBE);
        intent.putExtra(BroadcastHelp.INTENT_KEY_SUBSCRIBE_OBJ, newSubscribeInfo);
        context.sendBroadcast(intent);
    }

    /**
     * The id is an int extra, so receivers read it with getIntExtra under INTENT_KEY_SUBSCRIBE_ID.
     */
    public static void sendCancelSubscribeBroadcast(Context context, int subID)
    {
        Intent intent = new Intent();
        intent.setAction(BroadcastHelp.BROADCAST_ACTION_CANCEL_SUBSCRIBE);
        intent.putExtra(BroadcastHelp.INTENT_KEY_SUBSCRIBE_ID, subID);
        context.sendBroadcast(intent);
    }

    public static void sendNewsSupportBroadcast(Context context, int newsID)
    {
        Intent intent = new Intent();
        intent.setAction(BroadcastHelp.BROADCAST_ACTION_NEWS_SUPPORT);
        intent.putExtra(BroadcastHelp.INTENT_KEY_NEWS_ID, newsID);
        context.sendBroadcast(intent);
    }

    /**
     * @param context
     * @param md5IdAndType md5（新闻id + 新闻返回数据类型）
     */
    public static void sendReadNewsBroadcast(Context context, String md5IdAndType)
    {
        // The string is sent as given, and the caller does the hashing of id and type.
        Intent intent = new Intent();
        intent.setAction(BroadcastHelp.BROADCAST_ACTION_READ_NEWS);
        intent.putExtra(BroadcastHelp.INTENT_KEY_MD5_ID_TYPE, md5IdAndType);
        context.sendBroadcast(intent);
    }
}
