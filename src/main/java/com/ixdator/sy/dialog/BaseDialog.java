/*
 * A dialog that keeps its construction context in mContext and applies the cancelable flag right
 * after construction.
 */
package com.ixdator.sy.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * Keeps the context the dialog was made with for its subclasses.
 */
public class BaseDialog extends Dialog {
    protected Context mContext;

    public BaseDialog(Context context, boolean cancelable) {
        super(context);
        this.mContext = context;
        setCancelable(cancelable);
    }
}
