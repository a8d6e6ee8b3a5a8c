package com.braveno.app.android.event;

/**
 * 通知待付款订单列表刷新
 */
public class OrderSecondRefreshEvent {
}
