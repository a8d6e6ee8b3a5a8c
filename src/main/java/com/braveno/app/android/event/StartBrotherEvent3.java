/*
 * Event whose single payload is the SupportFragment to open, set in the constructor and exposed as
 * a public field.
 */
package com.braveno.app.android.event;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * 请求打开一个同级页面
 */
public class StartBrotherEvent3 {
    public SupportFragment targetFragment;

    public StartBrotherEvent3(SupportFragment targetFragment) {
        this.targetFragment = targetFragment;
    }
}
