/*
 * Describes one house record as plain strings: location codes, occupant contact details, status
 * values and zone ids. It implements Serializable so whole instances can be written with Java
 * serialization. Some fields have setters so a caller can edit a copy, while others, such as
 * checkStatus and the address parts, can only be read.
 */
package com.braveno.app.android.entityM;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape; adding or removing
 * a member changes it and stops older serialized instances from being read back.
 */
public class HouseBean implements Serializable {
    private String checkStatus;
    private String houseId;
    private String rzoneName;
    private String buildingCode;
    private String unit;
    private String houseCode;
    private String detailAddress;
    private String name;
    private String telNumber;
    private String inhabitantStatus;
    private String province;
    private String city;
    private String houseType;
    private String zoneId;
    private String gender;
    private String rzoneId;
    private String rzonePhoneNumber;

    public String getCheckStatus() {
        return checkStatus;
    }

    public String getHouseId() {
        return houseId;
    }

    public void setHouseId(String houseId) {
        this.houseId = houseId;
    }

    public String getRzoneName() {
        return rzoneName;
    }

    public void setRzoneName(String rzoneName) {
        this.rzoneName = rzoneName;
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

    public String getHouseCode() {
        return houseCode;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTelNumber() {
        return telNumber;
    }

    public void setTelNumber(String telNumber) {
        this.telNumber = telNumber;
    }

    public String getInhabitantStatus() {
        return inhabitantStatus;
    }

    public void setInhabitantStatus(String inhabitantStatus) {
        this.inhabitantStatus = inhabitantStatus;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getHouseType() {
        return houseType;
    }

    public void setHouseType(String houseType) {
        this.houseType = houseType;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getRzoneId() {
        return rzoneId;
    }

    public String getRzonePhoneNumber() {
        return rzonePhoneNumber;
    }

    /**
     * getrzoneName and setrzoneName work on the same rzoneName field as getRzoneName and
     * setRzoneName, so a value written through either pair is seen by both getters.
     */
    public String getrzoneName() {
        return rzoneName;
    }

    public void setrzoneName(String rzoneName) {
        this.rzoneName = rzoneName;
    }

    /**
     * Returns the same rzoneId field as getRzoneId.
     */
    public String getrzoneId() {
        return rzoneId;
    }
}
