/*
 * A lazily created singleton that holds one pay plug-in. init must run before pay, and pay does
 * nothing while the plug-in is null. The plug-in class name comes from SySdk's parameters under
 * Constants.PLUGIN_TYPE_PAY.
 */
package com.suyousdk;

import android.app.Activity;

import com.dravirel.sdk.Constants;
import com.dravirel.sdk.IPay;
import com.dravirel.sdk.PayParams;
import com.dravirel.sdk.utils.SdkUtils;

/**
 * Wraps the channel's pay plug-in named by the "pay" SDK parameter.
 */
public class SyPay {
    private static SyPay instance;
    private IPay pay;

    public static SyPay getInstance() {
        if (instance == null) {
            instance = new SyPay();
        }
        return instance;
    }

    public void init(Activity activity) {
        String className = SySdk.getInstance().getSDKParams().getString(Constants.PLUGIN_TYPE_PAY);
        // When no class is configured, Constants.SY_PAY_CLASS is used. The class is built through
        // SdkUtils.newPlugin with Activity.class as its parameter type and this activity as the
        // argument.
        pay = (IPay) SdkUtils.newPlugin(className != null ? className : Constants.SY_PAY_CLASS, Activity.class, activity);
    }

    public void pay(Activity activity, PayParams params) {
        if (pay != null) {
            pay.pay(activity, params);
        }
    }
}
