/*
 * Wraps a list of search keywords, each entry holding one keyWord string and nothing else.
 */
package com.braveno.app.android.entityM;

import java.util.List;

public class HotSearchResponse {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String keyWord;

        public String getKeyWord() {
            return keyWord;
        }
    }
}
