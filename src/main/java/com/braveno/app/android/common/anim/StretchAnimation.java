/*
 * Animates a view's layout height with a ValueAnimator. Each call reads the current height, or the
 * running animator's value, and picks the opposite end. It then rewrites LayoutParams.height on
 * every frame. The single animator field is shared between calls so a new toggle can take over
 * from one in flight.
 */
package com.braveno.app.android.common.anim;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

/**
 * 高度伸缩动画：每次 startAnimation 把 View 的高度在 minSize 与 maxSize 之间切换
 * （当前较矮就拉到 maxSize，否则缩到 minSize）。
 */
public class StretchAnimation {
    private final int maxSize;
    private final int minSize;
    private final long duration;
    private final Interpolator interpolator;
    private ValueAnimator animator;

    public StretchAnimation(int maxSize, int minSize, long duration, Interpolator interpolator) {
        this.maxSize = maxSize;
        this.minSize = minSize;
        this.duration = duration;
        this.interpolator = interpolator;
    }

    public void startAnimation(final View view) {
        int from = view.getHeight();
        // Taking the in-flight value and cancelling lets a second tap reverse smoothly. It also
        // stops two animators from writing the height at once.
        if (animator != null && animator.isRunning()) {
            from = (Integer) animator.getAnimatedValue();
            animator.cancel();
        }
        // Compared with the integer midpoint. With min 100 and max 400 the midpoint is 250, so a
        // height of 120 goes to 400 and 300 goes to 100.
        int to = from < (maxSize + minSize) / 2 ? maxSize : minSize;
        animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(duration);
        animator.setInterpolator(interpolator);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The view must already have LayoutParams, that is, sit in a layout.
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.height = (Integer) animation.getAnimatedValue();
                view.setLayoutParams(params);
            }
        });
        animator.start();
    }
}
