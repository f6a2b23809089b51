/*
 * Keys of third-party plugins, plus maps from plugin keys to channel class names. AnalyticsClass
 * holds one entry for each of the ten keys declared here, and ShareClass starts empty. Both maps
 * are HashMap subclasses filled in instance-initializer blocks.
 */
package com.dravirel.sdk;

import java.util.HashMap;
import java.util.Map;

public class ThirdPlugin {
	public static final String Syad = "syad";
	//第三方统计
	public static final String Toutiao = "toutiao";
	public static final String ToutiaoSub = "toutiaoSub";
	public static final String MobDna = "mobdna";
	public static final String Gdt = "gdt";
	public static final String GdtSub = "gdtSub";
	public static final String Shushu = "shushu";
	public static final String DouyinSub = "douyinSub";
	public static final String Baidu = "baidu";
	public static final String KuaishouSub = "kuaishouSub";

	/**
	 * Lookup is by plugin key, for example get("gdt") returns com.dravirel.channel.GdtAnalytics;
	 * an unknown key returns null.
	 */
	public static final Map<String, String> AnalyticsClass = new HashMap<String, String>() {
		{
			put(Toutiao, "com.dravirel.channel.ToutiaoAnalytics");
			put(ToutiaoSub, "com.dravirel.channel.Toutiao_subAnalytics");
			put(MobDna, "com.dravirel.channel.MobDnaAnalytics");
			put(Gdt, "com.dravirel.channel.GdtAnalytics");
			put(GdtSub, "com.dravirel.channel.Gdt_subAnalytics");
			put(Shushu, "com.dravirel.channel.ShushuAnalytics");
			put(DouyinSub, "com.dravirel.channel.Douyin_subAnalytics");
			put(Baidu, "com.dravirel.channel.BaiduAnalytics");
			put(KuaishouSub, "com.dravirel.channel.Kuaishou_subAnalytics");
			put(Syad, "com.dravirel.channel.SyadAnalytics");
		}
	};

	//第三方分享
	public static final Map<String, String> ShareClass = new HashMap<String, String>() {
		{

		}
	};
}
