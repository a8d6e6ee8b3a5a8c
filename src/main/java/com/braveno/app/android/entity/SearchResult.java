/*
 * Holds one suggestion title in a public field that callers read and write directly.
 */
package com.braveno.app.android.entity;

/** 小区搜索建议的一项 */
public class SearchResult {

    public String title;

    public SearchResult(String title) {
        this.title = title;
    }
}
