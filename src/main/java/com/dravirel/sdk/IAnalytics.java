/*
 * The plug-in contract with three forms of a named custom call: one with an asynchronous listener,
 * one taking JSON input, and one returning a string.
 */
package com.dravirel.sdk;

import com.dravirel.sdk.listener.CustomListener;

import org.json.JSONObject;

/**
 * An analytics or ad plug-in named in analytic_list; calls are addressed by name.
 */
public interface IAnalytics {
    void customExtraData(String name, CustomListener listener);

    void customExtraData(String name, JSONObject params);

    String customExtraDataRet(String name);
}
