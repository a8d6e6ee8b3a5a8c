/*
 * Popup whose content is either a caller-supplied view or one inflated from
 * popup_slide_from_bottom, with a translate show animation and its whole popup view as the
 * click-to-dismiss view.
 */
package com.braveno.app.android.common.popup;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;

import com.braveno.app.android.R;

/**
 * 从底部滑入的Popup
 */
public class SlideFromBottomPopup extends BasePopupWindow {
    private View myView;

    public SlideFromBottomPopup(View view){
        myView = view;
    }

    public SlideFromBottomPopup(Activity context) {
        super(context);
    }

    @Override
    protected Animation initShowAnimation() {
        return getTranslateAnimation(500);
    }

    @Override
    public View getClickToDismissView() {
        return getPopupWindowView();
    }

    @Override
    public View onCreatePopupView() {
        // A view given to the first constructor wins, but the Activity constructor leaves myView
        // null, so the layout is inflated.
        return myView == null ? createPopupById(R.layout.popup_slide_from_bottom) : myView;
    }

    @Override
    public View initAnimaView() {
        return findViewById(R.id.popup_anima);
    }
}
