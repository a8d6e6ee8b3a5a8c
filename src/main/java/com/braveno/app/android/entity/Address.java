/*
 * Address record with recipient, phone, detail, id, default flag, and province, city and area
 * names and codes. The region names and codes have setters, so they can be changed after loading.
 * Recipient, phone, detail, id and the default flag have getters only.
 */
package com.braveno.app.android.entity;

import com.google.gson.annotations.SerializedName;

public class Address {
    private String addressDetail;
    private String name;
    private String phoneNumber;
    /**
     * "default" is a Java keyword, so Gson maps the JSON key "default" onto the field defaultX.
     */
    @SerializedName("default")
    private boolean defaultX;
    private String provinceName;
    private String cityName;
    private String areaName;
    private String provinceCode;
    private String cityCode;
    private String addressId;
    private String areaCode;

    public String getAddressDetail() {
        return addressDetail;
    }

    public String getName() {
        return name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * Returns defaultX, which is false unless the source data set it.
     */
    public boolean getDefault() {
        return defaultX;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getAddressId() {
        return addressId;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }
}
