/*
 * Holds one orderId string, readable only through getOrderId.
 */
package com.braveno.app.android.entityM;

public class PayABC_Response {
    private String orderId;

    public String getOrderId() {
        return orderId;
    }
}
