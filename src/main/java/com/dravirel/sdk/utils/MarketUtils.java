/*
 * Opens the detail page for an app package in a phone app store, choosing the store and falling
 * back along a chain when it is missing. startMarket(Context, String) picks the store in this
 * order: an explicit package set by setMarketPackageName, then the first store listed for the
 * brand keyword in the extra JSON, then a store mapped from the brand keyword or the device brand,
 * and finally Baidu or Tencent if installed. jumpToMarket builds the URI from a per-store schema
 * prefix and pins the intent to the store. When startActivity throws ActivityNotFoundException, it
 * follows fallbackMarketMap, counting hops in the static retryCount. The setters must run before
 * startMarket, because the values live on the single getTools instance and the extra JSON writes
 * its entries into the static maps, where they stay for later calls.
 */
package com.dravirel.sdk.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class MarketUtils {
    /**
     * Created lazily by getTools; every setter and startMarket call works on this one shared
     * instance.
     */
    private static MarketUtils instance;
    /**
     * When non-empty, startMarket(Context, String) skips brand detection and the extra JSON
     * entirely.
     */
    private String marketPackageName; //外部指定的市场包名
    private String errMsg; //跳转应用市场错误提示
    /**
     * A JSON object keyed by brand keyword; each value is an object, or a string holding one, that
     * maps store package to schema prefix in the order the stores should be tried.
     */
    private String extraJson;
    /**
     * A client keyword such as "mi" or "jiuyou", matched exactly against brandKeywordMap, used as
     * the key into extraJson, and checked for "douyin" when the URI is built.
     */
    private String brand;

    /**
     * Fallback hops taken by the current jump.
     */
    private static int retryCount = 0;

    private String TAG = "SDKDelegate";

    // 应用详情页默认schema
    private static final String MARKET_DETAILS_PREFIX = "market://details?id=";

    // 应用市场包名
    public class PACKAGE_NAME {
        // 欧珀；
        public static final String OPPO = "com.oppo.market";
        // 微微；
        public static final String VIVO = "com.bbk.appstore";
        //华为；
        public static final String HUAWEI = "com.huawei.gamebox";
        //荣耀
        public static final String HONOR = "com.hihonor.gamecenter";
        //荣耀应用市场
        public static final String HONOR_APP_MARKET = "com.hihonor.appmarket";
        // 360手机助手；
        public static final String QIHOO = "com.qihoo.appstore";
        // 小米市场；
        public static final String XIAOMI = "com.xiaomi.gamecenter";
        // 魅族商店；
        public static final String MEIZU = "com.meizu.mstore";
        // 联想应用市场；
        public static final String LENOVO = "com.lenovo.leos.appstore";
        // 中兴应用市场；
        public static final String ZTE = "zte.com.market";
        // 卓易应用商店；
        public static final String ZHUOYI = "com.zhuoyi.market";
        // googlePlay商店；
        public static final String GOOGLE_PLAY = "com.android.vending";
        // nubia应用市场
        public static final String NUBIA = "com.nubia.neostore";
        // 美图应用市场
        public static final String MEITU = "com.android.mobile.appstore";

        // 百度手机助手；
        public static final String BAIDU_APP_SEARCH = "com.baidu.appsearch";
        // 腾讯应用宝；
        public static final String TENCENT_QQ_DOWNLOADER = "com.tencent.android.qqdownloader";
        // PP助手；
        public static final String PP_ASSISTANT = "com.pp.assistant";
        // 机锋应用市场
        public static final String GOAPK = "com.goapk.market";
        //豌豆荚
        public static final String WANDOUJIA = "com.wandoujia.phonenix2";
        //九游
        public static final String NINEGAME = "cn.ninegame.gamemanager";
        //b站
        public static final String BILIBILI = "tv.danmaku.bili";
        //ldsdk
        public static final String LDSDK = "com.ld.phonestore";

    }

    /**
     * 使用特殊schema进入应用详情页的市场：市场包名 -> schema前缀
     */
    public static HashMap<String, String> specialSchemaMap = new HashMap<String, String>() {{
        put(PACKAGE_NAME.XIAOMI, "migamecenter://details?pkgname=");
        put("com.vivo.game", "vivogame://game.vivo.com/openjump?j_type=1&t_from=Privilege_&pkgName=");
        // This prefix starts with "http", so jumpToMarket leaves the intent unpinned and any
        // handler, such as a browser, may open it.
        put("com.xiaomi.market", "https://app.mi.com/details?id=");
        put(PACKAGE_NAME.VIVO, "market://details?th_name=need_comment&id=");
    }};

    /**
     * 拉起失败,下一个尝试的市场
     */
    public static HashMap<String, String> fallbackMarketMap = new HashMap<String, String>() {{
        //小米游戏中心->小米应用商店
        put(PACKAGE_NAME.XIAOMI, "com.xiaomi.market");
        //华为游戏中心->华为应用市场
        put(PACKAGE_NAME.HUAWEI, "com.huawei.appmarket");
        //vivo应用商店->vivo游戏中心
        put(PACKAGE_NAME.VIVO, "com.vivo.game");
        //oppo->heytap（覆盖前一项）
        put(PACKAGE_NAME.OPPO, PACKAGE_NAME.OPPO);
        // The second put replaces the first, so OPPO falls back to com.heytap.market; that package
        // has no entry of its own, so the chain stops there.
        put(PACKAGE_NAME.OPPO, "com.heytap.market");
    }};


    /**
     * brand字段可能有[jiuyou-九游id,bilibili-b站id,huawei-华为,mi-小米等]
     */
    public static HashMap<String, String> brandKeywordMap = new HashMap<String, String>() {{
        //九游
        put("jiuyou", PACKAGE_NAME.NINEGAME);
        // Keys are matched with HashMap.get, so they are case-sensitive: "mi" hits and "MI"
        // misses.
        put("yyb", PACKAGE_NAME.TENCENT_QQ_DOWNLOADER);
        put("bilibili", PACKAGE_NAME.BILIBILI);
        put("huawei", PACKAGE_NAME.HUAWEI);
        put("mi", PACKAGE_NAME.XIAOMI);
        put("vivo", PACKAGE_NAME.VIVO);
        put("oppo", PACKAGE_NAME.OPPO);
        put("honor", PACKAGE_NAME.HONOR);
        put("ldsdk", PACKAGE_NAME.LDSDK);
    }};

    /**
     * Returns 0 below API 28, where getLongVersionCode is not available, and also when the package
     * is not installed and getPackageInfo throws. Because 0 is below the threshold in
     * jumpToMarket, both cases switch to the Honor game center.
     */
    private long getHonorAppMarketVersionCode(Context context) {
        // 获取不到时versionCode为0
        Long honorAppMarketVersionCode = 0L;

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // 获取指定包名的PackageInfo对象
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo("com.hihonor.appmarket", 0);
                honorAppMarketVersionCode = packageInfo.getLongVersionCode();
            }
        } catch (Exception e) {
            // 发生异常时返回0
            honorAppMarketVersionCode = 0L;
        }
        return honorAppMarketVersionCode;
    }

    /**
     * 尝试获取extra json中的第一个应用市场的包名
     */
    private String getMarketPackageFromExtraJson() {
        // Both values are needed, because brand is the key that selects one entry in the JSON.
        if (extraJson == null || brand == null) {
            return null;
        }
        try {
            Log.i("SDKDelegate", "transExtraJson brandKeyword=" + brand + "; extraJson=" + extraJson);

            // A LinkedHashMap keeps the JSON key order, and the loop below relies on that order to
            // build the fallback chain.
            LinkedHashMap<String, ?> itemBeanMap = new Gson().fromJson(extraJson, LinkedHashMap.class);

            // 获取与关键字匹配的值
            Object matchValue = itemBeanMap.get(brand);

            if (matchValue == null) {
                return null;
            }

            //如果extra json brand字段内包裹的包名,进行二次解析
            if (matchValue instanceof String) {
                // Handles a value given as a JSON string rather than a nested object. A value of
                // any other type fails the Map cast below, and the catch then returns null.
                matchValue = new Gson().fromJson((String) matchValue, LinkedHashMap.class);
            }

            String firstMarketPackage = null;
            // 遍历 JSON 对象
            Map<String, ?> brandMarket = (Map<String, ?>) matchValue;
            // Gson returns null for an empty string, so an empty nested value yields no store.
            if (brandMarket == null) {
                return null;
            }
            String previousPackage = null;
            for (Map.Entry<String, ?> entry : brandMarket.entrySet()) {
                specialSchemaMap.put(entry.getKey(), (String) entry.getValue());
                //放入第一个key值，返回包名使用；放入第i个(i>0) key-value 放到fallbackMarket中作为第i-1个key的备用
                if (previousPackage != null) {
                    fallbackMarketMap.put(previousPackage, entry.getKey());
                } else {
                    firstMarketPackage = entry.getKey();
                }
                previousPackage = entry.getKey();
            }
            return firstMarketPackage;
        } catch (Exception e) {
            Log.i("SDKDelegate", "transExtraJson Exception=" + e);
            return null;
        }
    }

    /**
     * 通过品牌获取对应的商店包名
     *
     * @param brandName
     */
    private String getMarketPackageByBrand(String brandName) {
        //手机厂商已转化为大写
        if (brandName == null||brandName.equals("")) {
            // An empty device brand returns here, before the client keyword is consulted.
            return "";
        }

        //优先考虑客户端设置的品牌关键字
        if (brand != null) {
            //temp为品牌关键字对应的市场包名
            String temp = brandKeywordMap.get(brand);
            // The keyword beats the device brand: with brand "mi" on a device whose brand is
            // "HUAWEI", this returns the Xiaomi game center.
            if (temp != null && !temp.equals("")) {
                Log.i("SDKDelegate", "branKeywordMap get marketName=" + temp);
                return temp;
            }
        }

        // Only exact matches count. For example, Build.BRAND "Redmi" becomes "REDMI" and maps to
        // the Xiaomi game center, ONEPLUS maps to the OPPO store, and SONY and GOOGLE map to
        // Google Play.
        if ("HUAWEI".equals(brandName)) {
            // 华为
            return PACKAGE_NAME.HUAWEI;
        } else if ("OPPO".equals(brandName)) {
            // 欧珀
            return PACKAGE_NAME.OPPO;
        } else if ("VIVO".equals(brandName)) {
            // vivo
            return PACKAGE_NAME.VIVO;
        } else if ("XIAOMI".equals(brandName)) {
            // 小米
            return PACKAGE_NAME.XIAOMI;
        } else if ("REDMI".equals(brandName)) {
            // 小米Redmi
            return PACKAGE_NAME.XIAOMI;
        } else if ("LENOVO".equals(brandName)) {
            // 联想
            return PACKAGE_NAME.LENOVO;
        } else if ("360".equals(brandName)) {
            // 360
            return PACKAGE_NAME.QIHOO;
        } else if ("MEIZU".equals(brandName)) {
            // 魅族
            return PACKAGE_NAME.MEIZU;
        } else if ("HONOR".equals(brandName)) {
            // 荣耀
            return PACKAGE_NAME.HONOR;
        }         else if ("XIAOLAJIAO".equals(brandName)) {
            // 小辣椒
            return PACKAGE_NAME.ZHUOYI;
        } else if ("ZTE".equals(brandName)) {
            // 中兴
            return PACKAGE_NAME.ZTE;
        } else if ("NUBIA".equals(brandName)) {
            // 努比亚
            return PACKAGE_NAME.NUBIA;
        } else if ("ONEPLUS".equals(brandName)) {
            // 1+
            return PACKAGE_NAME.OPPO;
        } else if ("MEITU".equals(brandName)) {
            // 美图
            return PACKAGE_NAME.MEITU;
        }else if ("SONY".equals(brandName)) {
            // 索尼
            return PACKAGE_NAME.GOOGLE_PLAY;
        } else if ("GOOGLE".equals(brandName)) {
            // 谷歌
            return PACKAGE_NAME.GOOGLE_PLAY;
        } else {
            // An empty result makes startMarket try the keyword remap and then probe Baidu and
            // Tencent.
            return "";
        }
    }

    /**
     * 跳转到指定应用市场的应用详情页，失败时按fallbackMarketMap尝试下一个市场
     *
     * @param context
     * @param packageName
     * @param marketPackage
     */
    private void jumpToMarket(Context context, String packageName, String marketPackage) {
        // Called again from its own catch for each fallback store, so one startMarket can run a
        // chain of up to four further jumps, each catching its own exceptions.
        try {
            String moreSchema = MARKET_DETAILS_PREFIX;
            if (specialSchemaMap.get(marketPackage) != null) {
                moreSchema = specialSchemaMap.get(marketPackage);
                Log.i("SDKDelegate", "market package name=" + marketPackage + " use special schema=" + moreSchema);
            }

            // schema中含@pkgName时包名已替换进schema，不再追加
            String urlPackageName = packageName;
            // A schema that contains "@pkgName" takes the package in place of the placeholder, so
            // nothing is appended to its end.
            if (moreSchema.contains("@pkgName")) {
                urlPackageName = "";
            }
            moreSchema = moreSchema.replace("@pkgName", packageName);

            // For the "douyin" keyword the URI is the schema alone, with only the placeholder
            // replaced.
            if (brand != null && brand.equals("douyin")) {
                urlPackageName = "";
            }

            //荣耀应用市场版本过低时改用荣耀游戏中心
            if (marketPackage.equals(PACKAGE_NAME.HONOR_APP_MARKET) && moreSchema.contains("comment")) {
                long honorAppMarketVersionCode = getHonorAppMarketVersionCode(context);
                Log.i("SDKDelegate", "honorAppMarketVersionCode=" + honorAppMarketVersionCode);
                // A version code below this threshold, or 0 when it cannot be read, reroutes the
                // jump to the Honor game center with the default prefix.
                if (honorAppMarketVersionCode < 160036301L) {
                    marketPackage = PACKAGE_NAME.HONOR;
                    moreSchema = MARKET_DETAILS_PREFIX;
                }
            }

            // 通过http方式跳转时，不指定应用商店
            Uri uri = Uri.parse(moreSchema + urlPackageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // Schemes that are not http are pinned to marketPackage. If that store is absent,
            // startActivity throws ActivityNotFoundException, which drives the fallback below.
            // Http URLs, and any URL when no market was found, are left open to any handler.
            if (!moreSchema.startsWith("http") && !TextUtils.isEmpty(marketPackage)) {
                Log.i("SDKDelegate", "market jump url=" + moreSchema + urlPackageName + "; no startsWith http, now setPackage");
                //当直接使用schema打开应用商店时，需使用包名指定应用商店
                intent.setPackage(marketPackage);
            }
            // 允许从非Activity的context启动
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Log.i("SDKDelegate", "market jump url=" + moreSchema + urlPackageName);
            // startActivity throws ActivityNotFoundException when no activity matches, which is
            // always the case for an intent pinned to a store that is not installed.
            context.startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            Log.e("SDKDelegate", "要跳转的应用市场不存在3!" + anfe);
            boolean showToast = true;
            if (marketPackage != null) {
                // retryCount allows four fallback hops per jump; startMarket sets it back to 0.
                if (retryCount < 4) {
                    retryCount += 1;
                    //若尝试的市场可以存在,则进行尝试
                    if (fallbackMarketMap.get(marketPackage) != null && !fallbackMarketMap.get(marketPackage).equals(marketPackage)) {
                        Log.i("SDKDelegate", "get try market package name=" + fallbackMarketMap.get(marketPackage));
                        jumpToMarket(context, packageName, fallbackMarketMap.get(marketPackage));
                        // The fallback's own failure shows the toast.
                        showToast = false;
                    }
                } else {
                    // Once the hops are used up, the counter is reset and this failure shows the
                    // toast.
                    retryCount = 0;
                }
            }
            // The toast appears only if setErrMsg supplied non-empty text.
            if (showToast && errMsg != null && !errMsg.equals("")) {
                Toast.makeText(context, errMsg, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // Any other failure, such as a SecurityException, is only logged: there is no fallback
            // and no toast.
            Log.e("SDKDelegate", "其他错误：" + e.getMessage());
        }
    }

    /**
     * 检查是否存在某个应用市场
     *
     * @param context
     * @param marketPackage
     * @return
     */
    private boolean isPackageInstalled(Context context, String marketPackage) {
        // Used only to probe Baidu and Tencent when no store could be chosen from the brand.
        return checkPackageInstalled(marketPackage, context);
    }

    /**
     * 根据包名判断此targetPackage的应用是否已安装
     *
     * @param targetPackage
     * @return
     */
    private boolean checkPackageInstalled(@NonNull String targetPackage, Context context) {

        // An empty name counts as not installed without asking PackageManager.
        if ("".equals(targetPackage) || targetPackage.length() <= 0) {
            return false;
        }

        PackageInfo packageInfo = null;
        try {
            // getPackageInfo throws NameNotFoundException for an uninstalled package, which leaves
            // packageInfo null, so the method returns false.
            packageInfo = context.getPackageManager().getPackageInfo(targetPackage, 0);
        } catch (PackageManager.NameNotFoundException e) {

        }
        return packageInfo != null;
    }

    /**
     * 获取设备商
     *
     * @return
     */
    private String getDeviceBrand() {
        // The raw Build.BRAND value, such as "Xiaomi"; the caller upper-cases it before matching.
        return Build.BRAND;
    }


    /**
     * 获取Tool对象
     *
     * @return
     */
    public static MarketUtils getTools() {

        // Lazy creation; configuration set through the setters stays on this instance for every
        // later call.
        if (instance == null) {
            instance = new MarketUtils();
        }

        return instance;
    }

    /**
     * 设置品牌关键字
     */
    public void setBrand(String brandKeyword) {
        // Read on every later jump for keyword mapping, the extra JSON lookup and the "douyin" URI
        // rule.
        this.brand = brandKeyword;
    }

    /**
     * 设置错误提示
     *
     * @param msg
     */
    public void setErrMsg(String msg) {
        // null or "" turns off every failure toast.
        errMsg = msg;
    }

    public void setExtraJson(String jsonString) {
        // Parsed on each startMarket(Context, String) call that has no explicit market set.
        this.extraJson = jsonString;
    }

    /**
     * 设置市场包名
     *
     * @param marketPackageName
     */
    public void setMarketPackageName(String marketPackageName) {
        // Stays in effect until it is set to null or "", and until then it overrides all automatic
        // selection.
        this.marketPackageName = marketPackageName;
    }

    /**
     * 启动本应用市场
     *
     * @param context
     */
    public void startMarket(Context context) {
        // Targets the calling app's own listing.
        startMarket(context, context.getPackageName());
    }

    /**
     * 通过某个包名启动安装市场
     *
     * @param context
     * @param packageName
     * @param marketPackageName
     */
    public void startMarket(Context context, String packageName, String marketPackageName) {
        try {
            // Resetting here gives each outer jump its own budget of four fallback hops.
            retryCount = 0;
            jumpToMarket(context, packageName, marketPackageName);
        } catch (ActivityNotFoundException anfe) {
            Log.e("SDKDelegate", "要跳转的应用市场不存在2!");
            if (errMsg != null && !errMsg.equals("")) {
                Toast.makeText(context, errMsg, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Log.e("SDKDelegate", "其他错误：" + e.getMessage());
        }
    }

    /**
     * 启动一个应用市场
     *
     * @param context
     * @return
     */
    public boolean startMarket(Context context, String packageName) {
        try {
            // Returns true without checking that the store exists; true only means that a jump was
            // attempted.
            if (marketPackageName != null && !marketPackageName.equals("")) {
                Log.e("SDKDelegate", "使用外部指定应用市场包名=" + marketPackageName + "~~");
                startMarket(context, packageName, marketPackageName);
                return true;
            }

            // 获取设备品牌
            String brandName = getDeviceBrand().toUpperCase(Locale.ROOT);

            if (TextUtils.isEmpty(brandName)) {
                Log.e("SDKDelegate", "没有读取到手机厂商~~");
                return false;
            }

            // 通过品牌获取应用市场的包名
            String marketPackageName = getMarketPackageByBrand(brandName);
            // Parsed even when the brand already gave a store, so its entries reach the static
            // maps in either case.
            String extraMarketPackageName = getMarketPackageFromExtraJson();

            //使用extra参数尝试设置的情况:extra参数可用,覆盖获取的应用市场包名
            if (extraMarketPackageName != null && !extraMarketPackageName.equals("")) {
                Log.i("SDKDelegate", "get extraJson first pkgName=" + extraMarketPackageName);
                marketPackageName = extraMarketPackageName;
            }
            Log.i("SDKDelegate", "brandName = " + brandName + "; marketPackageName=" + marketPackageName + "; setBrand=" + brand);
            // With no store yet, the four keywords below are turned into the matching upper-case
            // brand and the lookup runs again.
            if (marketPackageName == null || "".equals(marketPackageName)) {
                //使用渠道关键字尝试
                if (brand != null) {
                    if (brand.equals("huawei")) {
                        brandName = "HUAWEI";
                    } else if (brand.equals("mi")) {
                        brandName = "XIAOMI";
                    } else if (brand.equals("vivo")) {
                        brandName = "VIVO";
                    } else if (brand.equals("oppo")) {
                        brandName = "OPPO";
                    }

                    //查找匹配
                    marketPackageName = getMarketPackageByBrand(brandName);
                    Log.i("SDKDelegate", "try use channel keyword = " + brand + ";brandName = " + brandName + "; marketPackageName=" + marketPackageName);
                }
            }

            // Baidu is tried before Tencent, and only an installed one is used.
            if (marketPackageName == null || "".equals(marketPackageName)) {
                // 判断应用市场是否存在
                if (isPackageInstalled(context, PACKAGE_NAME.BAIDU_APP_SEARCH)) {
                    // 百度
                    startMarket(context, packageName, PACKAGE_NAME.BAIDU_APP_SEARCH);
                    return true;
                } else if (isPackageInstalled(context, PACKAGE_NAME.TENCENT_QQ_DOWNLOADER)) {
                    // 腾讯
                    startMarket(context, packageName, PACKAGE_NAME.TENCENT_QQ_DOWNLOADER);
                    return true;
                }
            }
            // 跳转安装
            startMarket(context, packageName, marketPackageName);
            return true;
        } catch (ActivityNotFoundException anfe) {
            Log.e("SDKDelegate", "要跳转的应用市场不存在1!");
            if (errMsg != null && !errMsg.equals("")) {
                Toast.makeText(context, errMsg, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Log.e("SDKDelegate", "其他错误：" + e.getMessage());
        }
        // Reached when the device brand is empty or when an exception ends up in these catches.
        return false;
    }
}
