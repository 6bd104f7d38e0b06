/*
 * Exercises the database singletons SubscribeDB, EvvovikDB, SearchDB, NewsReadDB and SynchDB
 * against Robolectric's SQLite. Each test starts from AppTestSupport.start and checks replacement
 * on duplicate keys, removal and lookups. One test writes a version 3 collection table by hand to
 * cover the upgrade.
 */
package com.evvovik.db;

import android.database.sqlite.SQLiteDatabase;

import com.ds.net.ProtocolConfiguration;
import com.evvovik.sycircle.AppTestSupport;
import com.evvovik.sycircle.MyApp;
import com.evvovik.sycircle.bean.NewsInfoBean;
import com.evvovik.sycircle.bean.OperationEnum;
import com.evvovik.sycircle.bean.SubscribeInfoBean;
import com.evvovik.sycircle.bean.UnSynchOperationInfoBean;
import com.evvovik.sycircle.tools.MD5;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The five local databases on Robolectric's SQLite, nobody logged in.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

	/** Each test has a fresh application, so the singletons must reopen their databases. */
	@Before
	public void setUp() throws Exception {
		AppTestSupport.start();
		// Requests go to a loopback host instead of a real server.
		ProtocolConfiguration.host = "http://127.0.0.1:9/";
	}

	private static SubscribeInfoBean source(int id, String name) {
		SubscribeInfoBean s = new SubscribeInfoBean();
		s.setId(id);
		s.setName(name);
		return s;
	}

	@Test
	public void subscribeAddsReplacesAndRemoves() {
		SubscribeDB db = SubscribeDB.getInstance();
		assertTrue(db.addSubscribe(source(3, "a")));
		assertTrue(db.addSubscribe(source(8, "b")));
		// A second add with id 3 replaces the first, so the count stays at 2.
		assertTrue(db.addSubscribe(source(3, "a2")));
		assertEquals(2, db.getMySubscribeInfoList().size());
		assertTrue(db.getMySubscribeInfoList().get(0).isSub());
		db.removeSubscribe(3);
		assertFalse(db.hasSubscribe(3));
		// After id 3 is removed, only id 8 is left.
		assertEquals("b", db.getMySubscribeInfoList().get(0).getName());
	}

	@Test
	public void collectionsAndVotes() {
		EvvovikDB db = EvvovikDB.getInstance();
		NewsInfoBean news = new NewsInfoBean();
		news.setId(5);
		news.setTitle("t");
		news.setImgs("x;y");
		db.collectNews(news);
		NewsInfoBean page = new NewsInfoBean();
		page.setType(901);
		page.setWebpageUrl("http://p");
		// A type 901 item is found by its webpage URL, not by id.
		db.collectNews(page);
		assertTrue(db.hasCollection(5, 0));
		assertTrue(db.hasCollectionWebpage("http://p"));
		assertEquals(2, db.getCount());
		// The test expects the news item at index 1 of the first page, with its image string kept
		// as written.
		assertEquals("x;y", db.getNewsList(1, 20).get(1).getImgs());
		db.removeCollection(5, 0);
		assertFalse(db.hasCollection(5));

		// -1 means no vote is recorded; the second setSupport overwrites the first.
		assertEquals(-1, db.getSupport(7, 1));
		db.setSupport(7, 1, 1);
		db.setSupport(7, 1, 0);
		assertEquals(0, db.getSupport(7, 1));
	}

	/** A subject collected under the version 3 key survives the upgrade and a news item of its id. */
	@Test
	public void newsAndSubjectWithOneIdAreKeptApart() {
		SQLiteDatabase old = MyApp.getInstance().openOrCreateDatabase("evvovik.db", 0, null);
		// Recreates the version 3 table, where news_id alone is the primary key, holding a subject
		// row with id 5 and type 2.
		old.execSQL("CREATE TABLE tb_collection(news_id INTEGER PRIMARY KEY, type INTEGER, time INTEGER, webpage TEXT, content TEXT)");
		old.execSQL("INSERT INTO tb_collection VALUES (5, 2, 1, NULL, '{\"id\":5,\"type\":2}')");
		old.setVersion(3);
		old.close();
		// Opening through the singleton upgrades this file before a news item with the same id is
		// added and removed.
		EvvovikDB db = EvvovikDB.getInstance();
		NewsInfoBean news = new NewsInfoBean();
		news.setId(5);
		db.collectNews(news);
		db.removeCollection(5, 0);
		assertEquals(2, db.getNews(5, 2).getType());
	}

	@Test
	public void searchHistoryKeepsOneRowPerKey() {
		SearchDB db = SearchDB.getInstance();
		db.saveSearchHistoryKey("a");
		db.saveSearchHistoryKey("b");
		db.saveSearchHistoryKey("a");
		assertEquals(2, db.getSearchHistoryKeyList().size());
		db.clearrSearchHistoryKeyList();
		assertTrue(db.getSearchHistoryKeyList().isEmpty());
	}

	@Test
	public void readMarksAreFound() {
		NewsReadDB.getInstance().save(1, 3);
		// The test expects the mark for (1, 3) to match the MD5 of the string 13, and the digest
		// of 23 not to be found.
		String read = MD5.getInstance().encode("13");
		assertEquals(Collections.singletonList(read),
				NewsReadDB.getInstance().query(Arrays.asList(read, MD5.getInstance().encode("23"))));
	}

	@Test
	public void pendingOperationIsKeptOncePerItem() {
		SynchDB db = SynchDB.getInstance();
		db.saveUnSynchOperation(new UnSynchOperationInfoBean(4, OperationEnum.ADD, 0));
		// A second operation for item 4 replaces the first, so deleting removes one row.
		db.saveUnSynchOperation(new UnSynchOperationInfoBean(4, OperationEnum.CACEL, 0));
		assertEquals(1, db.deleteUnSynchOperation(new UnSynchOperationInfoBean(4, OperationEnum.CACEL, 0)));
		// Saved again with the two-argument constructor; deleteAllUnSynchOperation then reports
		// one row.
		db.saveUnSynchOperation(new UnSynchOperationInfoBean(4, OperationEnum.ADD));
		assertEquals(1, db.deleteAllUnSynchOperation());
	}
}
