/*
 * Mutable address record for sending: recipient name and phone, province, city, county, address
 * text, an id and a default flag, each with a getter and a setter. It has the same fields as
 * HMAddressListResponse.ListBean except optional, so a list entry can be copied into a request
 * field by field.
 */
package com.braveno.app.android.entityM;

public class HMAddressRequest {
    /**
     * The id is a String and stays null unless setId is called.
     */
    private String id;
    private String recipientName;
    private String recipientPhoneNumber;
    private String address;
    private String city;
    private String province;
    private String county;
    /**
     * Primitive boolean, so an unset flag reads as false rather than null.
     */
    private boolean defaulted;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRecipientName() {
        return recipientName;
    }

    public void setRecipientName(String recipientName) {
        this.recipientName = recipientName;
    }

    public String getRecipientPhoneNumber() {
        return recipientPhoneNumber;
    }

    public void setRecipientPhoneNumber(String recipientPhoneNumber) {
        this.recipientPhoneNumber = recipientPhoneNumber;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public boolean isDefaulted() {
        return defaulted;
    }

    public void setDefaulted(boolean defaulted) {
        this.defaulted = defaulted;
    }
}
