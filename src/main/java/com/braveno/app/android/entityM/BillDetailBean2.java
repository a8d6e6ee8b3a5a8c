/*
 * Carries one bill's detail as a flat set of fields with paired getters and setters, and does no
 * calculation, parsing or validation of its own. Text and Object fields start as null, amounts
 * start at 0.0 and returnCoin at 0 until a setter runs. Each setter overwrites only its own field,
 * so no call order is needed, but nothing keeps related values in step either, such as the totals
 * and the per-item amounts.
 */
package com.braveno.app.android.entityM;

public class BillDetailBean2 {
    private String payDate;
    private String payScene;
    private String rzoneName;
    private String companyName;
    /**
     * minStartDate and maxEndDate are kept as raw strings, so nothing here checks their format or
     * that the first falls on or before the second; callers that compare them must parse them
     * first.
     */
    private String minStartDate;
    private String maxEndDate;
    /**
     * The three totals are stored as given, not summed from per-item amounts, and nothing checks
     * that payment equals receivable minus discount; as doubles they carry binary rounding, so 0.1
     * plus 0.2 gives 0.30000000000000004 and sums of them can drift by tiny fractions.
     */
    private double totalReceivableAmount;
    private double totalDiscountAmount;
    private double totalPaymentAmount;
    private String orderNumber;
    private String billTitle;
    private String paymentCycle;
    private String billStatus;
    private String payType;
    /**
     * doorplates is typed Object while doorplate further down is a String, so the getter hands
     * back whatever object was stored and callers must check its runtime type before casting.
     */
    private Object doorplates;
    private String billNumber;
    private String ruleName;
    /**
     * Per-item amounts sit beside the totals above with the same double type and 0.0 default, so
     * reading 0.0 cannot tell a real zero from a value that was never set.
     */
    private double receivableAmount;
    private double discountAmount;
    private double paymentAmount;
    private String startDate;
    private String endDate;
    private String referenceType;
    private Object propertyAddress;
    private String doorplate;
    /**
     * unitPrice is a plain double with no link to area, which is typed Object, so any
     * price-times-area figure must be computed elsewhere after turning area into a number.
     */
    private double unitPrice;
    private Object area;
    /**
     * waiver and billDay are typed Object as well; a null from their getters means either an
     * explicit null was set or the setter never ran.
     */
    private Object waiver;
    private Object billDay;
    private String payUserId;
    private String billId;
    private String referenceId;
    private String houseId;
    /**
     * returnCoin is an int, so it holds whole numbers only and reads 0 until setReturnCoin runs.
     */
    private int returnCoin;

    public String getPayDate() {
        return payDate;
    }

    public void setPayDate(String payDate) {
        this.payDate = payDate;
    }

    public String getPayScene() {
        return payScene;
    }

    public void setPayScene(String payScene) {
        this.payScene = payScene;
    }

    public String getRzoneName() {
        return rzoneName;
    }

    public void setRzoneName(String rzoneName) {
        this.rzoneName = rzoneName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getMinStartDate() {
        return minStartDate;
    }

    public void setMinStartDate(String minStartDate) {
        this.minStartDate = minStartDate;
    }

    public String getMaxEndDate() {
        return maxEndDate;
    }

    public void setMaxEndDate(String maxEndDate) {
        this.maxEndDate = maxEndDate;
    }

    public double getTotalReceivableAmount() {
        return totalReceivableAmount;
    }

    public void setTotalReceivableAmount(double totalReceivableAmount) {
        this.totalReceivableAmount = totalReceivableAmount;
    }

    public double getTotalDiscountAmount() {
        return totalDiscountAmount;
    }

    public void setTotalDiscountAmount(double totalDiscountAmount) {
        this.totalDiscountAmount = totalDiscountAmount;
    }

    public double getTotalPaymentAmount() {
        return totalPaymentAmount;
    }

    public void setTotalPaymentAmount(double totalPaymentAmount) {
        this.totalPaymentAmount = totalPaymentAmount;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getBillTitle() {
        return billTitle;
    }

    public void setBillTitle(String billTitle) {
        this.billTitle = billTitle;
    }

    public String getPaymentCycle() {
        return paymentCycle;
    }

    public void setPaymentCycle(String paymentCycle) {
        this.paymentCycle = paymentCycle;
    }

    public String getBillStatus() {
        return billStatus;
    }

    public void setBillStatus(String billStatus) {
        this.billStatus = billStatus;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    /**
     * Returns the stored reference itself, not a copy, so changes made through a mutable object
     * returned here are seen by every holder of this bean.
     */
    public Object getDoorplates() {
        return doorplates;
    }

    public void setDoorplates(Object doorplates) {
        this.doorplates = doorplates;
    }

    public String getBillNumber() {
        return billNumber;
    }

    public void setBillNumber(String billNumber) {
        this.billNumber = billNumber;
    }

    public String getRuleName() {
        return ruleName;
    }

    public void setRuleName(String ruleName) {
        this.ruleName = ruleName;
    }

    public double getReceivableAmount() {
        return receivableAmount;
    }

    public void setReceivableAmount(double receivableAmount) {
        this.receivableAmount = receivableAmount;
    }

    public double getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(double discountAmount) {
        this.discountAmount = discountAmount;
    }

    public double getPaymentAmount() {
        return paymentAmount;
    }

    public void setPaymentAmount(double paymentAmount) {
        this.paymentAmount = paymentAmount;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getReferenceType() {
        return referenceType;
    }

    public void setReferenceType(String referenceType) {
        this.referenceType = referenceType;
    }

    public Object getPropertyAddress() {
        return propertyAddress;
    }

    public void setPropertyAddress(Object propertyAddress) {
        this.propertyAddress = propertyAddress;
    }

    public String getDoorplate() {
        return doorplate;
    }

    public void setDoorplate(String doorplate) {
        this.doorplate = doorplate;
    }

    public double getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(double unitPrice) {
        this.unitPrice = unitPrice;
    }

    public Object getArea() {
        return area;
    }

    public void setArea(Object area) {
        this.area = area;
    }

    public Object getWaiver() {
        return waiver;
    }

    public void setWaiver(Object waiver) {
        this.waiver = waiver;
    }

    public Object getBillDay() {
        return billDay;
    }

    public void setBillDay(Object billDay) {
        this.billDay = billDay;
    }

    public String getPayUserId() {
        return payUserId;
    }

    public void setPayUserId(String payUserId) {
        this.payUserId = payUserId;
    }

    /**
     * billId, referenceId, houseId and payUserId are strings with no format check, so they compare
     * as text: "007" and "7" stay different values.
     */
    public String getBillId() {
        return billId;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    public String getReferenceId() {
        return referenceId;
    }

    public void setReferenceId(String referenceId) {
        this.referenceId = referenceId;
    }

    public String getHouseId() {
        return houseId;
    }

    public void setHouseId(String houseId) {
        this.houseId = houseId;
    }

    public int getReturnCoin() {
        return returnCoin;
    }

    public void setReturnCoin(int returnCoin) {
        this.returnCoin = returnCoin;
    }
}
