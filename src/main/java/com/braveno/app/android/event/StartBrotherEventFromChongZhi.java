/*
 * Event carrying the SupportFragment to open, set once in the constructor and read through the
 * public field.
 */
package com.braveno.app.android.event;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * 请求充值中心打开一个页面
 */
public class StartBrotherEventFromChongZhi {
    public SupportFragment targetFragment;

    public StartBrotherEventFromChongZhi(SupportFragment targetFragment) {
        this.targetFragment = targetFragment;
    }
}
