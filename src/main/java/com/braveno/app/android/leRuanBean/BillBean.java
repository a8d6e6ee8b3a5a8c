/*
 * Holds one bill for display and selection: the amount as a double, and the rule name, start and
 * end dates, return coin and ID as strings.
 */
package com.braveno.app.android.leRuanBean;

public class BillBean {
    /**
     * Selection state. It is the only field with a setter, so the other fields keep the values
     * they were filled with.
     */
    private boolean choosed;
    private double paymentAmount;
    private String ruleName;
    private String startDate;
    private String endDate;
    private String returnCoin;
    private String billID;

    public boolean isChoosed() {
        return choosed;
    }

    public void setChoosed(boolean choosed) {
        this.choosed = choosed;
    }

    public double getPaymentAmount() {
        return paymentAmount;
    }

    public String getRuleName() {
        return ruleName;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getReturnCoin() {
        return returnCoin;
    }

    public String getBillID() {
        return billID;
    }
}
