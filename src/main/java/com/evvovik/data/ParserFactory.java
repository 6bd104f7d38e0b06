package com.evvovik.data;

import com.alibaba.fastjson.JSON;
import com.ds.data.IParserFactory;

/**
 * 具体的解析逻辑由本类决定
 *
 */
public class ParserFactory  implements IParserFactory  {

	/**
	 * Maps ParserType to the reply class that fastjson builds from data. A parse exception is
	 * printed and swallowed, and an unknown type matches no case, so both end in a null return.
	 * Callers cannot tell bad JSON from an unmatched code.
	 */
	@Override
	public Object Parser(String data ,int ParserType)
	{
		switch(ParserType)
		{
		case  1:
			try {	
				return JSON.parseObject(data, DPNewsList.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Reached only after a caught exception; break leads to the null return below.
			break;
		case  2:
			try {	
				return JSON.parseObject(data, DPSubjectList.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case    3:
			try {	
				return JSON.parseObject(data, DPNewsDetail.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case    4:
			try {	
				return JSON.parseObject(data, DPSubjectDetail.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case    5:
			try {	
				return JSON.parseObject(data, DPSubscribeType.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case    6:
			try {	
				return JSON.parseObject(data, DPSubscribeTypeList.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case   7:
			try {	
				return JSON.parseObject(data, DPMySubscribeRefreshList.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case   8:
			try {	
				return JSON.parseObject(data, DPSubscribeDetail.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case   9:
			try {	
				return JSON.parseObject(data, DPStartCover.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		// Case 15 sits out of numeric order; switch matching does not depend on case order.
		case   15:
			try {	
				return JSON.parseObject(data, DPStartCover2.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case   10:
			try {	
				return JSON.parseObject(data, DPUserLogin.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case   11:
			try {	
				return JSON.parseObject(data, DPSubmitResult.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case   12:
			try {	
				return JSON.parseObject(data, DPMeetingList.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case   13:
			try {	
				return JSON.parseObject(data, DPSearch.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case   14:
			try {	
				return JSON.parseObject(data, DPDiscover.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case   16:
			try {	
				return JSON.parseObject(data, DPMySubscribeList.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case   17:
			try {	
				return JSON.parseObject(data, DPMyCollectList.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case   18:
			try {	
				return JSON.parseObject(data, DPGetSyncData.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;	
		case   19:
			try {	
				return JSON.parseObject(data, DPMeetingDetail.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;	
		case   20:
			try {	
				return JSON.parseObject(data, DPGetNewsPictures.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;	
			// Codes outside 1 to 20 land here and return null.
			default:
				break;
		}
		return null;
	}
}
