/*
 * Event with one public field, the SupportFragment to open, filled in by its only constructor.
 */
package com.braveno.app.android.event;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * 请求打开一个同级页面
 */
public class StartBrotherEvent6 {
    public SupportFragment targetFragment;

    public StartBrotherEvent6(SupportFragment targetFragment) {
        this.targetFragment = targetFragment;
    }
}
