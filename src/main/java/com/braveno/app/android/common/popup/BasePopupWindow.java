/*
 * Template for popups. A subclass supplies the content view, the view that animates, the view
 * whose click closes the popup, and the show animation. initView calls those hooks in a fixed
 * order and wraps the content in a focusable PopupWindow with a translucent backdrop.
 * showPopupWindow centres it over the decor view of the Activity behind mContext, and
 * dismissWithOutAnima closes it with no exit animation. initView must have run before showing.
 */
package com.braveno.app.android.common.popup;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;

/**
 * 弹窗基类：子类给出内容 View、做动画的 View、点击即关闭的 View 和显示动画；
 * initView 建好 PopupWindow，showPopupWindow 把它铺在当前 Activity 上并播放显示动画。
 */
public abstract class BasePopupWindow {

    /** 与 PopupWindow.OnDismissListener 相同，供各弹窗设置关闭回调 */
    public interface OnDismissListener extends PopupWindow.OnDismissListener {
    }

    /**
     * Set first in initView, so hooks such as onCreatePopupView can already inflate through
     * createPopupById.
     */
    protected Context mContext;
    private PopupWindow mPopupWindow;
    private View mPopupView;
    private View mAnimaView;
    private Animation mShowAnimation;

    /** 只保存参数的子类用；调用 initView 后才能显示 */
    public BasePopupWindow() {
    }

    /** 铺满屏幕 */
    public BasePopupWindow(Activity context) {
        // The subclass hooks run inside this constructor, before subclass field initialisers or
        // constructor bodies, so they can't rely on subclass fields.
        initView(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void initView(Context context, int width, int height) {
        mContext = context;
        // Created before the other hooks run, so initAnimaView and getClickToDismissView can look
        // views up with findViewById.
        mPopupView = onCreatePopupView();
        mPopupWindow = new PopupWindow(mPopupView, width, height);
        // The 0x88 alpha over black gives the half-transparent dim behind the content.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x88000000));
        // Focusable so the popup receives key events such as back.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mAnimaView = initAnimaView();
        mShowAnimation = initShowAnimation();
        View dismissView = getClickToDismissView();
        if (dismissView != null) {
            dismissView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissWithOutAnima();
                }
            });
            // 内容区自己吃掉点击，只有点在内容区外才关闭
            if (mAnimaView != null && mAnimaView != dismissView) {
                // In FullScreenPopup all three views are the same object, so this is skipped and a
                // tap anywhere on it closes the popup.
                mAnimaView.setClickable(true);
            }
        }
    }

    public void showPopupWindow() {
        // mContext must be an Activity or wrap one; findActivity unwraps ContextWrappers to reach
        // it.
        View anchor = findActivity(mContext).getWindow().getDecorView();
        mPopupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        // Either hook may return null; the popup then appears without animation.
        if (mAnimaView != null && mShowAnimation != null) {
            mAnimaView.startAnimation(mShowAnimation);
        }
    }

    public void dismissWithOutAnima() {
        // Does nothing before initView or when already hidden, so repeated calls are harmless.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    protected abstract Animation initShowAnimation();

    public abstract View getClickToDismissView();

    public abstract View onCreatePopupView();

    /** 播放显示动画的 View，可为 null */
    public abstract View initAnimaView();

    public View getPopupWindowView() {
        return mPopupView;
    }

    protected View createPopupById(int layoutId) {
        // With a null parent, the root's XML layout_* attributes are not applied. mContext must
        // already be set.
        return LayoutInflater.from(mContext).inflate(layoutId, null);
    }

    protected View findViewById(int id) {
        // Returns null until onCreatePopupView has returned.
        return mPopupView == null ? null : mPopupView.findViewById(id);
    }

    /** 从底部滑入 */
    protected Animation getTranslateAnimation(int duration) {
        // Y runs from 1 to 0 of the view's own height, so the view starts one full height below
        // its place and slides up.
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        animation.setDuration(duration);
        return animation;
    }

    private static Activity findActivity(Context context) {
        // Follows getBaseContext links until an Activity appears. If the chain ends at a
        // non-wrapper that isn't an Activity, the cast below throws ClassCastException.
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Activity) context;
    }
}
