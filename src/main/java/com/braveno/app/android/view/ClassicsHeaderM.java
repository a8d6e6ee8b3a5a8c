package com.braveno.app.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braveno.app.android.R;

/**
 * 下拉刷新的头部：箭头图标加提示文字，箭头图片可由 setArrowResource 替换。
 */
public class ClassicsHeaderM extends LinearLayout {
    private final ImageView mArrowView;

    public ClassicsHeaderM(Context context) {
        this(context, null);
    }

    public ClassicsHeaderM(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClassicsHeaderM(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        setPadding(0, padding, 0, padding);
        mArrowView = new ImageView(context);
        addView(mArrowView, new LayoutParams(padding * 2, padding * 2));
        TextView title = new TextView(context);
        title.setText(R.string.header_pull_down_refresh);
        title.setPadding(padding, 0, 0, 0);
        addView(title);
    }

    public void setArrowResource(int resId) {
        mArrowView.setImageResource(resId);
    }
}
