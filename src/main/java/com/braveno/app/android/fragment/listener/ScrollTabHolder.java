/*
 * Reports a list scroll together with the page index.
 */
package com.braveno.app.android.fragment.listener;

import android.widget.AbsListView;

/**
 * 页内列表滚动时通知持有 Tab 的页面，pagePosition 为页序号
 */
public interface ScrollTabHolder {
    void onScroll(AbsListView view, int pagePosition);
}
