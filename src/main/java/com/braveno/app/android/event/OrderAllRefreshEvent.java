package com.braveno.app.android.event;

/**
 * 通知全部订单列表刷新
 */
public class OrderAllRefreshEvent {
}
