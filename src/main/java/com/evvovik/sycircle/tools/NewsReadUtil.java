/*
 * Marks news items as read. It sets a key on each bean, the MD5 hex of the id concatenated with
 * the type. It queries all keys in one batch against the read-news database. Each key returned
 * then sets the read flag on the first bean holding it.
 */
package com.evvovik.sycircle.tools;

import com.evvovik.db.NewsReadDB;
import com.evvovik.sycircle.bean.NewsInfoBean;

import java.util.ArrayList;
import java.util.List;

public class NewsReadUtil {
	/**
	 * 处理读取
	 * 
	 * @param newsInfos
	 */
	public static void hanlderRead(List<NewsInfoBean> newsInfos) {
		List<String> md5IdAndTypes = new ArrayList<String>();
		for (final NewsInfoBean curNewsInfo : newsInfos) {
			String md5IdAndTypeStr = MD5.getInstance().encode(
					String.valueOf(curNewsInfo.getId()) + curNewsInfo.getType());
			curNewsInfo.setMd5IdAndType(md5IdAndTypeStr);

			md5IdAndTypes.add(md5IdAndTypeStr);
		}

		List<String> resultReadMD5IdAndTypes = NewsReadDB.getInstance().query(
				md5IdAndTypes);

		for (String read : resultReadMD5IdAndTypes) {
			for (final NewsInfoBean curNewsInfo : newsInfos) {
				if (curNewsInfo.getMd5IdAndType().equals(read)) {
					curNewsInfo.setRead(true);
					// Only the first bean with a matching key is marked, so a second item with the
					// same id and type stays unread.
					break;
				}
			}
		}
	}
}
