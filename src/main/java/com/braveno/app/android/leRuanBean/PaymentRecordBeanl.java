/*
 * One page of payment records: a list of ListBean entries and a hasNextPage flag telling the
 * caller whether another page exists.
 */
package com.braveno.app.android.leRuanBean;

import java.io.Serializable;
import java.util.ArrayList;

public class PaymentRecordBeanl {
    /**
     * Declared as ArrayList, which is Serializable, so with its Serializable entries the whole
     * list can go into ACache.put.
     */
    private ArrayList<ListBean> list;
    private boolean hasNextPage;

    public ArrayList<ListBean> getList() {
        return list;
    }

    public boolean isHasNextPage() {
        return hasNextPage;
    }

    /**
     * One payment record. Every amount, date and coin count is a string, so arithmetic on them
     * needs parsing first. Only this nested class is Serializable, not the page that holds it.
     */
    public static class ListBean implements Serializable {
        private String billId;
        private String cost_date;
        private String payPsn;
        private String uncollectedAmount;
        private String payAmount;
        private String payType;
        private String receivableAmount;
        private String payDate;
        private String coinNumber;
        private String ruleName;

        public String getBillId() {
            return billId;
        }

        public String getCost_date() {
            return cost_date;
        }

        public String getPayPsn() {
            return payPsn;
        }

        public String getUncollectedAmount() {
            return uncollectedAmount;
        }

        public String getPayAmount() {
            return payAmount;
        }

        public String getPayType() {
            return payType;
        }

        public String getReceivableAmount() {
            return receivableAmount;
        }

        public String getPayDate() {
            return payDate;
        }

        public String getCoinNumber() {
            return coinNumber;
        }

        public String getRuleName() {
            return ruleName;
        }
    }
}
