package com.braveno.app.android.event;

/**
 * 缴费完成后通知物业缴费列表刷新
 */
public class RefreshMonthPaymentEvent {
}
