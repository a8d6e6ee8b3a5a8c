/*
 * Set-only payload for placing orders. The outer object holds recipient details and a list of
 * NewShopOrderVMListBean groups, and each group holds a list of NewShopOrderItemVMListBean
 * itemId/quantity pairs. No getters exist, so values leave the object only through reflection or
 * serialization. Any field never set stays null, or 0 for quantity.
 */
package com.braveno.app.android.entityM;

import java.util.List;

public class OrderHungryRequest {
    private List<NewShopOrderVMListBean> newShopOrderVMList;
    private String serviceModule;
    private String stemFrom;
    private String recipientName;
    private String recipientPhoneNumber;
    private String recipientAddress;

    public void setNewShopOrderVMList(List<NewShopOrderVMListBean> newShopOrderVMList) {
        this.newShopOrderVMList = newShopOrderVMList;
    }

    public void setServiceModule(String serviceModule) {
        this.serviceModule = serviceModule;
    }

    public void setStemFrom(String stemFrom) {
        this.stemFrom = stemFrom;
    }

    public void setRecipientName(String recipientName) {
        this.recipientName = recipientName;
    }

    public void setRecipientPhoneNumber(String recipientPhoneNumber) {
        this.recipientPhoneNumber = recipientPhoneNumber;
    }

    public void setRecipientAddress(String recipientAddress) {
        this.recipientAddress = recipientAddress;
    }

    public static class NewShopOrderVMListBean {
        private String orderType;
        private List<NewShopOrderVMListBean.NewShopOrderItemVMListBean> newShopOrderItemVMList;
        /**
         * totalAmount and moneyAmount are boxed Double, so they stay null until their setters are
         * called. This keeps "not set" distinct from 0.0.
         */
        private Double totalAmount;
        private Double moneyAmount;
        private String storeName;
        private String supplierId;

        public void setOrderType(String orderType) {
            this.orderType = orderType;
        }

        public void setNewShopOrderItemVMList(List<NewShopOrderVMListBean.NewShopOrderItemVMListBean> newShopOrderItemVMList) {
            this.newShopOrderItemVMList = newShopOrderItemVMList;
        }

        public void setTotalAmount(Double totalAmount) {
            this.totalAmount = totalAmount;
        }

        public void setMoneyAmount(Double moneyAmount) {
            this.moneyAmount = moneyAmount;
        }

        public void setStoreName(String storeName) {
            this.storeName = storeName;
        }

        public void setSupplierId(String supplierId) {
            this.supplierId = supplierId;
        }

        public static class NewShopOrderItemVMListBean {
            private String itemId;
            /**
             * quantity is a primitive int, so an item whose setQuantity was never called carries
             * 0.
             */
            private int quantity;

            public void setItemId(String itemId) {
                this.itemId = itemId;
            }

            public void setQuantity(int quantity) {
                this.quantity = quantity;
            }
        }
    }
}
