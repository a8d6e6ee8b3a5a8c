/*
 * Paged list of orders for reading. list holds ListBean summaries, each with its OrderItemsBean
 * lines, and hasNextPage reports whether another page exists. The only setter is checkedM on
 * items, so everything else stays as received while the per-item mark can be changed afterwards.
 */
package com.braveno.app.android.entityM;

import java.io.Serializable;
import java.util.List;

public class OrderListResponse {
    private List<ListBean> list;
    /**
     * Defaults to false when not filled, so a caller that pages on this flag stops after the
     * current page.
     */
    private boolean hasNextPage;

    public List<ListBean> getList() {
        return list;
    }

    public boolean isHasNextPage() {
        return hasNextPage;
    }

    public static class ListBean {
        private String orderType;
        private int supplierId;
        private List<ListBean.OrderItemsBean> orderItems;
        private String orderId;
        /**
         * choice is a boxed Boolean and may be null. Using getChoice() directly in an if or with !
         * unboxes it and throws NullPointerException when it is null.
         */
        private Boolean choice;
        private String moneyPriorHmcoin;
        private String serviceModule;
        private String orderStatus;
        private String storeName;
        /**
         * payAmount is text, moneyAmount a double and coinAmount an int, so any sum across them
         * needs payAmount parsed first.
         */
        private String payAmount;
        private double moneyAmount;
        private int coinAmount;

        public String getOrderType() {
            return orderType;
        }

        public int getSupplierId() {
            return supplierId;
        }

        public List<ListBean.OrderItemsBean> getOrderItems() {
            return orderItems;
        }

        public String getOrderId() {
            return orderId;
        }

        public Boolean getChoice() {
            return choice;
        }

        public String getMoneyPriorHmcoin() {
            return moneyPriorHmcoin;
        }

        public String getServiceModule() {
            return serviceModule;
        }

        public String getOrderStatus() {
            return orderStatus;
        }

        public String getStoreName() {
            return storeName;
        }

        public String getPayAmount() {
            return payAmount;
        }

        public double getMoneyAmount() {
            return moneyAmount;
        }

        public int getCoinAmount() {
            return coinAmount;
        }

        public static class OrderItemsBean implements Serializable {
            private String itemId;
            private String picture;
            private String productName;
            private String attributeStr;
            private double actualPrice;
            private int quantity;
            private String afterSaleOrderId;
            /**
             * checkedM is the only field in these classes with a setter. It starts false for every
             * item unless filled, so it holds state changed after the list is built rather than
             * received data.
             */
            private boolean checkedM;

            public String getItemId() {
                return itemId;
            }

            public String getPicture() {
                return picture;
            }

            public String getProductName() {
                return productName;
            }

            public String getAttributeStr() {
                return attributeStr;
            }

            public double getActualPrice() {
                return actualPrice;
            }

            public int getQuantity() {
                return quantity;
            }

            public String getAfterSaleOrderId() {
                return afterSaleOrderId;
            }

            public boolean getCheckedM() {
                return checkedM;
            }

            public void setCheckedM(boolean checkedM) {
                this.checkedM = checkedM;
            }
        }
    }
}
