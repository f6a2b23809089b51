/*
 * The listener receives the dialog that was tapped, so it can act on that dialog.
 */
package com.dravirel.dialog.listener;

import com.dravirel.dialog.SyDialog;

/** The alert dialog's single button was tapped. */
public interface DialogAlertListener {
    void onClose(SyDialog sDialog);
}
