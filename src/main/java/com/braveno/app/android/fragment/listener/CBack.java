/*
 * Callback with two outcomes, yes and no.
 */
package com.braveno.app.android.fragment.listener;

/**
 * 本地是否已上传过同样数据的回调
 */
public interface CBack {
    void yes();

    void no();
}
