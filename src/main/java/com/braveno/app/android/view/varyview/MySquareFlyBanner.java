/*
 * Gives a banner whose height always follows its width, for large square pictures. Only the
 * measure step differs from MyFlyBanner.
 */
package com.braveno.app.android.view.varyview;

import android.content.Context;
import android.util.AttributeSet;

import com.braveno.app.android.view.MyFlyBanner;

/**
 * 正方形的轮播图（高度等于宽度），如商品详情的大图
 */
public class MySquareFlyBanner extends MyFlyBanner {

    public MySquareFlyBanner(Context context) {
        super(context);
    }

    public MySquareFlyBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MySquareFlyBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passing the width spec as the height spec measures both sides under one constraint. An
        // exact width of 720 px therefore gives a height of 720 px.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
