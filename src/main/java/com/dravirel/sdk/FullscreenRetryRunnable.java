/*
 * One step of SplashActivity's fullscreen retry chain: it re-applies fullscreen with cutout
 * fitting, then schedules the next step with tryNum + 1.
 */
package com.dravirel.sdk;

class FullscreenRetryRunnable implements Runnable {

	final SplashActivity activity;
	final int tryNum;

	FullscreenRetryRunnable(SplashActivity activity, int tryNum)
	{
		this.activity = activity;
		this.tryNum = tryNum;
	}

	@Override
	public void run()
	{
		this.activity.applyFullscreen(true);
		this.activity.delayCallFullScreen(tryNum + 1);
	}

}
