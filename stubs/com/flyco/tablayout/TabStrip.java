// Stand-in for FlycoTabLayout 2.x (not served): the row of text tabs behind the three tab
// layouts. Tabs share the width and the row scrolls when they do not fit; the current tab is
// shown selected and bold. A tap on another tab selects it and calls onTabSelect, a tap on the
// current one calls onTabReselect.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.OnTabSelectListener;

abstract class TabStrip extends HorizontalScrollView {
    private static final int COLOR_SELECTED = 0xFFE8433A;
    private static final int COLOR_NORMAL = 0xFF666666;

    private final LinearLayout mTabs;
    private int mCurrentTab;
    private int[][] mIcons;
    private OnTabSelectListener mListener;

    /**
     * The attrs go only to HorizontalScrollView, so no tl_ layout attribute (such as
     * tl_textSelectColor or tl_indicator_color) has any effect in this stub, unlike
     * FlycoTabLayout, whose tab layouts read them.
     */
    TabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        mTabs = new LinearLayout(context);
        addView(mTabs, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Builds one tab per title; icons holds {selected, unselected} per tab, or is null. */
    void setTabs(CharSequence[] titles, int[][] icons) {
        mIcons = icons;
        mTabs.removeAllViews();
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < titles.length; i++) {
            FrameLayout tab = new FrameLayout(getContext());
            TextView title = new TextView(getContext());
            title.setText(titles[i]);
            title.setGravity(Gravity.CENTER);
            title.setPadding(padding, 0, padding, 0);
            tab.addView(title, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTabClick(position);
                }
            });
            mTabs.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        if (mCurrentTab >= titles.length) {
            mCurrentTab = 0;
        }
        updateTabs();
    }

    void onTabClick(int position) {
        if (position == mCurrentTab) {
            if (mListener != null) {
                mListener.onTabReselect(position);
            }
            return;
        }
        setCurrentTab(position);
        if (mListener != null) {
            mListener.onTabSelect(position);
        }
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        mListener = listener;
    }

    public void setCurrentTab(int currentTab) {
        mCurrentTab = currentTab;
        updateTabs();
        View tab = mTabs.getChildAt(currentTab);
        if (tab != null) {
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
    }

    public int getCurrentTab() {
        return mCurrentTab;
    }

    /**
     * Selection shows only as the fixed colours, bold text and the selected icon; FlycoTabLayout
     * also draws an indicator for the current tab, which this stub never draws.
     */
    private void updateTabs() {
        for (int i = 0; i < mTabs.getChildCount(); i++) {
            boolean selected = i == mCurrentTab;
            TextView title = (TextView) ((ViewGroup) mTabs.getChildAt(i)).getChildAt(0);
            title.setSelected(selected);
            title.setTextColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
            title.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
            int icon = mIcons == null ? 0 : mIcons[i][selected ? 0 : 1];
            title.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
        }
    }
}
