package com.braveno.app.android.view.CommodityDetails;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 商品详情的上下两页容器，放两个子 View，各占满容器：第一页（商品信息）滚到底后继续上拉翻到第二页（图文详情），
 * 第二页滚到顶后继续下拉回到第一页。backToTop / scrollToBottom 用于由 Tab 切换页面。
 */
public class PageContainer extends ViewGroup {
    private final PageBehavior behavior = new PageBehavior();
    private final Scroller scroller;
    private final int touchSlop;
    private float downX;
    private float downY;
    private float lastY;
    private int dragStartScroll;
    private boolean dragging;

    public PageContainer(Context context) {
        this(context, null);
    }

    public PageContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnPageChanged(PageBehavior.OnPageChanged onPageChanged) {
        behavior.setOnPageChanged(onPageChanged);
    }

    /** 回到第一页并滚到它的顶部 */
    public void backToTop() {
        if (getChildCount() > 0) {
            scrollToTop(getChildAt(0));
        }
        smoothToPage(PageBehavior.PAGE_TOP, false);
    }

    /** 翻到第二页 */
    public void scrollToBottom() {
        smoothToPage(PageBehavior.PAGE_BOTTOM, false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int childWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int childHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidth, childHeight);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(0, i * height, r - l, (i + 1) * height);
        }
        if (!dragging && scroller.isFinished()) {
            scrollTo(0, behavior.getPage() * height);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (getChildCount() < 2) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                lastY = downY;
                dragging = false;
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (Math.abs(dy) <= touchSlop || Math.abs(dy) < Math.abs(ev.getX() - downX)) {
                    break;
                }
                boolean onTop = behavior.getPage() == PageBehavior.PAGE_TOP;
                View page = getChildAt(onTop ? 0 : 1);
                int x = (int) ev.getX();
                int y = (int) ev.getY() + getScrollY() - page.getTop();
                if (onTop && dy < 0 && !canScroll(page, 1, x, y)) {
                    startDrag(ev);
                } else if (!onTop && dy > 0 && !canScroll(page, -1, x, y)) {
                    startDrag(ev);
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    private void startDrag(MotionEvent ev) {
        dragging = true;
        lastY = ev.getY();
        dragStartScroll = getScrollY();
        getParent().requestDisallowInterceptTouchEvent(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return dragging;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    int target = getScrollY() + (int) (lastY - ev.getY());
                    scrollTo(0, Math.max(0, Math.min(getHeight(), target)));
                    lastY = ev.getY();
                }
                return dragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    smoothToPage(behavior.pageAfterDrag(getScrollY() - dragStartScroll, getHeight()), true);
                    return true;
                }
                return false;
            default:
                return dragging;
        }
    }

    private void smoothToPage(int page, boolean notify) {
        behavior.setPage(page, notify);
        int target = page * getHeight();
        scroller.startScroll(0, getScrollY(), 0, target - getScrollY(), 400);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            postInvalidate();
        }
    }

    /** view 或触点 (x, y)（view 内坐标）下的某个子 View 还能朝 direction（1 向下，-1 向上）滚动 */
    private static boolean canScroll(View view, int direction, int x, int y) {
        if (view.canScrollVertically(direction)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                int cx = x + view.getScrollX() - child.getLeft();
                int cy = y + view.getScrollY() - child.getTop();
                if (child.getVisibility() == VISIBLE && cx >= 0 && cy >= 0
                        && cx < child.getWidth() && cy < child.getHeight()
                        && canScroll(child, direction, cx, cy)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void scrollToTop(View view) {
        if (view instanceof RecyclerView) {
            ((RecyclerView) view).scrollToPosition(0);
            return;
        }
        if (view.canScrollVertically(-1)) {
            view.scrollTo(view.getScrollX(), 0);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                scrollToTop(group.getChildAt(i));
            }
        }
    }
}
