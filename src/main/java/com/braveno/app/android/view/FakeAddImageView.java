/*
 * Image view that a property animator moves along a path by setting its position through
 * setMPointF.
 */
package com.braveno.app.android.view;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * 加入购物车时沿曲线飞向购物车的小图标。属性动画通过 "mPointF"（setMPointF）移动它的位置。
 */
public class FakeAddImageView extends AppCompatImageView {

    public FakeAddImageView(Context context) {
        super(context);
    }

    public FakeAddImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * An ObjectAnimator given the property name "mPointF" calls this setter with each evaluated
     * point. setX and setY adjust translation, so the point becomes the view's top-left corner in
     * parent coordinates.
     */
    public void setMPointF(PointF pointF) {
        setX(pointF.x);
        setY(pointF.y);
    }
}
