/*
 * Routes the privacy dialog's two buttons back to AuthActivity. The reject path opens a second
 * dialog instance and nests a listener, which reaches the original dialog through the captured
 * field.
 */
package com.dravirel.sdk;

import com.dravirel.dialog.SyUserDialog;
import com.dravirel.dialog.listener.DialogExitListener;

/**
 * The player's answer to the privacy dialog: accepting goes on into the game; rejecting asks once
 * more with the confirm text, where confirming ends the app and cancelling shows the privacy
 * dialog again.
 */
class DialogPopCallback implements DialogExitListener {

	final AuthActivity activity;
	final String confirm;
	final SyUserDialog dialog;

	DialogPopCallback(AuthActivity activity, String confirm, SyUserDialog dialog)
	{
		this.activity = activity;
		this.confirm = confirm;
		this.dialog = dialog;
	}

	@Override
	public void onAccept()
	{
		activity.onPrivacyAccept();
	}

	@Override
	public void onReject()
	{
		// confirm is the text of this second dialog. exitGame is called on the original privacy
		// dialog, not on this confirm one.
		SyUserDialog.getInstance(activity).onConfirm(activity, confirm, new DialogExitListener() {
			@Override
			public void onAccept() {
				dialog.exitGame(activity);
			}

			@Override
			public void onReject() {
				activity.showPrivacyDialog();
			}
		});
	}

}
