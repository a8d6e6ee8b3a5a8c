/*
 * Bottom popup with a single share button whose clicks go to the caller's listener. Releasing a
 * touch above the main_pay panel dismisses it, and the popup spans the full width with the height
 * of its content.
 */
package com.braveno.app.android.dialog;

import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.braveno.app.android.R;

import me.yokeyword.fragmentation.SupportActivity;

public class ShareWeChatDialog extends PopupWindow {
    private View view;
    private ImageView weChat_btn;

    public ShareWeChatDialog(SupportActivity activity, View.OnClickListener itemsOnClick) {
        this.view = LayoutInflater.from(activity).inflate(R.layout.pop_share_chat, null);
        this.weChat_btn = (ImageView) this.view.findViewById(R.id.weChat_btn);
        // The popup does not close itself after a click on the share button; that is left to the
        // supplied listener.
        this.weChat_btn.setOnClickListener(itemsOnClick);
        setOutsideTouchable(true);
        // Dismiss when the touch is released above the panel
        this.view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The panel's top is looked up again on each touch event. Only a release strictly
                // above that edge closes the popup, so a release on the button row never dismisses
                // it.
                int height = ShareWeChatDialog.this.view.findViewById(R.id.main_pay).getTop();
                int y = (int) event.getY();
                if (event.getAction() == 1 && y < height) {
                    ShareWeChatDialog.this.dismiss();
                }
                // Returning true consumes every touch on the root.
                return true;
            }
        });
        setContentView(this.view);
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        setHeight(-2);
        setWidth(-1);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(-1342177280));
        setAnimationStyle(R.style.take_photo_anim_bottom);
    }
}
