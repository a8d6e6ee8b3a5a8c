/*
 * Full detail of one order: its number, type, status, service module and creation date; the
 * recipient's name, address and phone; the visit time; the store and supplier; the ordered items;
 * and the money side, split over several amount fields. All fields are read-only through getters.
 */
package com.braveno.app.android.entityM;

import java.util.List;

public class OrderDetailResponse {
    /**
     * Items reuse OrderListResponse.ListBean.OrderItemsBean, so the list and detail views share
     * one item shape.
     */
    private List<OrderListResponse.ListBean.OrderItemsBean> orderItems;
    private String moneyPriorHmcoin;
    /**
     * A boxed Boolean, so it may be null when absent; unboxing it in a condition would then throw
     * NullPointerException.
     */
    private Boolean choice;
    private String orderType;
    private String orderStatus;
    private String serviceModule;
    private String recipientName;
    private String recipientAddress;
    private String visitTime;
    private int supplierId;
    /**
     * Amounts come in mixed types: moneyAmount is a double, coinAmount an int, and payAmount,
     * totalPrice, discountAmount and freight are strings, so nothing here relates them and
     * combining them needs parsing first.
     */
    private double moneyAmount;
    private int coinAmount;
    private String convey;
    private String recipientPhoneNumber;
    private String storeName;
    private String payAmount;
    private String totalPrice;
    private String discountAmount;
    private String freight;
    private String orderNumber;
    private String createdDate;

    public List<OrderListResponse.ListBean.OrderItemsBean> getOrderItems() {
        return orderItems;
    }

    public String getMoneyPriorHmcoin() {
        return moneyPriorHmcoin;
    }

    public Boolean getChoice() {
        return choice;
    }

    public String getOrderType() {
        return orderType;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public String getServiceModule() {
        return serviceModule;
    }

    public String getRecipientName() {
        return recipientName;
    }

    public String getRecipientAddress() {
        return recipientAddress;
    }

    public String getVisitTime() {
        return visitTime;
    }

    public int getSupplierId() {
        return supplierId;
    }

    public double getMoneyAmount() {
        return moneyAmount;
    }

    public int getCoinAmount() {
        return coinAmount;
    }

    public String getConvey() {
        return convey;
    }

    public String getRecipientPhoneNumber() {
        return recipientPhoneNumber;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getPayAmount() {
        return payAmount;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public String getDiscountAmount() {
        return discountAmount;
    }

    public String getFreight() {
        return freight;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getCreatedDate() {
        return createdDate;
    }
}
