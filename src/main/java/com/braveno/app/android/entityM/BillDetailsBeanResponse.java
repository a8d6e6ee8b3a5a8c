/*
 * Groups a list of BillDetailsBean items with a paid flag, a price, a title, a name and a company
 * name; there are only getters and setters, and the list is stored by reference.
 */
package com.braveno.app.android.entityM;

import java.util.List;

public class BillDetailsBeanResponse {
    private List<BillDetailsBean> propertyBillList;
    //是否支付
    private Boolean payed = false;

    //应收金额
    private double billPrice;
    //账单名称
    private String billTitle;

    //项目名称
    private String name;

    private String companyName;

    /**
     * payed is a boxed Boolean that starts as false, but setPayed(null) leaves it null, and
     * unboxing that in an if or a boolean assignment throws NullPointerException.
     */
    public Boolean getPayed() {
        return payed;
    }

    public void setPayed(Boolean payed) {
        this.payed = payed;
    }

    public List<BillDetailsBean> getPropertyBillList() {
        return propertyBillList;
    }

    public void setPropertyBillList(List<BillDetailsBean> propertyBillList) {
        this.propertyBillList = propertyBillList;
    }

    public String getBillTitle() {
        return billTitle;
    }

    public void setBillTitle(String billTitle) {
        this.billTitle = billTitle;
    }

    /**
     * billPrice is a double stored as given, not summed from propertyBillList, and it reads 0.0
     * until set.
     */
    public double getBillPrice() {
        return billPrice;
    }

    public void setBillPrice(double billPrice) {
        this.billPrice = billPrice;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }
}
