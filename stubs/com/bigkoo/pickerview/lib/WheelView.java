// Stand-in for Android-PickerView 2.x/3.x (not served): a wheel of the adapter's items. The item
// between the two lines in the middle is the current one; dragging scrolls the wheel, and on
// release it settles on the nearest item (wrapping round when cyclic).
package com.bigkoo.pickerview.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.bigkoo.pickerview.adapter.WheelAdapter;

/**
 * No listener is told of the chosen item here, and a release settles at once with no fling or
 * scroll animation, whereas the library's WheelView animates to the item and reports it to an
 * OnItemSelectedListener.
 */
public class WheelView extends View {
    private static final int VISIBLE_ITEMS = 5;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private WheelAdapter adapter;
    private boolean cyclic = true;
    private float lineSpacingMultiplier = 1.6f;
    private int currentItem;
    /** Drag distance in pixels since the current item was last settled; up is positive. */
    private float offset;
    private float lastY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Colours and text size are fixed here and the AttributeSet goes unread, whereas the
        // library's view reads them from layout attributes.
        linePaint.setColor(Color.parseColor("#D5D5D5"));
        linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        setTextSize(16);
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public void setLineSpacingMultiplier(float lineSpacingMultiplier) {
        this.lineSpacingMultiplier = lineSpacingMultiplier;
        requestLayout();
    }

    /** Text size in sp. */
    public void setTextSize(float size) {
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics()));
        requestLayout();
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        currentItem = 0;
        offset = 0;
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private float itemHeight() {
        return Math.max(textPaint.getFontSpacing(), textPaint.getTextSize()) * lineSpacingMultiplier;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (itemHeight() * VISIBLE_ITEMS) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = itemHeight();
        float centerY = getHeight() / 2f;
        canvas.drawLine(0, centerY - h / 2, getWidth(), centerY - h / 2, linePaint);
        canvas.drawLine(0, centerY + h / 2, getWidth(), centerY + h / 2, linePaint);
        int n = count();
        if (n == 0) {
            return;
        }
        int half = (int) (getHeight() / h / 2) + 1;
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (cyclic) {
                index = ((index % n) + n) % n;
            } else if (index < 0 || index >= n) {
                continue;
            }
            // Items are drawn flat and evenly spaced, where the library draws them as if on a
            // curved wheel.
            float y = centerY + i * h - offset;
            boolean centre = Math.abs(y - centerY) < h / 2;
            textPaint.setColor(centre ? Color.parseColor("#2A2A2A") : Color.parseColor("#A8A8A8"));
            canvas.drawText(String.valueOf(adapter.getItem(index)), getWidth() / 2f, y - (fm.ascent + fm.descent) / 2, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (count() == 0) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                offset += lastY - event.getY();
                lastY = event.getY();
                settle(false);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                settle(true);
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** Moves whole items of the drag offset into currentItem; on release also the remainder. */
    private void settle(boolean done) {
        float h = itemHeight();
        int n = count();
        int steps = done ? Math.round(offset / h) : (int) (offset / h);
        int target = currentItem + steps;
        if (cyclic) {
            target = ((target % n) + n) % n;
        } else {
            target = Math.max(0, Math.min(n - 1, target));
            steps = target - currentItem;
        }
        currentItem = target;
        offset = done ? 0 : offset - steps * h;
        if (!cyclic && ((target == 0 && offset < 0) || (target == n - 1 && offset > 0))) {
            offset = 0;
        }
    }
}
