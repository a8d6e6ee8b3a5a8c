package com.braveno.app.android.entityM;

import java.util.List;

/**
 * Pairs an area string with a list of PaymentInfo rules; either stays null when the data lacks it.
 */
public class referenceBean {
    private List<PaymentInfo> paymentRules;
    private String area;

    public List<PaymentInfo> getPaymentRules() {
        return paymentRules;
    }

    public String getArea() {
        return area;
    }
}
