/*
 * RecyclerView that adds an item decoration drawing a 1 px divider under every item.
 */
package com.braveno.app.android.view.powerfulrecyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * 列表项之间画一条 1px 分隔线的 RecyclerView
 */
public class PowerfulRecyclerView extends RecyclerView {

    public PowerfulRecyclerView(Context context) {
        this(context, null);
    }

    public PowerfulRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PowerfulRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Every instance gets the divider when it is constructed, in addition to any decorations
        // added later.
        addItemDecoration(new DividerDecoration(0xFFE5E5E5));
    }

    private static class DividerDecoration extends ItemDecoration {
        private final Paint paint = new Paint();

        DividerDecoration(int color) {
            paint.setColor(color);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            // Reserves one pixel below each item; the divider is drawn into that gap.
            outRect.set(0, 0, 0, 1);
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, State state) {
            // Draws beneath the items for each attached child, spanning its left to right edge
            // directly below its bottom, so the last item gets a line too.
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + 1, paint);
            }
        }
    }
}
