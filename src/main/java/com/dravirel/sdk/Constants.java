/*
 * Shared string keys, fixed values and channel class names used across the SDK. They cover config
 * and params keys, plugin type names, login and order field names, analytics report keys, and the
 * request code that AuthActivity checks in onActivityResult.
 */
package com.dravirel.sdk;

public class Constants {
    public static final String SY_APPNAME="SY_APPNAME";
    //支持货币名称
    public static final String SY_CURRENCY_NAME="SY_CURRENCY_NAME";
	public static final String SY_TYPE = "sy_type";
	public static final String SY_SWITCH = "sy_switch";
	/**
	 * Boolean values kept as strings for text comparison.
	 */
	public static final String False = "false";
	public static final String True = "true";
	/**
	 * AuthActivity.onActivityResult finishes and kills the process only for this request code.
	 */
	public static final int AuthActivityRetCode = 100100100;
	//插件中Class
	public static final String CUSTOM_CLASS = "class";
	/**
	 * Fully qualified names of the channel user, pay and help classes.
	 */
	public static final String SY_USER_CLASS = "com.dravirel.channel.DravirelUser";
	public static final String SY_PAY_CLASS = "com.dravirel.channel.DravirelPay";
	public static final String HELP_CLASS = "com.dravirel.channel.Help";

	/**
	 * Log tag used by every Log call in AuthActivity and SplashActivity.
	 */
	public static final String DEBUG_LOGTAG="SDKDelegate";
	//从游戏数据回调数据类型
	public static final String onSaveInstanceState = "onSaveInstanceState";
	public static final String onRestoreInstanceState = "onRestoreInstanceState";

	//auth
	public static final String DebugMainActivity="DebugMainActivity";

	/**
	 * Key for the channel keyword; a keyword value picks, for example, AuthActivity's asset name
	 * "<keyword>_splash.jpg".
	 */
	public static final String CHANNEL_KEYWORD = "channel_keyword";
	public static final String YYB_KEYWORD="yyb";// 腾讯应用宝
	public static final String PACKAGE_ID = "package_id";

	/**
	 * 插件的类型定义
	 */
	
	public static final String PLUGIN_TYPE_USER = "user";
	public static final String PLUGIN_TYPE_PAY = "pay";
	public static final String PLUGIN_TYPE_ANALYTICS = "analytics";
	public static final String PLUGIN_TYPE_PUSH = "push";
	public static final String PLUGIN_TYPE_SHARE = "share";
	public static final String PLUGIN_TYPE_HELP = "help";
	public static final String PLUGIN_TYPE_DOWNLOAD = "download";
	public static final String ORIENTATION_NAME = "orientation_name";//定义屏幕方向对应的字符串值
	public static final String ORIENTATION_LANDSCAPE = "landscape";//横屏
	public static final String ORIENTATION_PORTRAIT = "portrait";//竖屏
	public static final String SUPPORT_EXIT="exit";
	public static final String LOGIN_SDKUID = "sdkuid";//第三方的用户ID
	public static final String LOGIN_TOKEN = "token";//第三方token
	/**
	 * AuthActivity sends the channel keyword under this key when it fetches privacy data.
	 */
	public static final String LOGIN_CPID = "cpId";
	/**
	 * Same string as CUSTOM_NOTIFY_URL, so the two keys are interchangeable in any map.
	 */
	public static final String ORDER_NOTIFYURL_KEY="notify_url";
	public static final String ORDER_NUM_KEY="orderNum";//订单号
	//订单支付回调
	public static final String CallBackContentKey = "CallBackContent";
	public static final String ExtraData_Rdid = "rdid";
	public static final String CustomDataKey= "CustomData";

	/**
	 * Key for the list of analytics plugins; ThirdPlugin.AnalyticsClass maps each plugin key to
	 * its class name.
	 */
	public static final String ANALYTIC_LIST = "analytic_list";
	public static final String CUSTOM_NOTIFY_URL = "notify_url";
	public static final String SetToutiaoReported = "SetToutiaoReported";
	public static final String ToutiaoGetReportList = "get_toutiao_report_list";
	public static final String ToutiaoSetReported = "set_toutiao_reported";

	public static final String OPEN_GAME_CENTER = "OpenGameCenter";
	public static final String FROM_GAME_CENTER = "FromGameCenter";
	public static final String CHANNELINFO = "channelInfo";

	public static final String DebugHelpUrl="DebugHelpUrl";
}
