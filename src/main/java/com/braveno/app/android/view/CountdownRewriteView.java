/*
 * Countdown view subclass whose three constructors pass straight to CountdownView and which
 * changes only detach handling.
 */
package com.braveno.app.android.view;

import android.content.Context;
import android.util.AttributeSet;

import cn.iwgang.countdownview.CountdownView;

/**
 * Because the override below is empty, CountdownView's own onDetachedFromWindow never runs when
 * this view leaves the window.
 */
public class CountdownRewriteView extends CountdownView {


    public CountdownRewriteView(Context context) {
        super(context);
    }

    public CountdownRewriteView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountdownRewriteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    // 有意不调用父类实现
    @Override
    protected void onDetachedFromWindow() {
    }
}
