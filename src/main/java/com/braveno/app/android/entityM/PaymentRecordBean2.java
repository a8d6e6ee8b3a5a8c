/*
 * Page of payment records. list holds ListBean entries whose order number, pay date and total
 * amount are all text, so the amount must be parsed before any arithmetic. hasNextPage defaults to
 * false when absent.
 */
package com.braveno.app.android.entityM;

import java.util.List;

public class PaymentRecordBean2 {
    private List<ListBean> list;
    private boolean hasNextPage;

    public List<ListBean> getList() {
        return list;
    }

    public boolean isHasNextPage() {
        return hasNextPage;
    }

    public static class ListBean {
        private String orderNumber;
        private String payDate;
        private String totalPaymentAmount;

        public String getOrderNumber() {
            return orderNumber;
        }

        public String getPayDate() {
            return payDate;
        }

        public String getTotalPaymentAmount() {
            return totalPaymentAmount;
        }
    }
}
