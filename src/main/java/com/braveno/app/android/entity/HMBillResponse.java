/*
 * Read-only response with a content list plus the values number, totalElements and last. Each
 * ContentBean holds title, billType, hmcoin and money, all as strings with no arithmetic done on
 * them here.
 */
package com.braveno.app.android.entity;

import java.util.List;

public class HMBillResponse {
    private List<ContentBean> content;
    private int number;
    private int totalElements;
    /**
     * If the source gives no value, primitive fields keep their defaults: last is false, and
     * number and totalElements are 0.
     */
    private boolean last;

    public List<ContentBean> getContent() {
        return content;
    }

    public int getNumber() {
        return number;
    }

    public int getTotalElements() {
        return totalElements;
    }

    public boolean isLast() {
        return last;
    }

    public static class ContentBean {
        private String title;
        private String billType;
        private String hmcoin;
        private String money;

        public String getTitle() {
            return title;
        }

        public String getBillType() {
            return billType;
        }

        public String getHmcoin() {
            return hmcoin;
        }

        public String getMoney() {
            return money;
        }
    }
}
