// Stand-in for SmartRefreshLayout 1.0.x (not served): wraps one content view, shows a text
// header when the content is pulled down at its top and a text footer when it is pulled up at its
// end; releasing past the bar (or autoRefresh) starts a refresh or a load, which the screen ends
// with finishRefresh / finishLoadmore.
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.view.ScrollingView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * The header and footer are always the two text bars made here, and the first other child is the
 * content, so a header or footer view placed in the layout would be taken as content; the real
 * SmartRefreshLayout recognises such views and also takes part in nested scrolling, while this
 * stub works only through plain touch interception.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    private static final float DRAG_RATE = 0.5f;

    private final TextView mHeader;
    private final TextView mFooter;
    private final int mBarHeight;
    private final int mTouchSlop;

    private boolean mEnableRefresh = true;
    private boolean mEnableLoadmore = true;
    private boolean mRefreshing;
    private boolean mLoading;
    private OnRefreshListener mRefreshListener;
    private OnLoadmoreListener mLoadmoreListener;

    private int mOffset;
    private float mDownY;
    private int mDragDirection;
    private ValueAnimator mAnimator;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mBarHeight = (int) (60 * getResources().getDisplayMetrics().density);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeader = bar(context, "下拉刷新");
        mFooter = bar(context, "上拉加载更多");
    }

    private TextView bar(Context context, String text) {
        TextView bar = new TextView(context);
        bar.setGravity(Gravity.CENTER);
        bar.setText(text);
        addView(bar);
        return bar;
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mHeader && child != mFooter) {
                return child;
            }
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View content = content();
        int width = getSuggestedMinimumWidth();
        int height = getSuggestedMinimumHeight();
        if (content != null) {
            measureChild(content, widthMeasureSpec, heightMeasureSpec);
            width = Math.max(width, content.getMeasuredWidth() + getPaddingLeft() + getPaddingRight());
            height = Math.max(height, content.getMeasuredHeight() + getPaddingTop() + getPaddingBottom());
        }
        width = resolveSize(width, widthMeasureSpec);
        height = resolveSize(height, heightMeasureSpec);
        setMeasuredDimension(width, height);
        if (content != null) {
            content.measure(MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
        }
        int barWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int barHeight = MeasureSpec.makeMeasureSpec(mBarHeight, MeasureSpec.EXACTLY);
        mHeader.measure(barWidth, barHeight);
        mFooter.measure(barWidth, barHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        View content = content();
        if (content != null) {
            content.layout(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + content.getMeasuredWidth(), getPaddingTop() + content.getMeasuredHeight());
        }
        // The bars sit just outside the edges; moving everything by the offset brings one in.
        mHeader.layout(0, -mBarHeight, width, 0);
        mFooter.layout(0, height, width, height + mBarHeight);
    }

    private void setOffset(int offset) {
        mOffset = offset;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationY(offset);
        }
        if (!mRefreshing && offset > 0) {
            mHeader.setText(offset >= mBarHeight ? "释放立即刷新" : "下拉刷新");
        }
        if (!mLoading && offset < 0) {
            mFooter.setText(-offset >= mBarHeight ? "释放立即加载" : "上拉加载更多");
        }
    }

    private void animateTo(int offset) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofInt(mOffset, offset).setDuration(250);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Integer) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }

    /** Whether the scrolling view inside the content can still scroll that way (-1 up, 1 down). */
    private boolean canContentScroll(int direction) {
        View content = content();
        if (content == null) {
            return false;
        }
        View target = findScrollable(content);
        return (target != null ? target : content).canScrollVertically(direction);
    }

    private static View findScrollable(View view) {
        if (view instanceof ScrollingView || view instanceof AbsListView || view instanceof ScrollView || view instanceof WebView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = group.getChildAt(i).getVisibility() == VISIBLE ? findScrollable(group.getChildAt(i)) : null;
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            mDragDirection = 0;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            detectDrag(ev);
        }
        return mDragDirection != 0;
    }

    /** Starts a pull once the finger has moved past the slop towards an edge the content is at. */
    private void detectDrag(MotionEvent ev) {
        float dy = ev.getY() - mDownY;
        if (mDragDirection != 0 || mRefreshing || mLoading) {
            return;
        }
        if (dy > mTouchSlop && mEnableRefresh && !canContentScroll(-1)) {
            mDragDirection = 1;
        } else if (dy < -mTouchSlop && mEnableLoadmore && !canContentScroll(1)) {
            mDragDirection = -1;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragDirection = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                detectDrag(ev);
                if (mDragDirection != 0) {
                    // The pull grows linearly at half the finger's travel with no upper limit,
                    // unlike SmartRefreshLayout, which damps the pull more the further it goes and
                    // caps it at a multiple of the header height.
                    int offset = (int) ((ev.getY() - mDownY) * DRAG_RATE);
                    setOffset(mDragDirection > 0 ? Math.max(0, offset) : Math.min(0, offset));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragDirection > 0 && mOffset >= mBarHeight) {
                    startRefresh();
                } else if (mDragDirection < 0 && -mOffset >= mBarHeight) {
                    startLoadmore();
                } else if (mDragDirection != 0) {
                    animateTo(0);
                }
                mDragDirection = 0;
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void startRefresh() {
        mRefreshing = true;
        mHeader.setText("正在刷新...");
        animateTo(mBarHeight);
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        }
    }

    private void startLoadmore() {
        mLoading = true;
        mFooter.setText("正在加载...");
        animateTo(-mBarHeight);
        if (mLoadmoreListener != null) {
            mLoadmoreListener.onLoadmore(this);
        }
    }

    @Override
    public boolean autoRefresh() {
        if (mRefreshing || mLoading) {
            return false;
        }
        mRefreshing = true;
        // Runs once the screen has finished setting the layout up.
        post(new Runnable() {
            @Override
            public void run() {
                startRefresh();
            }
        });
        return true;
    }

    @Override
    public RefreshLayout finishRefresh(int delayed) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mRefreshing) {
                    mRefreshing = false;
                    mHeader.setText("刷新完成");
                    animateTo(0);
                }
            }
        }, Math.max(0, delayed));
        return this;
    }

    @Override
    public RefreshLayout finishLoadmore() {
        return finishLoadmore(0);
    }

    @Override
    public RefreshLayout finishLoadmore(int delayed) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mLoading) {
                    mLoading = false;
                    mFooter.setText("加载完成");
                    animateTo(0);
                }
            }
        }, Math.max(0, delayed));
        return this;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enable) {
        mEnableRefresh = enable;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadmore(boolean enable) {
        mEnableLoadmore = enable;
        return this;
    }

    @Override
    public boolean isRefreshing() {
        return mRefreshing;
    }

    @Override
    public boolean isLoading() {
        return mLoading;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener) {
        mLoadmoreListener = listener;
        return this;
    }
}
