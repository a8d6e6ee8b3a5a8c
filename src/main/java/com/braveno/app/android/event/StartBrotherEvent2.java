/*
 * Event carrying a fragment to open plus an int launch mode; the one-argument constructor leaves
 * launchMode at its default value.
 */
package com.braveno.app.android.event;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * 请求 MainTabFragment 打开一个同级页面，可带启动模式
 */
public class StartBrotherEvent2 {
    public SupportFragment targetFragment;
    /** SupportFragment 的启动模式，0 为 STANDARD */
    public int launchMode;

    /**
     * launchMode is not assigned here, so it stays 0, which the field's comment calls STANDARD.
     */
    public StartBrotherEvent2(SupportFragment targetFragment) {
        this.targetFragment = targetFragment;
    }

    public StartBrotherEvent2(SupportFragment targetFragment, int launchMode) {
        this.targetFragment = targetFragment;
        this.launchMode = launchMode;
    }
}
