/*
 * Lists submitted suggestions under data. Each DataBean carries the content text and its
 * createTime as a string.
 */
package com.braveno.app.android.entity;

import java.util.List;

public class MySuggestResponse {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String content;
        private String createTime;

        public String getContent() {
            return content;
        }

        public String getCreateTime() {
            return createTime;
        }
    }
}
