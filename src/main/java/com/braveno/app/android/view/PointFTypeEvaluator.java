/*
 * Animator evaluator that places a point on a quadratic Bezier curve from start to end, bent
 * toward a fixed control point.
 */
package com.braveno.app.android.view;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

/**
 * 二阶贝塞尔曲线估值器：从起点经控制点弯向终点
 */
public class PointFTypeEvaluator implements TypeEvaluator<PointF> {
    private final PointF control;

    public PointFTypeEvaluator(PointF control) {
        this.control = control;
    }

    @Override
    public PointF evaluate(float fraction, PointF start, PointF end) {
        // With u = 1 - fraction, fraction 0 gives start and fraction 1 gives end. Fraction 0.5
        // gives a quarter of start plus half of control plus a quarter of end. A new PointF is
        // returned on each call.
        float u = 1 - fraction;
        return new PointF(u * u * start.x + 2 * u * fraction * control.x + fraction * fraction * end.x,
                u * u * start.y + 2 * u * fraction * control.y + fraction * fraction * end.y);
    }
}
