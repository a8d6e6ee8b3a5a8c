/*
 * Write-only request body naming the bill, order and order item of a refund. It has setters but no
 * getters, so nothing reads the fields back through this class.
 */
package com.braveno.app.android.entity;

public class OrderRefundBody {
    private String billId;
    private String orderId;
    private String orderItemId;

    public void setBillId(String billId) {
        this.billId = billId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOrderItemId(String orderItemId) {
        this.orderItemId = orderItemId;
    }
}
