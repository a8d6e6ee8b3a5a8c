package com.braveno.app.android.event;

/**
 * 选择的商城已更换，商城首页刷新
 */
public class StartEventLocationMalls {
}
