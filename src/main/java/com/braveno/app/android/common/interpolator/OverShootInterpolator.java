/*
 * Overshooting animation curve: the output passes 1 and ends at 1, shaped by factor (2 by
 * default).
 */
package com.braveno.app.android.common.interpolator;

import android.view.animation.LinearInterpolator;

public class OverShootInterpolator extends LinearInterpolator {

    private final float factor;

    public OverShootInterpolator() {
        this.factor = 2.0F;
    }

    public OverShootInterpolator(float factor) {
        this.factor = factor;
    }

    /**
     * With factor 2 and input 0.8, x is -0.2 and 0.04*1.4+1 gives 1.056; input 0 gives 0 and input
     * 1 gives 1.
     */
    public float getInterpolation(float input) {
        float x = input - 1.0F;
        return (float)((double)(x * x * ((this.factor + 1.0F) * x + this.factor)) + 1.0D);
    }

}
