/*
 * Event carrying a fragment to open and the reqCode identifying its result when that result is
 * delivered back to the requester.
 */
package com.braveno.app.android.event;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * 请求打开一个同级页面并等待其结果
 */
public class StartBrotherEventForresult {
    public SupportFragment targetFragment;
    public int reqCode;

    public StartBrotherEventForresult(SupportFragment targetFragment, int reqCode) {
        this.targetFragment = targetFragment;
        this.reqCode = reqCode;
    }
}
