/*
 * Popup around a caller-supplied view, which serves at once as content, animated view and dismiss
 * target, and fades in over 300 ms.
 */
package com.braveno.app.android.common.popup;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * 全屏展示给定 View 的弹窗（如放大的二维码），淡入显示，点击空白处关闭。
 */
public class FullScreenPopup extends BasePopupWindow {
    private final View mView;

    /**
     * Only stores the view; initView must be called before showPopupWindow.
     */
    public FullScreenPopup(View view) {
        mView = view;
    }

    @Override
    protected Animation initShowAnimation() {
        Animation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(300);
        return animation;
    }

    @Override
    public View getClickToDismissView() {
        return mView;
    }

    @Override
    public View onCreatePopupView() {
        return mView;
    }

    @Override
    public View initAnimaView() {
        return mView;
    }
}
