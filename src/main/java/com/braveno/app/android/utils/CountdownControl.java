/*
 * Each call starts its own one-second CountDownTimer on the given button, so two calls in a row
 * leave two timers writing to the same button.
 */
package com.braveno.app.android.utils;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 获取验证码按钮的倒计时：60 秒内按钮不可点并显示剩余秒数，结束后恢复为“重新获取”。
 */
public class CountdownControl {
    private static final long TOTAL = 60 * 1000L;

    private CountdownControl() {
    }

    public static void changeBtnGetCode(final TextView button, final Activity activity) {
        button.setEnabled(false);
        button.setText(TOTAL / 1000 + "s");
        new CountDownTimer(TOTAL, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // When the activity is finishing, the timer is cancelled, so onFinish does not run
                // and the button stays disabled.
                if (activity.isFinishing()) {
                    cancel();
                    return;
                }
                // Rounds up: 58,400 ms left shows 59s, and any positive remainder shows at least
                // 1s, so a tick never shows 0s.
                button.setText((millisUntilFinished + 999) / 1000 + "s");
            }

            @Override
            public void onFinish() {
                button.setEnabled(true);
                button.setText("重新获取");
            }
        }.start();
    }
}
