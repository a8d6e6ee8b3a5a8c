/*
 * Carries one boolean, finish, fixed at construction and read as a public field.
 */
package com.braveno.app.android.event;

/**
 * 选择完成，通知定位页面关闭
 */
public class StartEventFinishLocation {
    public boolean finish;

    public StartEventFinishLocation(boolean finish) {
        this.finish = finish;
    }
}
