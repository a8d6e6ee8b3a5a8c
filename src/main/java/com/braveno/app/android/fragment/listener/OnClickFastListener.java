/*
 * Click listener base that drops repeated clicks: onClick asks isFastDoubleClick and forwards to
 * onFastClick only when no click was accepted within the last DELAY_TIME milliseconds.
 */
package com.braveno.app.android.fragment.listener;

import android.view.View;

/**
 * 带防点击穿透功能的抽象类
 */

public abstract class OnClickFastListener implements View.OnClickListener{
    private long DELAY_TIME = 900;// 快速点击的间隔时间

    /** 上次点击的时间 */
    private static long lastClickTime;

    /**
     * Sets the delay window in milliseconds and returns this for chaining.
     */
    public OnClickFastListener setDelayTime(long delayTime){
        DELAY_TIME = delayTime;
        return this;
    }

    // 是否快速点击
    private boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // With the 900 ms default, a click 300 ms after an accepted one is dropped without moving
        // lastClickTime, so the window runs from the last accepted click. Because lastClickTime is
        // static, the window is shared by every listener of this class.
        if (0 < timeD && timeD < DELAY_TIME) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    @Override
    public void onClick(View v) {
        if (isFastDoubleClick()) {
            return;
        }else {
            onFastClick(v);
        }
    }
    public abstract void onFastClick(View v);

}
