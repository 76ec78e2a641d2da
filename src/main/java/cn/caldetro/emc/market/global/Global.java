/*
 * Holds the server endpoint addresses and some app-wide mutable state. Every endpoint is the base
 * address plus a path, joined when the class initialises, so changing the base moves all requests
 * together. The other static fields are shared by any code that reads or writes them, and this
 * class never resets them, so their values last for the life of the process.
 */
package cn.caldetro.emc.market.global;

import cn.caldetro.emc.market.bean.Dictionary;

import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

import java.util.ArrayList;

public class Global {

	/**
	 * This base has no trailing slash because every path below begins with its own slash.
	 */
	public static final String URL = "https://sales-monitor.api.example";
	public static final String LOGIN = Global.URL + "/site/login";
	public static final String PROJECTLIST = Global.URL + "/user/projectList";
	public static final String UPDATEPROJECT = Global.URL + "/user/updateProject";
	public static final String CHANGEPASSWORD = Global.URL + "/user/changePassword";
	public static final String ABOUTUS = Global.URL + "/public/aboutUs";
	public static final String FAQ = Global.URL + "/public/help";
	public static final String FEEDBACK = Global.URL + "/other/feedback";
	/**
	 * The endpoint here only asks about a newer version; fetching the package is done by the
	 * download service from a URL in its starting intent.
	 */
	public static final String UPDATEVERSION = Global.URL + "/other/findNewVersion";
	public static final String DATA_SOURCE = Global.URL + "/client/dataSource";

	//楼盘---------------------------------------------------
	// 楼盘基础指数
	public static final String CASE_BASE_DESC = Global.URL+"/building/generalize";
	//400电话走势
	public static final String CASE_400PHONE = Global.URL+"/building/400Tendency";
	//400电话列表
	public static final String CASE_400LIST =  Global.URL+"/building/400Phone";
	//云电话走势
	public static final String CASE_CLOUDPHONE = Global.URL+"/building/cloudTendency";
	//云电话列表
	public static final String CASE_CLUDE_LIST =  Global.URL+"/building/cloudPhone";
	//到访电话走势
	public static final String CASE_VISIT = Global.URL+"/building/visitTendency";

	//到访电话列表
	public static final String CASE_VISIT_LIST =  Global.URL+"/building/visit";

	//顾问-----------------------------------------------------
	public static final String GET_DICTIONARY_URL = Global.URL+"/other/getDataDictionary"; // 获取字典项
	public static final String GET_CONSULTANT_LIST = Global.URL + "/building/consultantList"; // 顾问列表 
	public static final String GET_CONSULTANT_DETAIL = Global.URL + "/building/consultantMsg"; // 顾问详细
	public static final String EDIT_CONSULTANT_URL = Global.URL + "/building/updateConsultantMsg"; // 顾问修改
	public static final String EDIT_AUTH_PROJECT_URL = Global.URL + "/building/consultantAuthorization";//授权楼盘管理列表
	/**
	 * This constant shares the CONCLUDE prefix with several client endpoints, but its path is
	 * under /building.
	 */
	public static final String CONCLUDE_CUSTOER_URL = Global.URL + "/building/consultantCheckClient";
	public static final String GET_RANK_LIST_URL = Global.URL + "/building/getConsultantRanking"; // 获取排名榜单

	//客户---------------------------------------------------
	// 客户基础指数
	public static final String CUSTOMER_BASE_DESC = Global.URL +"/client/generalize";
	//客户列表
	public static final String CUSTOMER_LIST = Global.URL +"/client/list";
	//客户详情
	public static final String CUSTOMER_DETAIL = Global.URL + "/client/clientMsg";
	//客户来源
	public static final String CUSTOMER_SOURCE = Global.URL + "/client/source";
	//客户走势
	public static final String CUSTOMER_TRENDENCY = Global.URL + "/client/tendency";
	//客户流向
	public static final String CONCLUDE_CLIENTFLOW_URL = Global.URL + "/client/clientFlow";
	//客户沟通记录
	public static final String CONCLUDE_COMMUNICATE_URL = Global.URL + "/client/clientCommunicate";
	//分配客户
	public static final String CONCLUDE_DISTRIBUTION_URL = Global.URL + "/client/distributionClient";
	//成交流向
	public static final String CONCLUDE_DEAL_URL = Global.URL +"/client/clientDeals";
	//服务记录-400
	public static final String CONCLUDE_CLIENTrECORD400_URL = Global.URL +"/client/clientRecord400";
	//服务记录-云通话
	public static final String CONCLUDE_CLIENTRECORDCLOUD_URL = Global.URL + "/client/clientRecordCloud";

	//交易信息--------------------------------------------------
	// 交易信息基础指数
	public static final String BARGAIN_BASE_DESC = Global.URL +"/transaction/generalize";
	// 交易信息列表
	public static final String BARGINLIST = Global.URL +"/transaction/transactionType";
	//交易信息走势
	public static final String BARGAIN_TREND = Global.URL+"/transaction/tendency";
	//交易信息资金占比
	public static final String BARGAIN_FUND = Global.URL+"/transaction/fund";
	//交易详细
	public static final String BARGINDETAIL = Global.URL +"/transaction/detail";
	//通知
	public static final String GET_NOTIFICATION_URL = Global.URL + "/user/setSwitch"; // 通知开关
	/**
	 * This is the read side of the switch setter just above; both use the /user path.
	 */
	public static final String GET_GETNOTIFICATION_URL = Global.URL + "/user/getSwitch"; // 获取通知开关
	public static final String GET_NOTIFICATION_LIST_URL = Global.URL + "/user/getNotification"; // 消息中心
	public static final String SET_NOTIFICATION_READ_URL = Global.URL + "/user/setNotificationHasRead"; // 设置消息已读
	/**
	 * Its path asks whether all notifications are read, so the reply concerns every message, not
	 * one.
	 */
	public static final String HAS_UNREAD_NOTIFICATION_URL = Global.URL + "/user/allNotificationIsRead"; // 是否全部消息已读
	//价控
	public static final String GET_PIN_CONTROL_URL = Global.URL + "/transaction/getSellControl"; //获取认购价控
	/**
	 * The path keeps its capital G; URL paths are case-sensitive in general, so the spelling must
	 * match the server exactly.
	 */
	public static final String GET_DEFAULT_CONTROL_URL = Global.URL + "/transaction/GetDefaultSellControl"; //获取默认价控
	//有户型的楼栋号
	public static final String GET_CELL_LIST_URL = Global.URL + "/transaction/getBuildingCell";

	/**
	 * A static reference to the sliding-menu host activity. It stays null until other code assigns
	 * it, and it keeps that activity reachable until it is replaced.
	 */
	public static SlidingFragmentActivity slidingMainActivity;
	
	/**
	 * This class creates the list empty and never fills it. Every caller shares the same instance,
	 * so a change made in one place is visible everywhere.
	 */
	public static ArrayList<Dictionary> mRoomStatusList = new ArrayList<Dictionary>(); // 房间状态
	//楼盘参数
	public static String flag   = "";
	/**
	 * These four parameter flags all start at 1. Being plain static ints, any value written by one
	 * screen is what the next reader sees.
	 */
	public static int    analysisFlag_Y = 1; //按月下组织架构
	public static int    periodFlag_Y = 1;   //周期下时间序号
	public static int    ratioFlg_Y = 1;     //是否进行环比
	public static int    analysisFlag_D = 1; //按日下组织架构

}
