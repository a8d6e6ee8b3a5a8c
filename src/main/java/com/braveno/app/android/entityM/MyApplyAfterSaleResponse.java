/*
 * One page of after-sale applications with a next-page flag; each application carries its order id
 * and number, a type, a status, a creation date and the affected order items.
 */
package com.braveno.app.android.entityM;

import java.util.List;

public class MyApplyAfterSaleResponse {
    private List<ListBean> list;
    private boolean hasNextPage;

    public List<ListBean> getList() {
        return list;
    }

    public boolean isHasNextPage() {
        return hasNextPage;
    }

    public static class ListBean {
        /**
         * Items reuse ApplyAfterSaleDetailsResponse.AfterOrderItemsBean, so changing that nested
         * class also changes what this list holds.
         */
        private List<ApplyAfterSaleDetailsResponse.AfterOrderItemsBean> orderItems;
        private String afterSaleOrderNumber;
        private String afterSaleType;
        /**
         * Type and status are strings with no constants here, so matching them depends on the
         * exact text supplied.
         */
        private String afterSaleStatus;
        private String createdDate;
        private String afterSaleOrderId;

        public List<ApplyAfterSaleDetailsResponse.AfterOrderItemsBean> getOrderItems() {
            return orderItems;
        }

        public String getAfterSaleOrderNumber() {
            return afterSaleOrderNumber;
        }

        public String getAfterSaleType() {
            return afterSaleType;
        }

        public String getAfterSaleStatus() {
            return afterSaleStatus;
        }

        public String getCreatedDate() {
            return createdDate;
        }

        public String getAfterSaleOrderId() {
            return afterSaleOrderId;
        }
    }
}
