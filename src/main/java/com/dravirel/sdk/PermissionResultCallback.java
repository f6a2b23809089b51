/*
 * A permission-request listener for the launch screen. The granted and the rejected outcome both
 * start the main activity, so refusing a permission never blocks entry into the game.
 */
package com.dravirel.sdk;

import com.seltezo.permission.listener.authListener;
import com.seltezo.permission.runtime.PermissionRequest;

/**
 * Enters the game once the launch permissions were asked, granted or not.
 */
class PermissionResultCallback implements authListener {

	final AuthActivity activity;

	PermissionResultCallback(AuthActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void success()
	{
		activity.StartMainActivity();
	}

	@Override
	public void reject(PermissionRequest request)
	{
		activity.StartMainActivity();
	}

}
