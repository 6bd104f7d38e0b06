// Stand-in for the Sohu Cyan comment SDK: a small working replacement keeping topics, comments,
// replies, dings and the signed-in account in memory for the whole process.
package com.sohu.cyan.android.sdk.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sohu.cyan.android.sdk.entity.AccountInfo;
import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.entity.Passport;
import com.sohu.cyan.android.sdk.entity.ReplySendComment;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.CommentActionResp;
import com.sohu.cyan.android.sdk.http.response.SubmitResp;
import com.sohu.cyan.android.sdk.http.response.TopicCommentsResp;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;
import com.sohu.cyan.android.sdk.http.response.UserCommentResp;

public class CyanSdk {
	public enum CommentActionType {
		DING
	}

	private static class Topic {
		long id;
		String sourceId;
		String title;
	}

	/** One stored comment; its id is its index in records plus 1. */
	private static class Record {
		long id;
		Topic topic;
		long replyId;
		String content;
		long createTime;
		int supportCount;
		long userId;
		String referId;
		String nickname;
		String imgUrl;
	}

	private static final CyanSdk instance = new CyanSdk();
	/** Topics by id - 1, and by the source id the app gives ("<newsId>_0"). */
	private static final List<Topic> topics = new ArrayList<Topic>();
	private static final Map<String, Topic> topicsBySource = new HashMap<String, Topic>();
	private static final List<Record> records = new ArrayList<Record>();
	/** Cyan user ids by the app's user id. */
	private static final Map<String, Long> userIds = new HashMap<String, Long>();
	private static AccountInfo account;

	public static CyanSdk getInstance(Context context) {
		return instance;
	}

	/**
	 * Always succeeds with no server call, unlike the real SDK, which signs the account in with
	 * the Cyan service; a new isv_refer_id gets the next user id, 1 for the first.
	 */
	public void setAccountInfo(AccountInfo accountInfo, final CallBack callBack) {
		account = accountInfo;
		if (!userIds.containsKey(accountInfo.isv_refer_id)) {
			userIds.put(accountInfo.isv_refer_id, userIds.size() + 1L);
		}
		post(() -> callBack.success());
	}

	/** Finds the topic of sourceId, creating it on first use, and answers its id and comment count. */
	public void loadTopic(String sourceId, String url, String title, String category, int pageSize, int hotSize,
			String order, int replySize, int replyDepth, CyanRequestListener<TopicLoadResp> listener) {
		Topic topic = topicsBySource.get(sourceId);
		if (topic == null) {
			topic = new Topic();
			topic.id = topics.size() + 1;
			topic.sourceId = sourceId;
			topics.add(topic);
			topicsBySource.put(sourceId, topic);
		}
		topic.title = title;
		TopicLoadResp resp = new TopicLoadResp();
		resp.topic_id = topic.id;
		resp.cmt_sum = topicRecords(topic).size();
		succeed(listener, resp);
	}

	/** Page pageNo (from 1) of the topic's comments, replies included, newest first. */
	public void getTopicComments(long topicId, int pageSize, int pageNo, String order, int replySize, int replyDepth,
			CyanRequestListener<TopicCommentsResp> listener) {
		Topic topic = topic(topicId);
		if (topic == null) {
			fail(listener, "no such topic");
			return;
		}
		List<Record> all = topicRecords(topic);
		TopicCommentsResp resp = new TopicCommentsResp();
		resp.cmt_sum = all.size();
		resp.comments = new ArrayList<Comment>();
		for (Record r : page(all, pageSize, pageNo)) {
			Comment c = comment(r);
			if (r.replyId > 0) {
				c.comments.add(comment(records.get((int) r.replyId - 1)));
			}
			resp.comments.add(c);
		}
		succeed(listener, resp);
	}

	/** Adds a comment, or a reply when replyId is a comment's id; refused without an account. */
	public void submitComment(long topicId, String content, long replyId, String attachment, int appType,
			float score, String metadata, CyanRequestListener<SubmitResp> listener) throws CyanException {
		Topic topic = topic(topicId);
		if (account == null) {
			fail(listener, "not logged in");
			return;
		}
		if (topic == null || replyId < 0 || replyId > records.size()) {
			fail(listener, "no such topic or comment");
			return;
		}
		Record r = new Record();
		r.id = records.size() + 1;
		r.topic = topic;
		r.replyId = replyId;
		r.content = content;
		r.createTime = System.currentTimeMillis();
		r.referId = account.isv_refer_id;
		r.userId = userIds.get(account.isv_refer_id);
		r.nickname = account.nickname;
		r.imgUrl = account.img_url;
		records.add(r);
		SubmitResp resp = new SubmitResp();
		resp.id = r.id;
		succeed(listener, resp);
	}

	public void commentAction(long topicId, long commentId, CommentActionType type,
			CyanRequestListener<CommentActionResp> listener) {
		if (commentId < 1 || commentId > records.size() || records.get((int) commentId - 1).topic.id != topicId) {
			fail(listener, "no such comment");
			return;
		}
		records.get((int) commentId - 1).supportCount++;
		succeed(listener, new CommentActionResp());
	}

	/** Page pageNo (from 1) of the signed-in account's comments, newest first. */
	public void getUserComments(int pageNo, int pageSize, CyanRequestListener<UserCommentResp> listener)
			throws CyanException {
		if (account == null) {
			fail(listener, "not logged in");
			return;
		}
		List<Record> mine = new ArrayList<Record>();
		for (int i = records.size() - 1; i >= 0; i--) {
			if (records.get(i).referId.equals(account.isv_refer_id)) {
				mine.add(records.get(i));
			}
		}
		UserCommentResp resp = new UserCommentResp();
		resp.total_number = mine.size();
		resp.comments = new ArrayList<ReplySendComment>();
		for (Record r : page(mine, pageSize, pageNo)) {
			ReplySendComment c = new ReplySendComment();
			c.topic_source_id = r.topic.sourceId;
			c.topic_title = r.topic.title;
			c.content = r.content;
			c.create_time = r.createTime;
			c.support_count = r.supportCount;
			c.passport = passport(r);
			resp.comments.add(c);
		}
		succeed(listener, resp);
	}

	private static Topic topic(long id) {
		return id >= 1 && id <= topics.size() ? topics.get((int) id - 1) : null;
	}

	/** The topic's comments, newest first. */
	private static List<Record> topicRecords(Topic topic) {
		List<Record> list = new ArrayList<Record>();
		for (int i = records.size() - 1; i >= 0; i--) {
			if (records.get(i).topic == topic) {
				list.add(records.get(i));
			}
		}
		return list;
	}

	private static List<Record> page(List<Record> list, int pageSize, int pageNo) {
		int from = Math.min(list.size(), Math.max(0, (pageNo - 1) * pageSize));
		return list.subList(from, Math.min(list.size(), from + pageSize));
	}

	/** A fresh copy, so callers may change it without touching the store. */
	private static Comment comment(Record r) {
		Comment c = new Comment();
		c.comment_id = r.id;
		c.content = r.content;
		c.support_count = r.supportCount;
		c.create_time = r.createTime;
		c.passport = passport(r);
		c.comments = new ArrayList<Comment>();
		return c;
	}

	private static Passport passport(Record r) {
		Passport p = new Passport();
		p.user_id = r.userId;
		p.nickname = r.nickname;
		p.img_url = r.imgUrl;
		return p;
	}

	private static <T> void succeed(final CyanRequestListener<T> listener, final T data) {
		post(() -> listener.onRequestSucceeded(data));
	}

	private static void fail(final CyanRequestListener<?> listener, final String message) {
		post(() -> listener.onRequestFailed(new CyanException(message)));
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
