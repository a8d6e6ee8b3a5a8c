/*
 * Event carrying a fragment and an int reqType; the one-argument constructor delegates to the
 * two-argument one with REQ_PAY.
 */
package com.braveno.app.android.event;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * 请求物业缴费页以 startForResult 打开缴费页面
 */
public class StartBrotherEventWithType {
    /** 缴费完成的请求码，PropertyPaymentFragment 收到结果后刷新列表 */
    public static final int REQ_PAY = 112;

    public SupportFragment targetFragment;
    public int reqType;

    public StartBrotherEventWithType(SupportFragment targetFragment) {
        // Delegating keeps the field assignments in one place; new StartBrotherEventWithType(f)
        // yields reqType 112.
        this(targetFragment, REQ_PAY);
    }

    public StartBrotherEventWithType(SupportFragment targetFragment, int reqType) {
        this.targetFragment = targetFragment;
        this.reqType = reqType;
    }
}
