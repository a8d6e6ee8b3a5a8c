/*
 * Groups the request types for buying coins. The nested OrderItemsBean describes one order line
 * and is also the item type of MyOrderListResponse orders.
 */
package com.braveno.app.android.entity;

import com.braveno.app.android.common.enums.Enums;

public class HMCoinBuyBody {

    /**
     * One order line with product id, name, unit price, quantity, paid flag, remark, order type
     * and returned coin. Most fields are write-only; only name, price and id can be read back, and
     * id has no setter.
     */
    public static class OrderItemsBean {
        private String productId;
        private String name;
        /**
         * Boxed Double, so an unset price stays null rather than 0.0, and unboxing it into a
         * double throws NullPointerException.
         */
        private Double price;
        private int quantity;
        private boolean hasPayed;
        private String remark;
        private Enums.ORDER_TYPE orderType;
        private String returnCoin;
        private String id;

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public Double getPrice() {
            return price;
        }

        public void setPrice(Double price) {
            this.price = price;
        }

        public void setQuantity(int quantity) {
            this.quantity = quantity;
        }

        public void setHasPayed(boolean hasPayed) {
            this.hasPayed = hasPayed;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public void setOrderType(Enums.ORDER_TYPE orderType) {
            this.orderType = orderType;
        }

        public void setReturnCoin(String returnCoin) {
            this.returnCoin = returnCoin;
        }

        public String getId() {
            return id;
        }
    }
}
