/*
 * Read-only fee record with arrear, address, start date and end date, all kept as strings and
 * never parsed here.
 */
package com.braveno.app.android.entity;

public class FeesBaseData {
    private String arrear;
    private String address;
    private String startDate;
    private String endDate;

    public String getArrear() {
        return arrear;
    }

    public String getAddress() {
        return address;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }
}
