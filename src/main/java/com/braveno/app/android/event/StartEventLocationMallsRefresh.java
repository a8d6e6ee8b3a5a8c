package com.braveno.app.android.event;

/**
 * 选择的商城已更换，订阅者重新加载
 */
public class StartEventLocationMallsRefresh {
}
