package com.braveno.app.android.shadows;

import android.widget.ViewAnimator;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets the framework's own ViewAnimator code run: Robolectric's shadow of it divides by the child
 * count when an empty ViewFlipper flips (the property tab's notice flipper before any notice has
 * come), which the framework simply skips.
 */
@Implements(ViewAnimator.class)
public class ShadowViewAnimator extends ShadowViewGroup {
}
