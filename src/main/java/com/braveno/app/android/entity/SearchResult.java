package com.braveno.app.android.entity;

/**
 * 一条搜索建议
 */
public class SearchResult {

    public final String title;

    public SearchResult(String title) {
        this.title = title;
    }
}
