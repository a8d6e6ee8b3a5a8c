/*
 * Query parameters for looking up community information: a zoon id, a house type, a building code
 * and a unit, all strings with getters and setters.
 */
package com.braveno.app.android.entityM;

/**
 * The setters accept any value, including null or empty strings; nothing here checks that the four
 * values belong together.
 */
public class InquireCommunityInformationRequest {
    private String zoonId;
    private String houseType;
    private String buildingCode;
    private String unit;

    public String getZoonId() {
        return zoonId;
    }

    public void setZoonId(String zoonId) {
        this.zoonId = zoonId;
    }

    public String getHouseType() {
        return houseType;
    }

    public void setHouseType(String houseType) {
        this.houseType = houseType;
    }

    public String getBuildingCode() {
        return buildingCode;
    }

    public void setBuildingCode(String buildingCode) {
        this.buildingCode = buildingCode;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
