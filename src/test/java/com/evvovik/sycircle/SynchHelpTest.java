/*
 * Tests SynchHelp against the shared server, logging in a distinct user per test so other tests'
 * server-side data does not mix in. Local changes go through SubscribeDB, EvvovikDB and SynchDB.
 * Then startSynch or syncServerCollection runs, and the test reads back either the server's
 * replies to requests 22 and 24 or the local tables.
 */
package com.evvovik.sycircle;

import com.ds.net.DsRequest;
import com.ds.net.ProtocolConfiguration;
import com.evvovik.data.DPMyCollectList;
import com.evvovik.data.DPMySubscribeList;
import com.evvovik.db.EvvovikDB;
import com.evvovik.db.SubscribeDB;
import com.evvovik.db.SynchDB;
import com.evvovik.sycircle.bean.NewsInfoBean;
import com.evvovik.sycircle.bean.OperationEnum;
import com.evvovik.sycircle.bean.SubscribeInfoBean;
import com.evvovik.sycircle.bean.UnSynchOperationInfoBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Background sync of subscriptions and collections (SynchHelp.startSynch, run at app start). */
@RunWith(RobolectricTestRunner.class)
public class SynchHelpTest {
	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = AppTestSupport.start();
	}

	static SubscribeInfoBean source(int id) {
		SubscribeInfoBean s = new SubscribeInfoBean();
		s.setId(id);
		return s;
	}

	static NewsInfoBean article(int id) {
		NewsInfoBean n = new NewsInfoBean();
		n.setId(id);
		n.setType(1);
		return n;
	}

	/** Logs in as user and has another device of that user collect article 4 on the server. */
	static void collectedOnOtherDevice(String user) throws Exception {
		AppTestSupport.login(user);
		DsRequest otherDevice = new DsRequest(23);
		otherDevice.setPostData("collection_list", "[{\"id\":4,\"operation\":1,\"type\":1}]");
		AppTestSupport.fetch(otherDevice);
	}

	@Test
	public void uploadsChangesMadeWhileOffline() throws Exception {
		AppTestSupport.login("sync-offline");
		// Points requests away from the server, so the add and collect below do not reach it
		// directly and must wait for a sync; the host is restored before startSynch.
		ProtocolConfiguration.host = "http://127.0.0.1:9/";
		SubscribeDB.getInstance().addSubscribe(source(2));
		EvvovikDB.getInstance().collectNews(article(3));
		AppTestSupport.settle(1000);
		ProtocolConfiguration.host = server.host();
		SynchHelp.startSynch();
		AppTestSupport.settle(1500);
		DPMySubscribeList subs = (DPMySubscribeList) AppTestSupport.fetch(new DsRequest(22));
		DPMyCollectList cols = (DPMyCollectList) AppTestSupport.fetch(new DsRequest(24));
		// Only the first entry is checked, since the user name is unique to this test.
		assertEquals(2, subs.getList().get(0).getId());
		assertEquals(3, cols.getList().get(0).getId());
	}

	@Test
	public void collectionSyncGoesByTheFavouriteTime() throws Exception {
		collectedOnOtherDevice("sync-favtime");
		SubscribeDB.getInstance().addSubscribe(source(1));
		AppTestSupport.settle(1000);
		// A single startSynch must add exactly one request 24 and bring article 4 into the local
		// collection table.
		int pulls = server.count(24);
		SynchHelp.startSynch();
		AppTestSupport.settle(1500);
		assertEquals(pulls + 1, server.count(24));
		assertTrue(EvvovikDB.getInstance().hasCollection(4, 1));
	}

	@Test
	public void collectionPullKeepsPendingSubscriptions() throws Exception {
		collectedOnOtherDevice("sync-keepsub");
		// A pending subscribe ADD for source 2 must survive the collection pull; the count of 1
		// shows the pull neither cleared nor replaced subscription operations.
		SynchDB.getInstance().saveUnSynchOperation(new UnSynchOperationInfoBean(2, OperationEnum.ADD));
		SynchHelp.syncServerCollection();
		AppTestSupport.settle(1000);
		assertTrue(EvvovikDB.getInstance().hasCollection(4, 1));
		assertEquals(1, SynchDB.getInstance().getUnSynchSubscribeOperationList().size());
	}
}
