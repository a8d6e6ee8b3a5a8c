package com.braveno.app.android.entity;

/** 一条历史搜索关键词 */
public class HistorySearchDao {
    private String keyWord;
    private Long id;

    public HistorySearchDao(Long id, String keyWord) {
        this.id = id;
        this.keyWord = keyWord;
    }

    public String getKeyWord() {
        return keyWord;
    }
}
