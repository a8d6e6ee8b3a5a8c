/*
 * Swaps a content view in its parent for a loading, empty or error view and back, keeping the
 * content view's slot index and layout params. A Builder collects the views and an optional click
 * listener, and the private constructor attaches that listener to the error views. Every show
 * method goes through showView, which tracks the view now in the slot. The parent is looked up
 * lazily on the first swap, so the content view must be attached by then.
 */
package com.braveno.app.android.view.varyview;

import android.view.View;
import android.view.ViewGroup;

/**
 * 在内容 View 的位置上切换显示加载中、空数据、出错等状态 View：
 * 状态 View 以内容 View 的布局参数放进它原来的父布局、原来的位置，restore 换回内容。
 * 出错类的 View 点击时调用刷新监听。
 */
public class VaryViewHelperController {
    private final View contentView;
    private final View emptyView;
    private final View loadingView;
    private final View errorView;

    /**
     * Captured from the content view on the first swap that finds a parent and reused afterwards;
     * index is recomputed on each swap from currentView.
     */
    private ViewGroup parent;
    private int index;
    private ViewGroup.LayoutParams layoutParams;
    /**
     * Whichever view occupies the slot now; it starts as the content view.
     */
    private View currentView;

    private VaryViewHelperController(Builder builder) {
        contentView = builder.contentView;
        emptyView = builder.emptyView;
        loadingView = builder.loadingView;
        errorView = builder.errorView;
        currentView = contentView;
        View.OnClickListener refreshListener = builder.refreshListener;
        if (refreshListener != null) {
            // networkErrorView and networkPoorView are used only here, to get the listener; no
            // show method displays them.
            for (View view : new View[]{errorView, builder.networkErrorView, builder.networkPoorView}) {
                if (view != null) {
                    view.setOnClickListener(refreshListener);
                }
            }
        }
    }

    public void showEmptyView() {
        showView(emptyView);
    }

    public void showLoadingView() {
        showView(loadingView);
    }

    public void showErrorView() {
        showView(errorView);
    }

    /** 换回内容 View */
    public void restore() {
        showView(contentView);
    }

    private void showView(View view) {
        // A null view (not set in the Builder), or the one already showing, leaves the layout
        // untouched.
        if (view == null || view == currentView) {
            return;
        }
        if (parent == null) {
            parent = (ViewGroup) contentView.getParent();
            // Nothing is cached while the content view has no parent, so a later call tries again.
            if (parent == null) {
                return;
            }
            layoutParams = contentView.getLayoutParams();
        }
        index = parent.indexOfChild(currentView);
        // The index is -1 when currentView is no longer a child of the cached parent; the swap is
        // then skipped.
        if (index < 0) {
            return;
        }
        // If content is child 2 of a LinearLayout, showLoadingView removes child 2 and inserts the
        // loading view at 2, so the siblings keep their order.
        parent.removeViewAt(index);
        // A view can have only one parent, so addView would throw while it is still attached
        // elsewhere.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        parent.addView(view, index, layoutParams);
        currentView = view;
    }

    public static class Builder {
        private View contentView;
        private View emptyView;
        private View loadingView;
        private View errorView;
        private View networkErrorView;
        private View networkPoorView;
        private View.OnClickListener refreshListener;

        public Builder setContentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        public Builder setEmptyView(View emptyView) {
            this.emptyView = emptyView;
            return this;
        }

        public Builder setLoadingView(View loadingView) {
            this.loadingView = loadingView;
            return this;
        }

        public Builder setErrorView(View errorView) {
            this.errorView = errorView;
            return this;
        }

        public Builder setNetworkErrorView(View networkErrorView) {
            this.networkErrorView = networkErrorView;
            return this;
        }

        public Builder setNetworkPoorView(View networkPoorView) {
            this.networkPoorView = networkPoorView;
            return this;
        }

        public Builder setRefreshListener(View.OnClickListener refreshListener) {
            this.refreshListener = refreshListener;
            return this;
        }

        public VaryViewHelperController build() {
            return new VaryViewHelperController(this);
        }
    }
}
