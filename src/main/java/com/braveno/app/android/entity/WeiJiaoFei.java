/*
 * One bill line with payTime, billType, amount, start and end time, subTotal, chargeFee, month and
 * coin counts, houseSquare and price. Every value is kept as a string, so callers parse before
 * computing.
 */
package com.braveno.app.android.entity;

public class WeiJiaoFei {
    private String payTime;
    private String billType;
    private String amount;
    private String startTime;
    private String endTime;
    private String subTotal;
    private String chargeFee;
    private String countMonths;
    private String countCoins;
    private String houseSquare;
    private String price;

    public String getPayTime() {
        return payTime;
    }

    public String getBillType() {
        return billType;
    }

    public String getAmount() {
        return amount;
    }

    public String getStartTime() {
        return startTime;
    }

    /**
     * Only startTime, endTime and countMonths have setters. A caller can therefore change the
     * period and month count after loading, while amounts and price keep their loaded values and
     * are not recomputed.
     */
    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getSubTotal() {
        return subTotal;
    }

    public String getChargeFee() {
        return chargeFee;
    }

    public String getCountMonths() {
        return countMonths;
    }

    public void setCountMonths(String countMonths) {
        this.countMonths = countMonths;
    }

    public String getCountCoins() {
        return countCoins;
    }

    public String getHouseSquare() {
        return houseSquare;
    }

    public String getPrice() {
        return price;
    }
}
