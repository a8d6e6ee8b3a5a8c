/*
 * Carries the target tab index; no range check is done here, so the handler must validate it.
 */
package com.braveno.app.android.event;

/**
 * 请求底部导航切换到指定的标签页
 */
public class StartsetTabEvent {
    public int tabIndex;

    public StartsetTabEvent(int tabIndex) {
        this.tabIndex = tabIndex;
    }
}
