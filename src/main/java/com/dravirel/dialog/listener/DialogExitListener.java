/*
 * A two-way outcome; DialogPopCallback implements it for both the privacy step and the confirm
 * step.
 */
package com.dravirel.dialog.listener;

/** The user's choice in the privacy or confirm dialog. */
public interface DialogExitListener {
    void onAccept();

    void onReject();
}
