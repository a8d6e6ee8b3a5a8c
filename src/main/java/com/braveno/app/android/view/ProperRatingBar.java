/*
 * Row of star text views whose colours show an integer rating; clicking the nth star sets the
 * rating to n. The star count and the starting rating come from XML attributes, which default to
 * five stars and zero.
 */
package com.braveno.app.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braveno.app.android.R;

/**
 * 一排可点的星（★），点第 n 颗即评 n 分；getRating 为 0 表示还没评分。
 */
public class ProperRatingBar extends LinearLayout implements View.OnClickListener {
    private static final int COLOR_ON = Color.parseColor("#FFB400");
    private static final int COLOR_OFF = Color.parseColor("#DDDDDD");

    /**
     * Number of leading stars shown in the on colour; zero means no rating has been given.
     */
    private int rating;

    public ProperRatingBar(Context context) {
        this(context, null);
    }

    public ProperRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ProperRatingBar);
        int total = ta.getInteger(R.styleable.ProperRatingBar_properRatingTotal, 5);
        rating = ta.getInteger(R.styleable.ProperRatingBar_properRatingDefault, 0);
        ta.recycle();
        for (int i = 0; i < total; i++) {
            TextView tick = new TextView(context);
            tick.setText("★");
            tick.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
            tick.setPadding(6, 0, 6, 0);
            // The tag holds the one-based star number that onClick turns into the rating, so
            // clicking the third star gives 3.
            tick.setTag(i + 1);
            tick.setOnClickListener(this);
            addView(tick);
        }
        updateTicks();
    }

    public int getRating() {
        return rating;
    }

    private void setRating(int rating) {
        // The rating is clamped between zero and the number of stars, so 7 on a five-star bar
        // becomes 5.
        this.rating = Math.max(0, Math.min(getChildCount(), rating));
        updateTicks();
    }

    @Override
    public void onClick(View v) {
        setRating((Integer) v.getTag());
    }

    private void updateTicks() {
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i < rating ? COLOR_ON : COLOR_OFF);
        }
    }
}
