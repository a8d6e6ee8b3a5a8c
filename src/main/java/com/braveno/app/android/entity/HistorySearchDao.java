/*
 * Stores the keyword text and a nullable Long id. HistorySearchDaoDao maps them to the _id and
 * KEY_WORD columns and writes the generated row id back through setId after an insert.
 */
package com.braveno.app.android.entity;

/** 一条历史搜索关键词（表 HISTORY_SEARCH_DAO，由 HistorySearchDaoDao 读写） */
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

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
