// Stand-in for codbking's date-picker dialog (jitpack only, not served): a title, the chosen date
// in the message format, one spinner per field of the DateType (years within the year limit
// around now, days within the month), and cancel/OK; OK hands the date to OnSureLisener.
package com.codbking.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.codbking.widget.bean.DateType;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DatePickDialog extends Dialog {
    /** Calendar fields from the year down; a DateType uses the first getFields() of them. */
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE};

    private final Calendar calendar = Calendar.getInstance();
    private int yearLimit = 10;
    private String title;
    private DateType type = DateType.TYPE_YMDH;
    private String messageFormat = "yyyy-MM-dd HH:mm";
    private OnChangeLisener onChangeLisener;
    private OnSureLisener onSureLisener;
    private NumberPicker[] pickers;
    private TextView message;

    public DatePickDialog(Context context) {
        super(context);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    public void setYearLimt(int yearLimit) {
        this.yearLimit = yearLimit;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(DateType type) {
        this.type = type;
    }

    public void setMessageFormat(String messageFormat) {
        this.messageFormat = messageFormat;
    }

    public void setOnChangeLisener(OnChangeLisener onChangeLisener) {
        this.onChangeLisener = onChangeLisener;
    }

    public void setOnSureLisener(OnSureLisener onSureLisener) {
        this.onSureLisener = onSureLisener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        for (int i = type.getFields(); i < FIELDS.length; i++) {
            calendar.set(FIELDS[i], calendar.getActualMinimum(FIELDS[i]));
        }
        Context c = getContext();
        LinearLayout root = new LinearLayout(c);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        TextView titleView = new TextView(c);
        titleView.setText(title);
        titleView.setTextSize(17);
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(0, dp(12), 0, dp(4));
        root.addView(titleView);
        message = new TextView(c);
        message.setGravity(Gravity.CENTER);
        root.addView(message);

        LinearLayout row = new LinearLayout(c);
        row.setGravity(Gravity.CENTER);
        pickers = new NumberPicker[type.getFields()];
        int thisYear = calendar.get(Calendar.YEAR);
        for (int i = 0; i < pickers.length; i++) {
            NumberPicker p = new NumberPicker(c);
            p.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            p.setWrapSelectorWheel(i > 0);
            if (i == 0) {
                p.setMinValue(thisYear - yearLimit);
                p.setMaxValue(thisYear + yearLimit);
            }
            pickers[i] = p;
            row.addView(p, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            p.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    onPicked();
                }
            });
        }
        root.addView(row);

        LinearLayout buttons = new LinearLayout(c);
        Button cancel = new Button(c);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Button ok = new Button(c);
        ok.setText("确定");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onSureLisener != null) {
                    onSureLisener.onSure(calendar.getTime());
                }
            }
        });
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(ok, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        setContentView(root);
        showDate();
    }

    /** Reads the spinners into the calendar (day kept within the month), then shows it again. */
    private void onPicked() {
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        for (int i = 0; i < pickers.length; i++) {
            if (FIELDS[i] != Calendar.DAY_OF_MONTH) {
                calendar.set(FIELDS[i], pickers[i].getValue() - (FIELDS[i] == Calendar.MONTH ? 1 : 0));
            }
        }
        if (pickers.length > 2) {
            calendar.set(Calendar.DAY_OF_MONTH, Math.min(pickers[2].getValue(), calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
        }
        showDate();
        if (onChangeLisener != null) {
            onChangeLisener.onChanged(calendar.getTime());
        }
    }

    private void showDate() {
        for (int i = 0; i < pickers.length; i++) {
            int field = FIELDS[i];
            if (i > 0) {
                pickers[i].setMinValue(field == Calendar.MONTH || field == Calendar.DAY_OF_MONTH ? 1 : 0);
                pickers[i].setMaxValue(field == Calendar.DAY_OF_MONTH ? calendar.getActualMaximum(field)
                        : field == Calendar.MONTH ? 12 : calendar.getActualMaximum(field));
            }
            pickers[i].setValue(calendar.get(field) + (field == Calendar.MONTH ? 1 : 0));
        }
        message.setText(new SimpleDateFormat(messageFormat, Locale.getDefault()).format(calendar.getTime()));
    }

    private int dp(int v) {
        return (int) (v * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }
}
