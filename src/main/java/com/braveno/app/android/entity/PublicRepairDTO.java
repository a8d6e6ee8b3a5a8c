/*
 * Read-only record of one repair order listed by MyPublicOrderHistory. It holds the repair id,
 * work order number, creation time, applicationName, phone, address, category, type, repairLevel,
 * breakDown, content, source and picture strings.
 */
package com.braveno.app.android.entity;

import java.util.ArrayList;

public class PublicRepairDTO {
    private String publicRepairId;
    private ArrayList<String> picuters;
    private String createTime;
    private String applicationName;
    private String repairContent;
    private String category;
    private String type;
    private String workOrderNo;
    private String phoneNumber;
    private String address;
    private String breakDown;
    private String repairLevel;
    private String source;

    public String getPublicRepairId() {
        return publicRepairId;
    }

    /**
     * Returns the stored ArrayList itself, so a caller that edits it changes what every other
     * reader of this object sees.
     */
    public ArrayList<String> getPicuters() {
        return picuters;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getApplicationName() {
        return applicationName;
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

    public String getWorkOrderNo() {
        return workOrderNo;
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

    public String getRepairLevel() {
        return repairLevel;
    }

    public String getSource() {
        return source;
    }
}
