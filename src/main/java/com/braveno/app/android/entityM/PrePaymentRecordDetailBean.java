/*
 * Describes one prepayment bill: company and zone names, a bill title and total, and a list of
 * PaymentRecordDetailBean lines that each carry their own charge details. Every member is a plain
 * getter or setter, so billPrice is not derived from the lines' payAmount values, and the source
 * of the data must keep them consistent.
 */
package com.braveno.app.android.entityM;

import java.util.List;

/**
 * 预交费费用缴费明细
 */

public class PrePaymentRecordDetailBean {

    private String companyName;
    private String rzoneName;
    /**
     * An int, so only whole amounts fit; a value such as 12.5 cannot be stored without losing the
     * fraction.
     */
    private int billPrice;
    private String billTitle;

    public String getrzoneName() {
        return rzoneName;
    }

    public void setrzoneName(String rzoneName) {
        this.rzoneName = rzoneName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public int getBillPrice() {
        return billPrice;
    }

    public void setBillPrice(int billPrice) {
        this.billPrice = billPrice;
    }

    public String getBillTitle() {
        return billTitle;
    }

    public void setBillTitle(String billTitle) {
        this.billTitle = billTitle;
    }

    public void setPaymentRecordDetail(List<PaymentRecordDetailBean> paymentRecordDetail) {
        this.paymentRecordDetail = paymentRecordDetail;
    }

    private List<PaymentRecordDetailBean> paymentRecordDetail;

    public List<PaymentRecordDetailBean> getPaymentRecordDetail() {
        return paymentRecordDetail;
    }

    /**
     * One line of the bill: a rule name, billing cycle and month, an area, a unit price, the
     * amount paid and a nested list of BillDetailsBean.ChargeDetailsBean entries, each stored as
     * given.
     */
    public static class PaymentRecordDetailBean {
        public List<BillDetailsBean.ChargeDetailsBean> getChargeDetailsList() {
            return chargeDetailsList;
        }

        public void setChargeDetailsList(List<BillDetailsBean.ChargeDetailsBean> chargeDetailsList) {
            this.chargeDetailsList = chargeDetailsList;
        }

        private List<BillDetailsBean.ChargeDetailsBean> chargeDetailsList;

        private int payAmount;
        private int billMonth;
        private int unitPrice;
        /**
         * Only area holds fractions; unitPrice, payAmount and billMonth are ints, so a fractional
         * amount such as 70.5 has to be rounded by the caller before setPayAmount.
         */
        private double area;
        private String rulesName;
        private String billCycle;
        /**
         * Plain text; nothing in this class reads or interprets it.
         */
        private String calculationMethods;

        public int getPayAmount() {
            return payAmount;
        }

        public void setPayAmount(int payAmount) {
            this.payAmount = payAmount;
        }

        public int getBillMonth() {
            return billMonth;
        }

        public void setBillMonth(int billMonth) {
            this.billMonth = billMonth;
        }

        public int getUnitPrice() {
            return unitPrice;
        }

        public void setUnitPrice(int unitPrice) {
            this.unitPrice = unitPrice;
        }

        public double getArea() {
            return area;
        }

        public void setArea(double area) {
            this.area = area;
        }

        public String getRulesName() {
            return rulesName;
        }

        public void setRulesName(String rulesName) {
            this.rulesName = rulesName;
        }

        public String getBillCycle() {
            return billCycle;
        }

        public void setBillCycle(String billCycle) {
            this.billCycle = billCycle;
        }

        public String getCalculationMethods() {
            return calculationMethods;
        }

        public void setCalculationMethods(String calculationMethods) {
            this.calculationMethods = calculationMethods;
        }
    }
}
