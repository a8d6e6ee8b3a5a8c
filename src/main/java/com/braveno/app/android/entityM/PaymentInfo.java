/*
 * Carries one charging rule as plain fields with getters and setters: the rule's id and name, the
 * zone it belongs to, its pricing inputs, and flags for advance payment and discount. No
 * arithmetic happens here. unitPrice and chargingPrecision stay as strings and ratio as a double,
 * so any fee calculation has to parse and combine them elsewhere.
 */
package com.braveno.app.android.entityM;

/**
 * 缴费
 */

public class PaymentInfo {

    private String id;
    private String ruleName;
    private int rzoneId;
    private String referenceType;
    /**
     * Typed as Object, so callers have to check its runtime type or cast it before use;
     * getCalculationMethod returns whatever was stored.
     */
    private Object calculationMethod;
    /**
     * A String, not a number, so it keeps the exact text it was given and has to be parsed before
     * any arithmetic.
     */
    private String unitPrice;
    private String chargingPrecision;
    private double ratio;
    private boolean advance;
    private boolean hasDiscount;
    private String description;
    /**
     * Raw text; no date format is enforced here.
     */
    private String startDate;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRuleName() {
        return ruleName;
    }

    public void setRuleName(String ruleName) {
        this.ruleName = ruleName;
    }

    public int getRzoneId() {
        return rzoneId;
    }

    public void setRzoneId(int rzoneId) {
        this.rzoneId = rzoneId;
    }

    public String getReferenceType() {
        return referenceType;
    }

    public void setReferenceType(String referenceType) {
        this.referenceType = referenceType;
    }

    public Object getCalculationMethod() {
        return calculationMethod;
    }

    public void setCalculationMethod(Object calculationMethod) {
        this.calculationMethod = calculationMethod;
    }

    public String getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(String unitPrice) {
        this.unitPrice = unitPrice;
    }

    public String getChargingPrecision() {
        return chargingPrecision;
    }

    public void setChargingPrecision(String chargingPrecision) {
        this.chargingPrecision = chargingPrecision;
    }

    public double getRatio() {
        return ratio;
    }

    public void setRatio(double ratio) {
        this.ratio = ratio;
    }

    public boolean isAdvance() {
        return advance;
    }

    public void setAdvance(boolean advance) {
        this.advance = advance;
    }

    public boolean isHasDiscount() {
        return hasDiscount;
    }

    public void setHasDiscount(boolean hasDiscount) {
        this.hasDiscount = hasDiscount;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }
}
