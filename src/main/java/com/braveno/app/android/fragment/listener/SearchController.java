package com.braveno.app.android.fragment.listener;

import com.braveno.app.android.entity.SearchResult;

/**
 * 搜索：search 开始一次查询，结果交给 Listener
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
