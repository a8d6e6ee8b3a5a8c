/*
 * Read-only record of one individual repair order. It holds the repair id, order number, creation
 * date, repairPeople, phone, address, category, type, breakDown, content, workOrderSource and a
 * list of picture strings.
 */
package com.braveno.app.android.entity;

import java.util.ArrayList;

public class IndividualRepairDTO {
    private ArrayList<String> pictures;
    private String createDate;
    private String repairPeople;
    private String repairContent;
    private String category;
    private String type;
    private String individualRepairId;
    private String orderNumber;
    private String phoneNumber;
    private String address;
    private String breakDown;
    private String workOrderSource;

    /**
     * Returns the stored list itself, not a copy, so any change a caller makes is seen by every
     * later reader of this object.
     */
    public ArrayList<String> getPictures() {
        return pictures;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getRepairPeople() {
        return repairPeople;
    }

    public String getRepairContent() {
        return repairContent;
    }

    public String getCategory() {
        return category;
    }

    public String getType() {
        return type;
    }

    public String getIndividualRepairId() {
        return individualRepairId;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getAddress() {
        return address;
    }

    public String getBreakDown() {
        return breakDown;
    }

    public String getWorkOrderSource() {
        return workOrderSource;
    }
}
