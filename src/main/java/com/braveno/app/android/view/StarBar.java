/*
 * Star rating view that draws each star empty, then draws a filled copy clipped to the covered
 * part, so a fractional mark shows part of a star. setStarMark clamps starMark and, when
 * integerMark is on, rounds it up. Setting an OnStarChangeListener makes the view clickable. That
 * enables touch handling, which turns the finger's x position into a mark and reports changes.
 */
package com.braveno.app.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.braveno.app.android.R;

/**
 * 星级评分条：按分数画实心星（可画半颗）。设置了 OnStarChangeListener 后可以点击/拖动打分；
 * setIntegerMark(true) 时分数向上取整为整颗星。
 */
public class StarBar extends View {

    public interface OnStarChangeListener {
        void onStarChange(float mark);
    }

    private int starCount;
    private float starSize;
    private float starDistance;
    /**
     * Current score, between 0 and starCount; 2.5 fills two stars and half of the third.
     */
    private float starMark;
    private boolean integerMark;
    private OnStarChangeListener onStarChangeListener;
    private final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path starPath = new Path();

    public StarBar(Context context) {
        this(context, null);
    }

    public StarBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StarBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.StarBar);
        starCount = ta.getInteger(R.styleable.StarBar_starBarCount, 5);
        starSize = ta.getDimension(R.styleable.StarBar_starBarSize, 16 * density);
        starDistance = ta.getDimension(R.styleable.StarBar_starBarDistance, 4 * density);
        ta.recycle();
        emptyPaint.setColor(Color.parseColor("#DDDDDD"));
        fillPaint.setColor(Color.parseColor("#FFB400"));
    }

    public void setIntegerMark(boolean integerMark) {
        this.integerMark = integerMark;
        // Re-applies the current mark so that switching rounding on takes effect at once.
        setStarMark(starMark);
    }

    /** 分数限制在 0 到星星个数之间 */
    public void setStarMark(double mark) {
        // The mark is clamped first and then rounded up if needed. On five stars, 7 becomes 5, and
        // 2.1 becomes 3 when integerMark is set.
        float value = (float) Math.max(0, Math.min(starCount, mark));
        starMark = integerMark ? (float) Math.ceil(value) : value;
        invalidate();
    }

    /** 设置监听即表示可以打分 */
    public void setOnStarChangeListener(OnStarChangeListener listener) {
        onStarChangeListener = listener;
        // onTouchEvent checks clickability, so removing the listener also turns touch scoring off.
        setClickable(listener != null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is the stars plus the gaps between them plus padding. Five 32 px stars with 8 px
        // gaps give 192 px before padding.
        int width = (int) (starCount * starSize + (starCount - 1) * starDistance) + getPaddingLeft() + getPaddingRight();
        int height = (int) starSize + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        for (int i = 0; i < starCount; i++) {
            float x = left + i * (starSize + starDistance);
            buildStar(x, top);
            canvas.drawPath(starPath, emptyPaint);
            // With starMark 2.5, stars 0 and 1 fill completely and star 2 fills its left half.
            // Star 3 gets a negative value and is skipped.
            float fill = Math.min(1f, starMark - i);
            if (fill > 0) {
                // Save and restore keep each clip limited to its own star.
                canvas.save();
                canvas.clipRect(x, top, x + starSize * fill, top + starSize);
                canvas.drawPath(starPath, fillPaint);
                canvas.restore();
            }
        }
    }

    private void buildStar(float x, float y) {
        starPath.reset();
        float cx = x + starSize / 2;
        float cy = y + starSize / 2;
        float outer = starSize / 2;
        float inner = outer * 0.4f;
        // Ten points every 36 degrees, starting straight up, alternate between the outer radius
        // and an inner radius of 0.4 of it to form a five-pointed star.
        for (int i = 0; i < 10; i++) {
            double angle = Math.PI / 5 * i - Math.PI / 2;
            float r = i % 2 == 0 ? outer : inner;
            float px = cx + (float) (r * Math.cos(angle));
            float py = cy + (float) (r * Math.sin(angle));
            if (i == 0) {
                starPath.moveTo(px, py);
            } else {
                starPath.lineTo(px, py);
            }
        }
        starPath.close();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isClickable() || !isEnabled()) {
            return super.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            // x is measured from the first star, and mark counts star pitches (star plus gap) up
            // to that point.
            float x = event.getX() - getPaddingLeft();
            float mark = x / (starSize + starDistance);
            // A finger in the gap after a star counts as that whole star; otherwise the fractional
            // pitch is rescaled to a fraction of the star. With 32 px stars and 8 px gaps the
            // pitch is 40. x = 76 gives 1.9, which is past 0.8, so the mark is 2. x = 100 gives
            // 2.5, so the mark is 2 + 0.5 * 40 / 32 = 2.625.
            if (x > 0 && mark % 1 > starSize / (starSize + starDistance)) {
                mark = (float) Math.ceil(mark);
            } else if (x > 0) {
                mark = (float) Math.floor(mark) + mark % 1 * (starSize + starDistance) / starSize;
            }
            float before = starMark;
            // The lower bound is one star in integer mode and zero otherwise; setStarMark then
            // clamps and rounds.
            setStarMark(Math.max(integerMark ? 1 : 0, mark));
            // The listener hears only real changes, not every move event.
            if (starMark != before && onStarChangeListener != null) {
                onStarChangeListener.onStarChange(starMark);
            }
            if (action == MotionEvent.ACTION_UP) {
                // performClick on release runs click handling and sends accessibility events.
                performClick();
            }
            // Consuming the down event is what keeps the move and up events coming.
            return true;
        }
        return super.onTouchEvent(event);
    }
}
