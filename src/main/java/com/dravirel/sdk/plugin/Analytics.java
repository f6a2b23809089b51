/*
 * Builds a map from trimmed list keys to analytics plug-ins at init, replacing whatever an earlier
 * init built. A key with no class in ThirdPlugin.AnalyticsClass is skipped, as is one whose class
 * can't be built through an Activity constructor. A duplicate key keeps the last plug-in built.
 * Callers look plug-ins up afterwards, so getAdAnalytics returns null before init or after a
 * failed creation.
 */
package com.dravirel.sdk.plugin;

import android.app.Activity;

import com.dravirel.sdk.Constants;
import com.dravirel.sdk.IAnalytics;
import com.dravirel.sdk.SDK;
import com.dravirel.sdk.ThirdPlugin;
import com.dravirel.sdk.utils.SdkUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads the analytics plug-ins named (comma-separated keys of ThirdPlugin.AnalyticsClass) in
 * the analytic_list SDK parameter.
 */
public class Analytics {
    private static Analytics instance;
    private final Map<String, IAnalytics> plugins = new HashMap<>();

    public static Analytics getInstance() {
        if (instance == null) {
            instance = new Analytics();
        }
        return instance;
    }

    public void init(Activity activity) {
        plugins.clear();
        String list = SDK.getInstance().getSDKParams().getString(Constants.ANALYTIC_LIST);
        if (list == null) {
            return;
        }
        for (String key : list.split(",")) {
            String className = ThirdPlugin.AnalyticsClass.get(key.trim());
            Object plugin = className == null ? null : SdkUtils.newPlugin(className, Activity.class, activity);
            if (plugin != null) {
                // The cast requires each listed class to implement IAnalytics.
                plugins.put(key.trim(), (IAnalytics) plugin);
            }
        }
    }

    /**
     * The ad plug-in (syad); null when it is not listed.
     */
    public IAnalytics getAdAnalytics() {
        return plugins.get(ThirdPlugin.Syad);
    }
}
