/*
 * Write-only request body for an after-sale application. Callers set the order id, the type, the
 * reason, a coin amount as text, the returned items and the picture ids through setters, and
 * nothing in the class reads them back.
 */
package com.braveno.app.android.entityM;

import java.util.List;

public class AfterSaleRequest {
    private String orderId;
    private String afterSaleType;
    private String hmcoinPriorMoney;
    private String reason;
    /**
     * Stored by reference, not copied, so later changes to the caller's list show up here; null
     * when never set.
     */
    private List<ItemBean> orderItems;
    /**
     * Pictures are referred to by Long ids rather than URLs.
     */
    private List<Long> certificatePicture;

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setAfterSaleType(String afterSaleType) {
        this.afterSaleType = afterSaleType;
    }

    public void setHmcoinPriorMoney(String hmcoinPriorMoney) {
        this.hmcoinPriorMoney = hmcoinPriorMoney;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setOrderItems(List<ItemBean> orderItems) {
        this.orderItems = orderItems;
    }

    public void setCertificatePicture(List<Long> certificatePicture) {
        this.certificatePicture = certificatePicture;
    }

    public static class ItemBean {
        private String itemId;
        private double price;
        private int quantity;

        public void setItemId(String itemId) {
            this.itemId = itemId;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public void setQuantity(int quantity) {
            this.quantity = quantity;
        }
    }
}
