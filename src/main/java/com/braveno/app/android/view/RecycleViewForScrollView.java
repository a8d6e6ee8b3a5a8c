/*
 * A ListView that measures its full content height, so it can sit inside a scrolling parent at its
 * full height.
 */
package com.braveno.app.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class RecycleViewForScrollView extends ListView {



    public RecycleViewForScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecycleViewForScrollView(Context context) {
        super(context);
    }

    public RecycleViewForScrollView(Context context, AttributeSet attrs,
                                    int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // 不限高度，让列表在 ScrollView 中完整展开
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,MeasureSpec.AT_MOST);
        // Integer.MAX_VALUE >> 2 fits within a MeasureSpec's 30 size bits. Adding 30 stays inside
        // those bits, so it only raises the AT_MOST limit slightly and leaves the mode unchanged.
        super.onMeasure(widthMeasureSpec, expandSpec+30);
    }

}
