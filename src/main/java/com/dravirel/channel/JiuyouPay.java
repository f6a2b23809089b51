/*
 * Starts a payment in two stages. pay first converts the price into a two-decimal amount and
 * places it, with the SDK user id, into the params' extra data. It then asks SySdk to create an
 * order. When the order callback arrives, its order number, notify URL and signature are packed
 * into SDKParams and handed to UCGameSdk's pay. The constructor registers an event receiver with
 * UCGameSdk's default instance.
 */
package com.dravirel.channel;

import android.app.Activity;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.dravirel.sdk.IPay;
import com.dravirel.sdk.PayParams;
import com.dravirel.sdk.listener.HelpListener;
import com.dravirel.sdk.log.SyLog;
import com.dravirel.sdk.utils.EncryptUtils;
import com.dravirel.sdk.verify.SyAccount;
import com.suyousdk.SySdk;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class JiuyouPay implements IPay {
    SDKEventReceiver payReceiver = new SDKEventReceiver() {
        @Subscribe(event = 7)
        private void onCreateOrderSucc(OrderInfo orderInfo) {
            if(orderInfo != null){
                String orderInfoStr = orderInfo.getOrderAmount() + "," + orderInfo.getOrderId() + "," + orderInfo.getPayWay();
            }
        }

        @Subscribe(event = 8)
        private void onPayUserExit(OrderInfo orderInfo) {
            if(orderInfo != null){
                String orderInfoStr = orderInfo.getOrderAmount() + "," + orderInfo.getOrderId() + "," + orderInfo.getPayWay();
            }
        }

    };

    public JiuyouPay(Activity activity)
    {
        // Each JiuyouPay instance registers payReceiver with the default UCGameSdk instance.
        UCGameSdk.defaultSdk().registerSDKEventReceiver(payReceiver);
    }

    private static String sign(Map<String, String> src, String key) {
        SortedMap<String, String> map = new TreeMap<String, String>(src);
        StringBuilder sb = new StringBuilder(1024);

        Set<Map.Entry<String, String>> entries = map.entrySet();
        for (Map.Entry<String, String> entry : entries) {
            if (!"sign".equals(entry.getKey()) && !"signType".equals(entry.getKey())) {
                if (entry.getValue() != null) {
                    sb.append(entry.getKey()).append("=").append(entry.getValue());
                }
            }
        }
        sb.append(key);
        String signSrc = sb.toString().replaceAll("&", "");
        SyLog.i("SDKDelegate", "jiuyou_sign computed");
        return EncryptUtils.md5(signSrc).toLowerCase();
    }
    @Override
    public boolean isSupportMethod(String method) {
      // Every method name is reported as supported.
      return true;
    }
  
    @Override
    public void pay(final Activity activity, final PayParams params)
     {
      String cpKeyword = SySdk.getInstance().getChannelKeyword();
      SyLog.i("SDKDelegate", "-----" + cpKeyword + " pay-------");
      String productName = params.getProductDesc().trim();
      double price = params.getPrice();
      // The price is divided by 100 and formatted to two decimals: 648 gives 6.48, and 600 gives
      // 6.0, which formats as 6.00. Locale.ROOT keeps the decimal separator a dot whatever the
      // device locale is.
      String demo_amount = "" + price * 1.0 / 100;
      
      final String amount = String.format(Locale.ROOT, "%.2f", Float.parseFloat(demo_amount));
      SyLog.i("SDKDelegate", "------pay money format------" + amount);

      JSONObject extra_param = new JSONObject();
      try {
          // The same amount string and the SDK user id are stored as JSON through setExtraParam,
          // so the order request carries them.
          extra_param.put("amount",amount);
          extra_param.put("accountId",SySdk.getInstance().getSDKUserID());
      } catch (JSONException e) {
          e.printStackTrace();
      }
      SyLog.e("SDKDelegate", "extra_param=" + extra_param.toString());
      params.setExtraParam(extra_param.toString());

      // The account callback is left empty; only order is acted on.
      SySdk.getInstance().order(params, new HelpListener() {
          @Override
          public void account(SyAccount account) {

          }
          @Override
          public void order(PayParams params, JSONObject ret) {
              SyLog.i("SDKDelegate", "------order success------");

              String cp_order_num = "";
              String cp_notify_url = "";
              String jiuyou_sign = "";
              // The three keys are read in order. If one is missing, the exception stops the
              // remaining reads, so that value and every later one stay empty strings.
              try {
                  cp_order_num = ret.getString("orderNum");
                  cp_notify_url = ret.getString("notify_url");
                  jiuyou_sign = ret.getString("jiuyou_sign");
              }
              catch (JSONException e) {
                  e.printStackTrace();
              }
              // The order number serves as both callbackInfo and cpOrderId, and amount is the same
              // two-decimal string placed in the extra param.
              Map<String, String> cpInfo = new HashMap<String, String>();
              cpInfo.put("callbackInfo", cp_order_num);
              cpInfo.put("notifyUrl", cp_notify_url);
              cpInfo.put("amount", amount);
              cpInfo.put("cpOrderId", cp_order_num);
              cpInfo.put("accountId", SySdk.getInstance().getSDKUserID());
              cpInfo.put("signType", "MD5");

              SDKParams orderParams = new SDKParams();
              orderParams.putAll(cpInfo);
              // sign is added after putAll and carries the jiuyou_sign value returned with the
              // order.
              orderParams.put("sign", jiuyou_sign);
              try {
                    // Exceptions thrown by the pay call are only printed.
                    UCGameSdk.defaultSdk().pay(activity, orderParams);
              } catch (Exception e) {
                  e.printStackTrace();
              }
          }
      });
    }
}
