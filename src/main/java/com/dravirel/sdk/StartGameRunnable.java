/*
 * Posted by SplashActivity.onCreate with a 5-second delay; when run, it opens the game activity
 * through startGameActivity.
 */
package com.dravirel.sdk;

class StartGameRunnable implements Runnable {

	final SplashActivity activity;

	StartGameRunnable(SplashActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		activity.startGameActivity();
	}

}
