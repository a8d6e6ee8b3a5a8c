/*
 * Shows a progress dialog whose content is inflated from a layout each time show() runs. The
 * window is centered at 90% opacity and is not cancelled by an outside touch. The back key closes
 * it.
 */
package com.braveno.app.android.progress;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.braveno.app.android.R;

public class ProgressDialog extends Dialog {

    View customView;
    Context context;

    public interface SubmitDoing {
        public void submitDoing(String doSomething);
    }

    public ProgressDialog(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    @Override
    public void show() {
        super.show();
        // Inflation happens only inside show(), so getRootView returns null before the first show
        // and a new view after each later show.
        customView = LayoutInflater.from(this.getContext()).inflate(R.layout.view_progress, null);
        setContentView(customView);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = 0.9f;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);
        setCanceledOnTouchOutside(false);
    }

    public View getRootView() {
        return customView;
    }


    /**
     * 点击返回键dialog消失
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.dismiss();
            // After dismissing, the method returns false, which reports the back key as not
            // handled by this dialog.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

}
