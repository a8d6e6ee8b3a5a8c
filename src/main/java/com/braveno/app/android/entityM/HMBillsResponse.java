/*
 * Holds one page of bill records plus a flag telling whether another page follows; each record
 * carries a title, an income flag, amount text and a pay time, all read-only from outside.
 */
package com.braveno.app.android.entityM;

import java.util.List;

public class HMBillsResponse {
    private List<ListBean> list;
    private boolean hasNextPage;

    public List<ListBean> getList() {
        return list;
    }

    public boolean isHasNextPage() {
        return hasNextPage;
    }

    /**
     * The income flag is a primitive boolean, so a record without that value reads as false.
     */
    public static class ListBean {
        private String title;
        private boolean income;
        private String billAmount;
        private String payTime;

        public String getTitle() {
            return title;
        }

        public boolean getIncome() {
            return income;
        }

        public String getBillAmount() {
            return billAmount;
        }

        public String getPayTime() {
            return payTime;
        }
    }
}
