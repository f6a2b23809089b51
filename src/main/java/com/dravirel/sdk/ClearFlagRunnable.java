/*
 * When run, resets the SDK's busy flag to false.
 */
package com.dravirel.sdk;

class ClearFlagRunnable implements Runnable {

	final SDK sdk;

	ClearFlagRunnable(SDK sdk)
	{
		this.sdk = sdk;
	}

	@Override
	public void run()
	{
		sdk.busy = false;
	}

}
