/*
 * Request body filled step by step. City code and name, village id, house type, unit and house id
 * come from setters, while building and doorPlate are copied together from a Build through
 * initBuild.
 */
package com.braveno.app.android.entity;

public class RenZhengFangChanBody {
    private String cityCode;
    private String villageId;
    private String houseType;
    private String building;
    private String unit;
    private String cityName;
    private String houseId;
    private String doorPlate;

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getVillageId() {
        return villageId;
    }

    public void setVillageId(String villageId) {
        this.villageId = villageId;
    }

    public String getHouseType() {
        return houseType;
    }

    public void setHouseType(String houseType) {
        this.houseType = houseType;
    }

    public String getBuilding() {
        return building;
    }

    public void setBuilding(String building) {
        this.building = building;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getHouseId() {
        return houseId;
    }

    public void setHouseId(String houseId) {
        this.houseId = houseId;
    }

    /** 记下所选门牌所在的楼幢和门牌号 */
    public void initBuild(Build build) {
        // Overwrites any building set earlier through setBuilding. doorPlate has no setter or
        // getter, so this is the only way to fill it, and a null build throws NullPointerException
        // here.
        building = build.getBuilding();
        doorPlate = build.getDoorPlate();
    }
}
