/*
 * Request body for saving an address, built by calling setters: contact name and phone, province,
 * city and district codes with their info text, coordinates as strings, the address, a detail line
 * and a default flag. There are no getters, so the fields are read back only by reflective
 * serialization.
 */
package com.braveno.app.android.entityM;

import com.google.gson.annotations.SerializedName;

public class MicroAddAddressRequest {
    private String id;
    private String name;
    private String phone;
    private String city;
    private String province;
    private String district;
    private String city_info;
    private String province_info;
    private String district_info;
    private String latitude;
    private String longitude;
    private String address;
    private String detail;
    /**
     * default is a Java keyword and cannot be a field name, so the field is called defaultX and
     * Gson maps it to the JSON key default in both directions.
     */
    @SerializedName("default")
    private int defaultX;

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setCity_info(String city_info) {
        this.city_info = city_info;
    }

    public void setProvince_info(String province_info) {
        this.province_info = province_info;
    }

    public void setDistrict_info(String district_info) {
        this.district_info = district_info;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setDefaultX(int defaultX) {
        this.defaultX = defaultX;
    }
}
