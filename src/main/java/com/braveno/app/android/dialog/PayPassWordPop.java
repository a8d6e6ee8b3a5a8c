/*
 * Bottom popup that collects a payment password in a PayPsdInputView and reports back through
 * PayPassWordClick. The constructor wires the forgot-password and back links, raises the soft
 * keyboard, registers the input listener, and then sizes the window to two thirds of the screen
 * height. A completed entry reaches the caller's onInputPassWord. If the caller then calls
 * PassWordError, the request goes through the popup's handler, which empties the field for another
 * try.
 */
package com.braveno.app.android.dialog;

import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ta.utdid2.android.utils.StringUtils;
import com.braveno.app.android.R;
import com.braveno.app.android.view.PayPsdInputView;

import me.yokeyword.fragmentation.SupportActivity;

public class PayPassWordPop extends PopupWindow {
    private SupportActivity _mActivity;
    private PayPassWordClick payPassWordClick;
    private PayPsdInputView passwordInputView;
    private TextView title_back;
    private TextView forget_pay_password;
    private View view;
    // Clears the entered password, e.g. after a wrong one
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any message clears the field; the what value sent by PassWordError is not checked,
            // so every message has the same effect.
            PayPassWordPop.this.passwordInputView.setText("");
            PayPassWordPop.this.passwordInputView.clearComposingText();
        }
    };

    /**
     * Callbacks to the owner of the popup: one for the underlined forgot link, and one carrying
     * the full string from the password view.
     */
    public interface PayPassWordClick {
        void onForgetPassWord();

        void onInputPassWord(String str);
    }

    public PayPassWordPop(SupportActivity _mActivity, PayPassWordClick click) {
        this._mActivity = _mActivity;
        this.payPassWordClick = click;
        // Inflating with no parent means the layout's root size attributes are not applied; the
        // popup sets its own width and height further down.
        this.view = LayoutInflater.from(_mActivity).inflate(R.layout.dalog_pay_password, null);
        this.passwordInputView = (PayPsdInputView) this.view.findViewById(R.id.pay_password);
        this.forget_pay_password = (TextView) this.view.findViewById(R.id.forget_pay_password);
        this.title_back = (TextView) this.view.findViewById(R.id.title_back);
        // Underline the "forgot password" text
        this.forget_pay_password.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        this.forget_pay_password.getPaint().setAntiAlias(true);
        this.forget_pay_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayPassWordPop.this.payPassWordClick.onForgetPassWord();
            }
        });
        this.title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayPassWordPop.this.dismiss();
            }
        });
        // The keyboard and listener are set up before setContentView. The keyboard request itself
        // is deferred inside showSoft, so it runs after the constructor has finished.
        showSoft();
        setPasswordInputView();
        setOutsideTouchable(true);
        // Dismiss when the touch is released above the panel
        this.view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Both values are in the popup root's coordinates. For example, if main_pay starts
                // at 600 px, a release at y = 400 closes the popup, while one at y = 700 on the
                // panel does not.
                int height = PayPassWordPop.this.view.findViewById(R.id.main_pay).getTop();
                int y = (int) event.getY();
                if (event.getAction() == 1 && y < height) {
                    PayPassWordPop.this.dismiss();
                }
                // Returning true consumes every touch that reaches the root, including ones that
                // no child handles.
                return true;
            }
        });
        setContentView(this.view);
        DisplayMetrics dm = new DisplayMetrics();
        _mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Multiplication comes before the integer division, so a 1920 px display gives 1920 * 2 /
        // 3 = 1280 px, and 1921 also gives 1280.
        setHeight(dm.heightPixels * 2 / 3);
        // -1 is match_parent, so the panel spans the full screen width.
        setWidth(-1);
        // Focus lets the password view inside the popup receive keyboard input.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(-1342177280));
        setAnimationStyle(R.style.take_photo_anim_bottom);
    }

    /**
     * Clears a flag on the activity's window and gives the password field touch focus. It then
     * asks the input method manager to show the keyboard for that field 100 ms later instead of at
     * once.
     */
    private void showSoft() {
        this._mActivity.getWindow().clearFlags(131072);
        this.passwordInputView.setFocusableInTouchMode(true);
        this.passwordInputView.requestFocus();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ((InputMethodManager) PayPassWordPop.this.passwordInputView.getContext().getSystemService("input_method")).showSoftInput(PayPassWordPop.this.passwordInputView, 0);
            }
        }, 100L);
    }

    /**
     * Registers the listener with an empty compare password. The difference and equal callbacks
     * are left empty, and onComplete is the only path that hands the typed password to the caller.
     */
    private void setPasswordInputView() {
        this.passwordInputView.setComparePassword("", new PayPsdInputView.onPasswordListener() {
            @Override
            public void onDifference() {
            }

            @Override
            public void onEqual(String psd) {
            }

            @Override
            public void onComplete(String psd) {
                if (StringUtils.isEmpty("")) {
                    PayPassWordPop.this.payPassWordClick.onInputPassWord(psd);
                }
            }
        });
    }

    /**
     * Sending a message instead of editing the field directly means the clearing runs on the
     * thread whose looper the handler was created on, even when this is called from elsewhere.
     */
    public void PassWordError() {
        this.handler.sendEmptyMessage(1);
    }
}
