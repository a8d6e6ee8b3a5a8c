/*
 * Adds bottom padding to a content view equal to the on-screen keyboard's height, and removes it
 * when the keyboard is gone. On every global layout the listener measures the window's visible
 * frame. The single listener instance held in a field is the one enable registers and disable
 * removes, so both calls act on the same object.
 */
package com.braveno.app.android.common.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 软键盘弹出时把内容区底部垫高键盘的高度，使输入框不被挡住
 * （全屏或透明状态栏时 adjustResize 不生效）。enable 后需在页面销毁时 disable。
 */
public class KeyboardPatch {
    private final View decorView;
    private final View contentView;

    public KeyboardPatch(Activity activity, View contentView) {
        this.decorView = activity.getWindow().getDecorView();
        this.contentView = contentView;
    }

    public void enable() {
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
    }

    public void disable() {
        decorView.getViewTreeObserver().removeGlobalOnLayoutListener(onGlobalLayoutListener);
        // Clears any padding left over from a keyboard that was shown.
        setBottomPadding(0);
    }

    /**
     * Calls setPadding only when the value changes; setPadding causes another layout pass and so
     * another onGlobalLayout, which then finds nothing to change.
     */
    private void setBottomPadding(int bottom) {
        if (contentView.getPaddingBottom() != bottom) {
            contentView.setPadding(contentView.getPaddingLeft(), contentView.getPaddingTop(),
                    contentView.getPaddingRight(), bottom);
        }
    }

    private final ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect visible = new Rect();
            decorView.getWindowVisibleDisplayFrame(visible);
            // Height of the window hidden below the visible frame; with a 2000 px decor view the
            // cut-off is 400 px, so a 120 px gap gives padding 0 and an 800 px gap gives 800.
            int keyboardHeight = decorView.getHeight() - visible.bottom;
            // 导航栏等小的差值不算键盘
            setBottomPadding(keyboardHeight > decorView.getHeight() / 5 ? keyboardHeight : 0);
        }
    };
}
