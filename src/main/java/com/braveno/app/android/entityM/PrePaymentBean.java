/*
 * Pairs a prepayment amount, kept as text, with a flag for whether prepayment is allowed;
 * implements Serializable.
 */
package com.braveno.app.android.entityM;

import java.io.Serializable;

/**
 * 预交费
 */

public class PrePaymentBean implements Serializable {



    public String getPrepaymentAmount() {
        return prepaymentAmount;
    }

    public void setPrepaymentAmount(String prepaymentAmount) {
        this.prepaymentAmount = prepaymentAmount;
    }


    private String prepaymentAmount;

    /**
     * Starts as false but, being a Boolean, can still be set to null.
     */
    private Boolean canPrepayment=false;

    public Boolean getCanPrepayment() {
        return canPrepayment;
    }

    public void setCanPrepayment(Boolean canPrepayment) {
        this.canPrepayment = canPrepayment;
    }

}
