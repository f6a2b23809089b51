/*
 * A click callback that receives the dialog whose button was tapped.
 */
package com.dravirel.dialog.listener;

import com.dravirel.dialog.SyDialog;

/** A button of a SyDialog was tapped. */
public interface OnSyDialogClickListener {
    void onClick(SyDialog sDialog);
}
