/*
 * A base Dialog that takes an explicit theme id and adds one helper, which resizes a named child
 * view after the content has been set.
 */
package com.dravirel.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base dialog of the SDK's screens: a Dialog with a theme and a helper that sizes a container.
 */
public class SyDialog extends Dialog {

    public SyDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Sets the width in pixels of the content view whose id has the given name.
     */
    public void setLayoutContainerWidth(int width, String idName) {
        // Needs setContentView to have run first; with no view of that id, findViewById returns
        // null and the next line throws.
        View container = findViewById(ResourceUtils.getId(getContext(), idName));
        ViewGroup.LayoutParams lp = container.getLayoutParams();
        lp.width = width;
        container.setLayoutParams(lp);
    }
}
