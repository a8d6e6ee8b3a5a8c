/*
 * Builds a StretchAnimation with a fixed 300 ms duration and the platform accelerate-decelerate
 * interpolator.
 */
package com.braveno.app.android.common.anim;

import android.content.Context;
import android.view.animation.AnimationUtils;

/**
 * 创建伸缩动画
 */
public class StretchAnimationUtil {
    private static final long DURATION = 300;

    public StretchAnimation initStretchAnimation(Context context, int maxSize, int minSize) {
        // Holds no state; each call returns a new, independent animation.
        return new StretchAnimation(maxSize, minSize, DURATION,
                AnimationUtils.loadInterpolator(context, android.R.interpolator.accelerate_decelerate));
    }
}
