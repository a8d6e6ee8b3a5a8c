/*
 * Event object carrying one price string, passed in at construction.
 */
package com.braveno.app.android.event;

public class BillNewEvent {
    /**
     * 冰格应付
     */
    public String shouldTPrice;

    public BillNewEvent(String shouldTPrice) {
        this.shouldTPrice = shouldTPrice;
    }
}
