/*
 * Event carrying the SupportFragment to open; the constructor sets the public field, which the
 * handler reads directly.
 */
package com.braveno.app.android.event;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * 请求 MainFragment 打开一个同级页面
 */
public class StartBrotherEvent {
    public SupportFragment targetFragment;

    public StartBrotherEvent(SupportFragment targetFragment) {
        this.targetFragment = targetFragment;
    }
}
