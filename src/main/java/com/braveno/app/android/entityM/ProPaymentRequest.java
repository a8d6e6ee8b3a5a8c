/*
 * Set-only request payload with a start date, a reference type and id, a quantity, a rule id and
 * rzoneId. It has no getters, so values leave it only through reflection or serialization.
 */
package com.braveno.app.android.entityM;

public class ProPaymentRequest {
    private String startDate;
    private String referenceType;
    private String referenceId;
    /**
     * quantity is a primitive int, so a request whose setQuantity was never called carries 0
     * rather than an empty value.
     */
    private int quantity;
    private String ruleId;
    private String rzoneId;

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setReferenceType(String referenceType) {
        this.referenceType = referenceType;
    }

    public void setReferenceId(String referenceId) {
        this.referenceId = referenceId;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setRuleId(String ruleId) {
        this.ruleId = ruleId;
    }

    public void setRzoneId(String rzoneId) {
        this.rzoneId = rzoneId;
    }
}
