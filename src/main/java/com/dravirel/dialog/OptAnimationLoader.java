/*
 * A static wrapper over AnimationUtils.loadAnimation; the id normally comes from
 * ResourceUtils.getAnimId, and the framework throws for an id that does not exist.
 */
package com.dravirel.dialog;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * Loads a view animation from an anim resource (a {@code <set>} root gives an AnimationSet).
 */
public class OptAnimationLoader {

    public static Animation loadAnimation(Context context, int id) {
        return AnimationUtils.loadAnimation(context, id);
    }
}
