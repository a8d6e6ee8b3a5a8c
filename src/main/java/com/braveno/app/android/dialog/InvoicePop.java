/*
 * Bottom popup that asks whether an invoice is wanted and, if so, for its title, then passes the
 * result to an InvoiceListener. All wiring happens in the constructor. It inflates the layout,
 * hooks the switch to show or hide the title area, and hooks the submit and cancel buttons. It
 * then sizes the window to half the screen height. The submit path dismisses the window before
 * calling the listener, passing either the typed title or an empty string when the switch is off.
 */
package com.braveno.app.android.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;
import com.ta.utdid2.android.utils.StringUtils;
import com.braveno.app.android.R;
import com.braveno.app.android.common.util.ToastUtils;

import me.yokeyword.fragmentation.SupportActivity;

public class InvoicePop extends PopupWindow {

    private Context mContext;
    private View view;
    private String invoiceTitle;
    private LinearLayout invoice_linearLayout;
    private SwitchButton sb_button_2;
    private TextView submitBtn,cancelBtn;
    private EditText invoiceTitleEdit;

    public interface InvoiceListener {
        /**
         * Receives the typed title when the switch is on, or an empty string when it is off; it is
         * called only after the popup has been dismissed.
         */
        void SubmitOnClick(String invoiceTitle);
    }
    
    public InvoicePop(Context context,InvoiceListener invoiceListener) {
        this.view = LayoutInflater.from(context).inflate(R.layout.popup_invoice, null);
        this.submitBtn = (TextView) view.findViewById(R.id.submit_btn);
        this.cancelBtn = (TextView) view.findViewById(R.id.cancel_btn);
        this.sb_button_2 = (SwitchButton) view.findViewById(R.id.sb_button_2);
        this.invoice_linearLayout = (LinearLayout) view.findViewById(R.id.invoice_linearLayout);
        this.invoiceTitleEdit = (EditText) view.findViewById(R.id.invoice_title);

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                invoiceTitle = invoiceTitleEdit.getText().toString();
                // With the switch on, an empty title blocks submission with a toast asking for the
                // invoice title; the popup stays open and the listener is not called.
                if(sb_button_2.isChecked()){
                    if (StringUtils.isEmpty(invoiceTitle)) {
                        ToastUtils.showShortToast("请填写发票抬头");
                    } else {
                        dismiss();
                        invoiceListener.SubmitOnClick(invoiceTitle);
                    }
                }else {
                    dismiss();
                    invoiceListener.SubmitOnClick("");
                }
            }
        });
        sb_button_2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton,
                                         boolean b) {
                // Keeps the title area visible only while the switch is on, so what the user sees
                // matches the state that submit checks.
                if(b){
                    invoice_linearLayout.setVisibility(View.VISIBLE);
                }else {
                    invoice_linearLayout.setVisibility(View.GONE);
                }
            }
        });


        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        
        
        // 添加点击监听器
        setOutsideTouchable(true);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touches above the top edge of the main panel count as outside; e.g. with the
                // panel's top at 800 px, releasing at y = 300 dismisses while y = 900 does not.
                // Returning true consumes every event on the root view.
                int height = view.findViewById(R.id.main_invoice).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height ) {
                        dismiss();
                    }
                }
                return true;
            }
        });
        
        // 设置视图
        setContentView(this.view);
        // The context must be a SupportActivity for the cast below; the height is half the
        // display, e.g. a 1920 px tall display gives 960 px.
        DisplayMetrics dm = new DisplayMetrics();
        ((SupportActivity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        setHeight(dm.heightPixels / 2);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体可点击
        setFocusable(true);
        // 设置弹出窗体的背景（黑色半透明背景）
        setBackgroundDrawable(new ColorDrawable(0xb0000000));
        // 设置弹出窗体动画效果
        setAnimationStyle(R.style.take_photo_anim_bottom);
        
       
    }

}
