/*
 * Notice list with status, total and DataBean entries. Each entry holds noticeTitle,
 * noticeContent, pushPerson and pushTime as strings.
 */
package com.braveno.app.android.entity;

import java.util.List;

public class VillageNotiesResponse {
    /**
     * Primitive ints read 0 when never set, so a 0 here cannot be told apart from an absent value.
     */
    private int status;
    private int total;
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public int getTotal() {
        return total;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String noticeTitle;
        private String noticeContent;
        private String pushPerson;
        private String pushTime;

        public String getNoticeTitle() {
            return noticeTitle;
        }

        public String getNoticeContent() {
            return noticeContent;
        }

        public String getPushPerson() {
            return pushPerson;
        }

        public String getPushTime() {
            return pushTime;
        }
    }
}
