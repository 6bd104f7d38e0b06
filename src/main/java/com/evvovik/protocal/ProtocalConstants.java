/*
 * Holds the string keys and integer codes shared by request building and response handling:
 * FUNID_* values identify a server operation, CODE_* strings name its URL parameters, and TYPE_*
 * values name the kind of result to parse. MatchType bridges the two numeric sets by turning an
 * operation id into a result type, and several operations collapse onto one type, most often
 * TYPE_COMMON_SUBMIT_RESULT. The two nested classes group further parameter keys. Nothing here
 * holds state: every member is a constant or a pure static method.
 */
package com.evvovik.protocal;

/**
 * 网络交互协议常量
 * 
 */
public class ProtocalConstants
{
	/**
	 * CODE_* values are used as parameter names, for example SupportHelper passes CODE_ID,
	 * CODE_SUPPORT, CODE_IMEI and CODE_TYPE to DsRequest.setUrlData, so changing a string changes
	 * what the server receives.
	 */
	public static final String	CODE_OPERATION	= "operation";
	public static final String	CODE_CYUID		= "cyuid";
	public static final String	CODE_V			= "v";
	public static final String	CODE_IMEI		= "imei";
	public static final String	CODE_UID		= "uid";
	
	/** 新闻ID **/
	public static final String	CODE_ID			= "id";
	
	/** im code **/
	public static final String	CODE_ISBOOK		= "isbook";
	
	/** im subscribe code **/
	public static final String	CODE_SUBSCRIBE_ISBOOK	= "isbook";
	public static final String	CODE_PID			= "pid";
	
	/** subject code **/
	public static final String	CODE_ENDTIME	= "endtime";
	public static final String	CODE_STARTTIME	= "starttime";
	public static final String	CODE_LOCATION	= "location";
	public static final String	CODE_IDS		= "ids";
	
	/** my collect code **/
	public static final String	CODE_CONTENT	= "content";
	
	/** create openuid code **/
	public static final String	CODE_OPEN_UID	= "openuid";
	
	/** search code **/
	public static final String	CODE_GROUNDS	= "grounds";
	public static final String	CODE_KEYWORD	= "keyword";
	
	/** news supoort code **/
	public static final String	CODE_SUPPORT	= "support";
	
	/** server push news id **/
	public static final String	CODE_NEWS_PSID	= "news_psid";
	
	/** news new code **/
	public static final String	CODE_TIME		= "time";
	
	/** title code **/
	public static final String	CODE_TITLE		= "title";
	
	/** meeting sign_up code **/
	public static final String	CODE_MEETING_ID_FOR_SIGNUP	= "meetingid";
	
	/** meeting detail code **/
	public static final String	CODE_MEETING_ID_FOR_DETAIL	= "meeting_id";

	/** page num code **/
	public static final String	CODE_PAGE_NUM	= "pagenum";

	/** type code **/
	public static final String	CODE_TYPE = "type";

	/** sync list code **/
	public static final String CODE_COLLECTION_LIST = "collection_list";
	public static final String CODE_SUBSCRIBE_LIST = "subscribe_list";

	/**
	 * MatchType returns TYPE_NULL for any operation id that has no case, so a 0 result means the
	 * id has no mapped result type.
	 */
	public final static int TYPE_NULL = 0;
	// 各种列表，【头部新闻列表 、 新闻刷新列表、 最新新闻列表、历史新闻列表、 专题列表、 订阅列表 】
	public final static int TYPE_NEWS_LIST = 1;
	public final static int TYPE_SUBJECT_LIST = 2;
	// 新闻详情
	public final static int TYPE_NEWS_DETAIL = 3;
	// 专题新闻详情
	public final static int TYPE_SUBJECT_DETAIL = 4;
	// 订阅用户分类（获取；编辑；添加）
	public final static int TYPE_SUBSCRIBE_CATEGORY = 5;
	// 订阅分类列表（获取；查看该分类下的用户列表）
	public final static int TYPE_SUBSCRIBE_CATEGORY_LIST = 6;
	// 获取我的订阅更新列表 与 刷新
	public final static int TYPE_MY_SUBSCRIBE_REFRESH = 7;
	// 订阅详情
	public final static int TYPE_SUBSCRIBE_DETAIL = 8;
	// 启动封面
	public final static int TYPE_COVER = 9;
	// 通用提交结果
	public final static int TYPE_COMMON_SUBMIT_RESULT = 11;
	public final static int TYPE_MEETING_LIST = 12;
	public final static int TYPE_SEARCH = 13;
	/**
	 * TYPE_* values are not declared in numeric order (18 sits here, while 10 and 14 to 17
	 * follow), and they only need to stay distinct from each other so that different result types
	 * are not merged.
	 */
	public final static int TYPE_GET_SYNC_DATA = 18;
	// 用户登录
	public final static int TYPE_USER_LOGIN = 10;
	// 发现页
	public final static int TYPE_DISCOVER = 14;
	public final static int TYPE_NEW_COVER = 15;
	// 获取我的订阅列表
	public final static int TYPE_MY_SUBSCRIBE_LIST = 16;
	// 获取我的收藏列表
	public final static int TYPE_MY_COLLECT_LIST = 17;
	// 会议详情
	public final static int TYPE_MEETING_DETAIL = 19;
	
	public final static int TYPE_GET_NEWS_PICTURES = 20;
	
	/**
	 * Maps an operation id to the result type its response is handled as. Example: FUNID_RANKING
	 * (2) shares the TYPE_NEWS_LIST (1) branch with id 1, FUNID_MEETING_DETAIL (26) gives
	 * TYPE_MEETING_DETAIL (19), and FUNID_SUPPORT (5) or FUNID_BOOK_SUBSCRIBE (12) have no case
	 * and give TYPE_NULL (0).
	 */
	public static int MatchType(int funId)
	{
		// Starts as TYPE_NULL so the default branch can simply break and still return a defined
		// value.
		int type = TYPE_NULL;
		switch (funId)
		{
			case FUNID_FUCK_GOODS:
			case FUNID_RANKING:
				type = TYPE_NEWS_LIST;
				break;
			case FUNID_SUBJECT_LIST:
				type = TYPE_SUBJECT_LIST;
				break;
			case FUNID_NEWS_DETAIL:
				type = TYPE_NEWS_DETAIL;
				break;
			case FUNID_SUBJECT_DETAIL:
				type = TYPE_SUBJECT_DETAIL;
				break;
			case FUNID_SUBSCRIBE_CATEGORY:
				type = TYPE_SUBSCRIBE_CATEGORY;
				break;
			case FUNID_SUBSCRIBE_CATEGORY_LIST:
				type = TYPE_SUBSCRIBE_CATEGORY_LIST;
				break;
			case FUNID_MY_SUBSCRIBE_REFRESH:
				type = TYPE_MY_SUBSCRIBE_REFRESH;
				break;
			case FUNID_SUBSCRIBE_DETAIL:
				type = TYPE_SUBSCRIBE_DETAIL;
				break;
			case FUNID_START:
				type = TYPE_COVER;
				break;
			case FUNID_USER_LOGIN:
				type = TYPE_USER_LOGIN;
				break;
			// The submit-style operations (user info change, sign-up, add subscribe, add collect,
			// comment report and the three card operations) all map to TYPE_COMMON_SUBMIT_RESULT,
			// so their responses share one handling path.
			case FUNID_MOD_USER_INFO:
				type = TYPE_COMMON_SUBMIT_RESULT;
				break;
			case FUNID_MEETING_LIST:
				type = TYPE_MEETING_LIST;
				break;
			case FUNID_MEETING_SING_UP:
				type = TYPE_COMMON_SUBMIT_RESULT;
				break;
			case FUNID_SEARCH:
				type = TYPE_SEARCH;
				break;
			case FUNID_MEETING_DETAIL:
				type = TYPE_MEETING_DETAIL;
				break;
			case FUNID_DISCOVER:
				type = TYPE_DISCOVER;
				break;
			case FUNID_NEW_COVER:
				type = TYPE_NEW_COVER;
				break;
			case FUNID_MY_SUBSCRIBE_LIST:
				type = TYPE_MY_SUBSCRIBE_LIST;
				break;
			case FUNID_ADD_SUBSCRIBE:
				type = TYPE_COMMON_SUBMIT_RESULT;
				break;
			case FUNID_ADD_COLLECT:
				type = TYPE_COMMON_SUBMIT_RESULT;
				break;
			case FUNID_MY_COLLECT_LIST:
				type = TYPE_MY_COLLECT_LIST;
				break;
			case FUNID_GET_SYNC_DATA:
				type = TYPE_GET_SYNC_DATA;
				break;
			case FUNID_GET_NEWS_PICTURES:
				type = TYPE_GET_NEWS_PICTURES;
				break;
			case FUNID_COMMENT_REPORT:
				type = TYPE_COMMON_SUBMIT_RESULT;
				break;
			case FUNID_CARD_COLLECT:
				type = TYPE_COMMON_SUBMIT_RESULT;
				break;
			case FUNID_CANCEL_CARD_COLLECT:
				type = TYPE_COMMON_SUBMIT_RESULT;
				break;
			case FUNID_QUERY_CARD_IF_COLLECT:
				type = TYPE_COMMON_SUBMIT_RESULT;
				break;
			default:
				break;
		}

		return type;
	}

	/**
	 * FUNID_* values are the operation ids passed to DsRequest and switched on in MatchType. Case
	 * labels need them to be compile-time constants, and two equal values used as cases would not
	 * compile as duplicate labels.
	 */
	public final static int FUNID_FUCK_GOODS = 1;
	public final static int FUNID_RANKING = 2;
	public final static int FUNID_SUBJECT_LIST = 3;
	public final static int FUNID_NEWS_DETAIL = 4;
	public final static int FUNID_SUPPORT = 5;
	public final static int FUNID_SUBJECT_DETAIL = 6;
	public final static int FUNID_MY_SUBSCRIBE_REFRESH = 7;
	public final static int FUNID_SUBSCRIBE_CATEGORY = 8;
	public final static int FUNID_SUBSCRIBE_CATEGORY_LIST = 9;
	public final static int FUNID_SUBSCRIBE_DETAIL = 10;
	public final static int FUNID_START = 11;
	public final static int FUNID_BOOK_SUBSCRIBE = 12;
	public final static int FUNID_USER_LOGIN = 13;
	public final static int FUNID_MOD_USER_INFO = 14;
	public final static int FUNID_MEETING_LIST = 15;
	public final static int FUNID_MEETING_SING_UP = 16;
	/**
	 * The ids are not in numeric order: 18 comes before 26, which comes before 19 onward, and no
	 * constant here uses 17.
	 */
	public final static int FUNID_SEARCH = 18;
	public final static int FUNID_MEETING_DETAIL = 26;
	public final static int FUNID_DISCOVER = 19;
	public final static int FUNID_NEW_COVER = 20;
	public final static int FUNID_ADD_SUBSCRIBE = 21;
	public final static int FUNID_MY_SUBSCRIBE_LIST = 22;
	public final static int FUNID_ADD_COLLECT = 23;
	public final static int FUNID_MY_COLLECT_LIST = 24;
	public final static int FUNID_GET_SYNC_DATA = 25;
	public final static int FUNID_GET_NEWS_PICTURES = 27;
	public final static int FUNID_COMMENT_REPORT = 28;
	public final static int FUNID_CARD_COLLECT = 29;
	public final static int FUNID_CANCEL_CARD_COLLECT = 30;
	public final static int FUNID_QUERY_CARD_IF_COLLECT = 31;

	/**
	 * Holds key strings grouped for the login call. Because they are compile-time constants, they
	 * can be read as UserLogin.CODE_NAME without an outer instance, even though the nested class
	 * is not static.
	 */
	public class UserLogin
	{
		public static final String	CODE_OPENUID	= "openuid";
		public static final String	CODE_NAME		= "name";
		public static final String	CODE_CITY		= "city";
		public static final String	CODE_GENDER		= "gender";
		public static final String	CODE_AVATAR		= "avatar";
		public static final String	CODE_EXPIRES	= "expires";
		public static final String	CODE_PLATFORM	= "platform";
		public static final String	CODE_TOKEN		= "token";
	}

	/**
	 * Holds keys for the user-info change parameters. CODE_UID and CODE_OPENUID repeat the outer
	 * CODE_UID and CODE_OPEN_UID strings, so either reference sends the same parameter name.
	 */
	public class ModUserInfo
	{
		public static final String	CODE_UID		= "uid";
		public static final String	CODE_OPENUID	= "openuid";
		public static final String	CODE_NAME		= "name";
		public static final String	CODE_GENDER		= "gender";
		public static final String	CODE_PHONE		= "phone";
		public static final String	CODE_EMAIL		= "email";
		public static final String	CODE_BUSINESS	= "business";
		public static final String	CODE_AREA		= "area";
		public static final String	CODE_DUTIES		= "duties";
		public static final String	CODE_COMPANY	= "company";
	}
}
