package com.braveno.app.android.utils;

import android.view.View;

import github.hellocsl.layoutmanager.gallery.GalleryLayoutManager;

/**
 * 画廊效果：居中的一项原样显示，越偏离中心越小、越透明。
 * fraction 为该项中心到画廊中心的偏离（0 居中，±1 相邻一项的位置）。
 */
public class Transformer implements GalleryLayoutManager.ItemTransformer {

    @Override
    public void transformItem(GalleryLayoutManager layoutManager, View item, float fraction) {
        item.setPivotX(item.getWidth() / 2f);
        item.setPivotY(item.getHeight() / 2f);
        float offset = Math.min(Math.abs(fraction), 1f);
        float scale = 1 - 0.2f * offset;
        item.setScaleX(scale);
        item.setScaleY(scale);
        item.setAlpha(1 - 0.5f * offset);
    }
}
