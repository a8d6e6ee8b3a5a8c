/*
 * One page of the user's orders, holding the list of ContentBean orders in content plus the paging
 * values number, totalElements and last.
 */
package com.braveno.app.android.entity;

import java.util.List;

public class MyOrderListResponse {
    private List<ContentBean> content;
    private int number;
    private int totalElements;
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

    /**
     * One order with status, title, payAmount, returnCoin, postage, free-postage flag, order
     * number, id, billId and its line items. The items reuse HMCoinBuyBody.OrderItemsBean, so only
     * getName, getPrice and getId can be read from each one.
     */
    public static class ContentBean {
        private String orderStatus;
        private String orderTitle;
        private List<HMCoinBuyBody.OrderItemsBean> orderItems;
        /**
         * payAmount, returnCoin and postage are strings, so callers must parse them before doing
         * arithmetic, and a malformed value fails only at that point.
         */
        private String payAmount;
        private String returnCoin;
        private String orderNumber;
        private boolean freePostage;
        private String postage;
        private String id;
        private String billId;

        public String getOrderStatus() {
            return orderStatus;
        }

        public String getOrderTitle() {
            return orderTitle;
        }

        public List<HMCoinBuyBody.OrderItemsBean> getOrderItems() {
            return orderItems;
        }

        public String getPayAmount() {
            return payAmount;
        }

        public String getReturnCoin() {
            return returnCoin;
        }

        public String getOrderNumber() {
            return orderNumber;
        }

        public boolean isFreePostage() {
            return freePostage;
        }

        public String getPostage() {
            return postage;
        }

        public String getId() {
            return id;
        }

        public String getBillId() {
            return billId;
        }
    }
}
