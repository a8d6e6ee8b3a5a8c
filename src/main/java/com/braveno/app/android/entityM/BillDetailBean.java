/*
 * Read-only record of one bill. It holds how the charge is calculated (area, unit price, quantity,
 * prepayment cycle, ratio), the receivable, paid and discount amounts, a return coin count, the
 * payer and property details, and the status. Most amounts are Strings, while paymentAmount is a
 * double and returnCoin an int, so the amount fields need different handling when they are
 * compared or summed.
 */
package com.braveno.app.android.entityM;

public class BillDetailBean {
    private String calculationMethod;
    private String area;
    private String unitPrice;
    private String quantity;
    private String prepaymentCycle;
    private String ratio;
    /**
     * Primitive double, so an absent value reads as 0.0 and cannot be told apart from a real zero.
     */
    private double paymentAmount;
    private String rzoneName;
    private String billNumber;
    private String payType;
    private String receivableAmount;
    private String payDate;
    private String discountAmount;
    private int returnCoin;
    private String id;
    /**
     * Boxed Boolean, so it is null when absent. Unboxing it directly in an if throws
     * NullPointerException; Boolean.TRUE.equals(getCanPay()) treats null as false.
     */
    private Boolean canPay;
    private String ruleName;
    private String propertyAddress;
    private String companyName;
    private String billStatus;

    public String getCalculationMethod() {
        return calculationMethod;
    }

    public String getArea() {
        return area;
    }

    public String getUnitPrice() {
        return unitPrice;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getPrepaymentCycle() {
        return prepaymentCycle;
    }

    public String getRatio() {
        return ratio;
    }

    public double getPaymentAmount() {
        return paymentAmount;
    }

    public String getRzoneName() {
        return rzoneName;
    }

    public String getBillNumber() {
        return billNumber;
    }

    public String getPayType() {
        return payType;
    }

    public String getReceivableAmount() {
        return receivableAmount;
    }

    public String getPayDate() {
        return payDate;
    }

    public String getDiscountAmount() {
        return discountAmount;
    }

    public int getReturnCoin() {
        return returnCoin;
    }

    public String getId() {
        return id;
    }

    public Boolean getCanPay() {
        return canPay;
    }

    public String getRuleName() {
        return ruleName;
    }

    public String getPropertyAddress() {
        return propertyAddress;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getBillStatus() {
        return billStatus;
    }
}
