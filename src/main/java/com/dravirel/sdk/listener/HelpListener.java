/*
 * AccountCallback implements it and acts only on the account answer; SDK.order passes a listener
 * of this type to Help.
 */
package com.dravirel.sdk.listener;

import com.dravirel.sdk.PayParams;
import com.dravirel.sdk.verify.SyAccount;

import org.json.JSONObject;

/**
 * Answers of the SY platform: the checked account, or the order it created.
 */
public interface HelpListener {
    void account(SyAccount account);

    void order(PayParams params, JSONObject ret);
}
