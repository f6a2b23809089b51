/*
 * Runnable that picks the path for verifying an account. With the SDK switch on and no current
 * user that reports useThirdAccount, it goes through Help's account call with an AccountCallback;
 * otherwise it calls sdk.verifyAccount directly.
 */
package com.dravirel.sdk;

import com.dravirel.sdk.plugin.Help;
import com.dravirel.sdk.verify.SyAccount;
import com.suyousdk.SyUser;

class AccountCheckRunnable implements Runnable {

	final SDK sdk;
	final SyAccount account;

	AccountCheckRunnable(SDK sdk, SyAccount account)
	{
		this.sdk = sdk;
		this.account = account;
	}

	@Override
	public void run()
	{
		if (SDK.getInstance().isSwitch()) {
			if (SyUser.getInstance().getIUser() != null && SyUser.getInstance().getIUser().useThirdAccount()) {
				sdk.verifyAccount(account);
			} else {
				Help.getInstance().account(account, new AccountCallback(this));
			}
		} else {
			sdk.verifyAccount(account);
		}
	}

}
