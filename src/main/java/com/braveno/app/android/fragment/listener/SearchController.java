/*
 * Query interface: the caller sets a Listener, then calls search or cancel, and hears back through
 * start, results or error callbacks.
 */
package com.braveno.app.android.fragment.listener;

import com.braveno.app.android.entity.SearchResult;

/**
 * 搜索控制器：search 发起查询，结果通过 Listener 回调
 */
public interface SearchController {

    void setListener(Listener listener);

    void search(String query);

    void cancel();

    interface Listener {
        void onSearchStarted();

        void onSearchResults(SearchResult... results);

        void onSearchError(Throwable error);
    }
}
