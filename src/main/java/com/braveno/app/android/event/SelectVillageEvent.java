package com.braveno.app.android.event;

/**
 * 请求首页打开小区选择
 */
public class SelectVillageEvent {
}
