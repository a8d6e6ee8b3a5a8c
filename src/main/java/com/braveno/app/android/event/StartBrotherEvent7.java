/*
 * Event holding the SupportFragment to open; the constructor stores it and the handler reads the
 * public field.
 */
package com.braveno.app.android.event;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * 请求打开一个同级页面
 */
public class StartBrotherEvent7 {
    public SupportFragment targetFragment;

    public StartBrotherEvent7(SupportFragment targetFragment) {
        this.targetFragment = targetFragment;
    }
}
