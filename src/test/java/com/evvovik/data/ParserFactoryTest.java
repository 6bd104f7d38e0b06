/*
 * Checks that replies for three function ids parse into the expected classes: 1 into DPNewsList, 4
 * into DPNewsDetail and 15 into DPMeetingList. AppTestSupport.start prepares the application
 * before each test, and AppTestSupport.fetch runs a DsRequest and returns the parsed object, which
 * is cast to the class expected for its id.
 */
package com.evvovik.data;

import com.ds.net.DsRequest;
import com.evvovik.sycircle.AppTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * ParserFactory on the backend stand-in's replies, fetched through DsRequest.
 */
@RunWith(RobolectricTestRunner.class)
public class ParserFactoryTest {

	@Before
	public void setUp() throws Exception {
		AppTestSupport.start();
	}

	@Test
	public void parsesNewsListDetailAndMeetings() throws Exception {
		DsRequest list = new DsRequest(1);
		list.setUrlData("type", 1);
		list.setUrlData("pagenum", 1);
		DPNewsList news = (DPNewsList) AppTestSupport.fetch(list);
		assertEquals(1, news.getResult().getCode());
		assertFalse(news.getList().isEmpty());
		assertFalse(news.getRollinglist().isEmpty());

		DsRequest detail = new DsRequest(4);
		detail.setUrlData("id", 1);
		DPNewsDetail article = (DPNewsDetail) AppTestSupport.fetch(detail);
		assertEquals("年度行业大会今日开幕", article.getTitle());
		assertEquals("行业观察", article.getNewsource().getName());
		assertEquals(2, article.getRelevantlist().size());

		DsRequest meetings = new DsRequest(15);
		meetings.setUrlData("pagenum", -1);
		DPMeetingList meetingList = (DPMeetingList) AppTestSupport.fetch(meetings);
		assertEquals("北京", meetingList.getLocationcondition().get(0).getName());
		assertEquals("春季学术研讨会", meetingList.getMeetinglist().get(0).getTitle());
		// The end time must come after the start time, which shows both fields were read.
		assertTrue(meetingList.getEndtime() > meetingList.getStartTime());
	}
}
