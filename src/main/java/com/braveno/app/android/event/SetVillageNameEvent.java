package com.braveno.app.android.event;

/**
 * 当前小区已更换，订阅者重新显示小区名称
 */
public class SetVillageNameEvent {
}
