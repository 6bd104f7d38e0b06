/*
 * Turns a raw reply string into the matching DP object: Parser picks a target class by the
 * ParserType constant and lets fastjson bind the JSON to it. Each branch returns the parsed object
 * at once; a parse exception is printed and breaks out of the switch, as does an unknown type, so
 * both end in a null return. Callers must cast the Object result to the class tied to the type
 * they passed.
 */
package com.evvovik.data;

import com.alibaba.fastjson.JSON;
import com.ds.data.IParserFactory;
import com.evvovik.protocal.ProtocalConstants;

/**
 * 具体的解析逻辑由本类决定
 *
 */
public class ParserFactory  implements IParserFactory  {

	/**
	 * Overrides IParserFactory, so the capitalized method name is fixed by that interface.
	 */
	@Override
	public Object Parser(String data ,int ParserType)
	{
		// Case labels must be compile-time constants and two equal ones would not compile, so each
		// type maps to exactly one class.
		switch(ParserType)
		{
		// For example, TYPE_NEWS_LIST yields a DPNewsList, or null if parsing throws.
		case ProtocalConstants.TYPE_NEWS_LIST:
			// Catching Exception here keeps a malformed reply from propagating; the caller sees
			// only null, the same as for an unmatched type.
			try {	
				return JSON.parseObject(data, DPNewsList.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case ProtocalConstants.TYPE_SUBJECT_LIST:
			try {	
				return JSON.parseObject(data, DPSubjectList.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case ProtocalConstants.TYPE_NEWS_DETAIL:
			try {	
				return JSON.parseObject(data, DPNewsDetail.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case ProtocalConstants.TYPE_SUBJECT_DETAIL:
			try {	
				return JSON.parseObject(data, DPSubjectDetail.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case ProtocalConstants.TYPE_SUBSCRIBE_CATEGORY:
			try {	
				return JSON.parseObject(data, DPSubscribeType.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case ProtocalConstants.TYPE_SUBSCRIBE_CATEGORY_LIST:
			try {	
				return JSON.parseObject(data, DPSubscribeTypeList.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case ProtocalConstants.TYPE_MY_SUBSCRIBE_REFRESH:
			try {	
				return JSON.parseObject(data, DPMySubscribeRefreshList.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case ProtocalConstants.TYPE_SUBSCRIBE_DETAIL:
			try {	
				return JSON.parseObject(data, DPSubscribeDetail.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case ProtocalConstants.TYPE_COVER:
			try {	
				return JSON.parseObject(data, DPStartCover.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case ProtocalConstants.TYPE_NEW_COVER:
			try {	
				return JSON.parseObject(data, DPStartCover2.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case ProtocalConstants.TYPE_USER_LOGIN:
			try {	
				return JSON.parseObject(data, DPUserLogin.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case ProtocalConstants.TYPE_COMMON_SUBMIT_RESULT:
			try {	
				return JSON.parseObject(data, DPSubmitResult.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case ProtocalConstants.TYPE_MEETING_LIST:
			try {	
				return JSON.parseObject(data, DPMeetingList.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case ProtocalConstants.TYPE_SEARCH:
			try {	
				return JSON.parseObject(data, DPSearch.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case ProtocalConstants.TYPE_DISCOVER:
			try {	
				return JSON.parseObject(data, DPDiscover.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case ProtocalConstants.TYPE_MY_SUBSCRIBE_LIST:
			try {	
				return JSON.parseObject(data, DPMySubscribeList.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case ProtocalConstants.TYPE_MY_COLLECT_LIST:
			try {	
				return JSON.parseObject(data, DPMyCollectList.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case ProtocalConstants.TYPE_GET_SYNC_DATA:
			try {	
				return JSON.parseObject(data, DPGetSyncData.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;	
		case ProtocalConstants.TYPE_MEETING_DETAIL:
			try {	
				return JSON.parseObject(data, DPMeetingDetail.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;	
		case ProtocalConstants.TYPE_GET_NEWS_PICTURES:
			try {	
				return JSON.parseObject(data, DPGetNewsPictures.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;	
			// Unlisted types parse nothing; adding a reply class needs a new case here or Parser
			// keeps returning null for it.
			default:
				break;
		}
		// Reached only after a caught exception or an unmatched type, since every successful parse
		// returns from inside its case.
		return null;
	}
}
