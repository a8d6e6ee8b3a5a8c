/*
 * Read-only amounts. paymentAmount and receivableAmount are doubles, while discountAmount is an
 * int, so a fractional discount cannot be held here.
 */
package com.braveno.app.android.entityM;

public class PrePayMoneyBean {
    private double paymentAmount;
    private double receivableAmount;
    private int discountAmount;

    public double getPaymentAmount() {
        return paymentAmount;
    }

    public double getReceivableAmount() {
        return receivableAmount;
    }

    public int getDiscountAmount() {
        return discountAmount;
    }
}
