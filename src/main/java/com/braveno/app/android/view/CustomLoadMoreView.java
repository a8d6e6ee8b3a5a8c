/*
 * Supplies the layout and the child view ids that the adapter library's LoadMoreView uses for a
 * list footer. The library switches between the loading, failed and end views, so all three ids
 * must exist in view_load_more_custom.
 */
package com.braveno.app.android.view;

import com.braveno.app.android.R;
import com.chad.library.adapter.base.loadmore.LoadMoreView;

/**
 * 列表底部“加载更多”的样式：加载中、加载失败（点击重试）、没有更多
 */
public class CustomLoadMoreView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.view_load_more_custom;
    }

    @Override
    public int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override
    public int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    public int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }
}
