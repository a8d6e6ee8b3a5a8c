/*
 * Six-digit numeric password field that skips the normal EditText drawing and paints a row of six
 * boxes with one dot per typed digit. A length filter limits input to six digits and the cursor is
 * pinned to the end. Each time the text reaches six characters, onTextChanged compares it with the
 * password given to setComparePassword and calls the listener.
 */
package com.braveno.app.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;

/**
 * 6 位数字支付密码输入框：画 6 个格子，已输入的位显示圆点。
 * 输满 6 位时：没有要比较的密码则回调 onComplete，与比较密码相同回调 onEqual，不同回调 onDifference。
 */
public class PayPsdInputView extends AppCompatEditText {
    /**
     * Number of boxes and maximum input length; onDraw, the length filter and the completion check
     * all use it.
     */
    private static final int MAX_COUNT = 6;

    public interface onPasswordListener {
        /** 与比较密码不同 */
        void onDifference();

        /** 与比较密码相同 */
        void onEqual(String psd);

        /** 输满且没有比较密码 */
        void onComplete(String psd);
    }

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private String mComparePassword;
    private onPasswordListener mListener;

    public PayPsdInputView(Context context) {
        super(context);
        init();
    }

    public PayPsdInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        borderPaint.setStyle(Paint.Style.STROKE);
        // Stroke width of one density-independent pixel, for example 3 px at density 3.
        borderPaint.setStrokeWidth(density);
        borderPaint.setColor(Color.parseColor("#D0D0D0"));
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setColor(Color.BLACK);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_COUNT)});
        // With no cursor and no long-press menu, editing only happens by typing or deleting at the
        // end.
        setCursorVisible(false);
        setLongClickable(false);
        setBackgroundColor(Color.TRANSPARENT);
    }

    public void setComparePassword(String comparePassword, onPasswordListener listener) {
        mComparePassword = comparePassword;
        mListener = listener;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        invalidate();
        // Nothing is reported until a listener is set, and then only when the length equals six.
        // The check runs again each time the text returns to six after a deletion.
        if (mListener == null || text.length() != MAX_COUNT) {
            return;
        }
        String psd = text.toString();
        // A null or empty compare password skips the comparison and calls onComplete.
        if (TextUtils.isEmpty(mComparePassword)) {
            mListener.onComplete(psd);
        } else if (mComparePassword.equals(psd)) {
            mListener.onEqual(psd);
        } else {
            mListener.onDifference();
        }
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // 光标固定在末尾
        if (getText() != null && (selStart != getText().length() || selEnd != getText().length())) {
            setSelection(getText().length());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is not called, so the typed characters themselves are never painted.
        // Drawing is inset by half the stroke so the border is not clipped at the view edges. For
        // example, a 3 px stroke on a 603 px wide view leaves a width of 600 px and cells of 100
        // px.
        float half = borderPaint.getStrokeWidth() / 2;
        float width = getWidth() - 2 * half;
        float height = getHeight() - 2 * half;
        float cell = width / MAX_COUNT;
        rect.set(half, half, half + width, half + height);
        canvas.drawRoundRect(rect, 8, 8, borderPaint);
        // Five inner lines split the box into six cells, at cell * 1 through cell * 5.
        for (int i = 1; i < MAX_COUNT; i++) {
            canvas.drawLine(half + cell * i, half, half + cell * i, half + height, borderPaint);
        }
        int count = getText() == null ? 0 : getText().length();
        // Dot radius is an eighth of the smaller of cell width and height. Cells of 100 by 80 px
        // give 10 px dots, centred in the first count cells.
        float radius = Math.min(cell, height) / 8;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(half + cell * i + cell / 2, half + height / 2, radius, dotPaint);
        }
    }
}
