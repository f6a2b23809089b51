/*
 * A login-check listener. When the SY platform returns the checked account, it hands the account
 * to the SDK held by its AccountCheckRunnable, whose verifyAccount stores the user id and passes
 * the login on.
 */
package com.dravirel.sdk;

import com.dravirel.sdk.listener.HelpListener;
import com.dravirel.sdk.verify.SyAccount;

import org.json.JSONObject;

/**
 * Receives the SY platform's answer to the login check and finishes the login with it.
 */
class AccountCallback implements HelpListener {

	final AccountCheckRunnable runnable;

	AccountCallback(AccountCheckRunnable runnable)
	{
		this.runnable = runnable;
	}

	@Override
	public void account(SyAccount account)
	{
		runnable.sdk.verifyAccount(account);
	}

	@Override
	public void order(PayParams params, JSONObject ret)
	{
	}

}
