/*
 * An ImageView that derives one side from the other during measurement, using a ratio read from
 * attribute index 0 of RectangleImageView or set later. Exactly one dimension must arrive as
 * EXACTLY; any other combination throws.
 */
package com.braveno.app.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.braveno.app.android.R;

/**
 * 矩形图片
 * 使用 setRatio 设定高宽比（高 = 宽 * ratio），由已确定的一边算出另一边
 */
public class RectangleImageView extends ImageView
{
    private float ratio;

    public RectangleImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RectangleImageView);
        // If the attribute is missing, the default of 0 makes every onMeasure call throw until
        // setRatio supplies a nonzero value.
        ratio = array.getFloat(0, 0);

    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if(widthMode == MeasureSpec.EXACTLY && heightMode != MeasureSpec.EXACTLY && ratio != 0)
        {
            // Rounds to the nearest pixel: width 300 and ratio 0.6 give (int)(180 + 0.5) = 180.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int)(width * ratio + 0.5f), MeasureSpec.EXACTLY);
        }
        else if(widthMode != MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY & ratio != 0)
        {
            // Height 200 and ratio 0.75 give (int)(266.67 + 0.5) = 267.
            widthMeasureSpec = MeasureSpec.makeMeasureSpec((int)(height / ratio + 0.5f), MeasureSpec.EXACTLY);
        }
        else
        {
            // Reached when both sides are exact, neither is exact, or the ratio is 0. For example,
            // wrap_content on both sides fails here.
            throw new RuntimeException("无法设定宽高比");
        }

        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Does not request a new layout, so the ratio takes effect at the next measure pass.
     */
    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

}
