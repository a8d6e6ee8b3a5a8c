/*
 * Horizontal carousel built from a RecyclerView with a snap helper, with a row of dots drawn over
 * its bottom edge. A main-thread Handler posts mAutoPlay every four seconds to move to the next
 * item, wrapping back to the first. Playback runs only while the view is attached, the adapter has
 * more than one item and no finger is down. mCurrentIndex is shared by auto-play, the scroll
 * listener and the dots, and it is kept equal to an adapter position.
 */
package com.braveno.app.android.view.RecycleBanner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * 用 RecyclerView 做的轮播：横向一页一项，每 4 秒自动翻到下一项（最后一项后回到第一项），
 * 手指按住时暂停；底部圆点指示当前项。项的位置与 adapter 的位置一致。
 */
public class BannerLayout extends FrameLayout {
    private static final long INTERVAL = 4000;

    private final RecyclerView mRecyclerView;
    private final LinearLayoutManager mLayoutManager;
    private final LinearLayout mIndicatorContainer;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private RecyclerView.Adapter mAdapter;
    private int mCurrentIndex;
    /**
     * Stops mAutoPlay from being posted twice; startPlay sets it and stopPlay clears it.
     */
    private boolean mPlaying;

    public BannerLayout(Context context) {
        this(context, null);
    }

    public BannerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRecyclerView = new RecyclerView(context);
        mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Snaps each fling or drag to a whole item, so one item is completely visible once
        // scrolling stops.
        new PagerSnapHelper().attachToRecyclerView(mRecyclerView);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // When scrolling settles, after either a swipe or a smooth scroll, the fully
                // visible item becomes the current index and the dots follow it.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int position = mLayoutManager.findFirstCompletelyVisibleItemPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        mCurrentIndex = position;
                        updateIndicators();
                    }
                }
            }
        });
        addView(mRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicatorContainer = new LinearLayout(context);
        mIndicatorContainer.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams indicatorParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        indicatorParams.bottomMargin = dp(8);
        addView(mIndicatorContainer, indicatorParams);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        // Cancels any step still pending from the previous adapter before the index is reset.
        stopPlay();
        mAdapter = adapter;
        mCurrentIndex = 0;
        mRecyclerView.setAdapter(adapter);
        // Adding, inserting or removing items rebuilds the dots, and may start playback once there
        // are two or more items.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                buildIndicators();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                buildIndicators();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                buildIndicators();
            }
        });
        buildIndicators();
        startPlay();
    }

    private final Runnable mAutoPlay = new Runnable() {
        @Override
        public void run() {
            int count = mAdapter == null ? 0 : mAdapter.getItemCount();
            if (count > 1) {
                // With three items the index goes 1, 2, 0. The wrap to 0 jumps without animation
                // instead of scrolling back past every item.
                mCurrentIndex = (mCurrentIndex + 1) % count;
                if (mCurrentIndex == 0) {
                    mRecyclerView.scrollToPosition(0);
                } else {
                    mRecyclerView.smoothScrollToPosition(mCurrentIndex);
                }
                updateIndicators();
            }
            // Reposts itself, so playback continues until stopPlay removes the callback.
            mHandler.postDelayed(this, INTERVAL);
        }
    };

    private void startPlay() {
        // getWindowToken is null until the view is attached, so calls made before then do nothing
        // and onAttachedToWindow starts playback later.
        if (!mPlaying && getWindowToken() != null && mAdapter != null && mAdapter.getItemCount() > 1) {
            mPlaying = true;
            mHandler.postDelayed(mAutoPlay, INTERVAL);
        }
    }

    private void stopPlay() {
        mPlaying = false;
        mHandler.removeCallbacks(mAutoPlay);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // Pressing pauses playback and lifting or cancelling restarts it, so the next step comes a
        // full interval after release.
        if (action == MotionEvent.ACTION_DOWN) {
            stopPlay();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            startPlay();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the callback stops the Handler from running the loop after the view leaves the
        // window.
        stopPlay();
        super.onDetachedFromWindow();
    }

    private void buildIndicators() {
        mIndicatorContainer.removeAllViews();
        int count = mAdapter == null ? 0 : mAdapter.getItemCount();
        // No dots are shown for zero or one item.
        if (count <= 1) {
            return;
        }
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(6), dp(6));
            params.leftMargin = dp(3);
            params.rightMargin = dp(3);
            mIndicatorContainer.addView(dot, params);
        }
        // If the list shrank below the current index, the index goes back to the first item; index
        // 4 after shrinking to three items becomes 0.
        if (mCurrentIndex >= count) {
            mCurrentIndex = 0;
        }
        updateIndicators();
        startPlay();
    }

    private void updateIndicators() {
        for (int i = 0; i < mIndicatorContainer.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            // Each dot gets a new oval drawable: opaque white for the current item and partly
            // transparent white for the others.
            dot.setColor(i == mCurrentIndex ? Color.WHITE : 0x88FFFFFF);
            mIndicatorContainer.getChildAt(i).setBackground(dot);
        }
    }

    private int dp(float value) {
        // Converts density-independent pixels to whole pixels by truncating, so 8 dp at density
        // 2.75 gives 22.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
