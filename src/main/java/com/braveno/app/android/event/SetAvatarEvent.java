package com.braveno.app.android.event;

/**
 * 头像已修改
 */
public class SetAvatarEvent {
}
