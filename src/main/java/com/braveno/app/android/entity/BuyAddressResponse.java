/*
 * Mutable address record: recipient name and phone, province, city, county, street address, id and
 * a default flag, each with a getter and a setter. Nothing is validated or derived; setters store
 * values as given, including null.
 */
package com.braveno.app.android.entity;

public class BuyAddressResponse {
    private String recipientName;
    private String recipientPhoneNumber;
    private String province;
    private String city;
    private String county;
    private String address;
    private String id;
    /**
     * A primitive boolean, so it starts as false; isDefaulted follows the JavaBeans style for
     * boolean getters.
     */
    private boolean defaulted;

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

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isDefaulted() {
        return defaulted;
    }

    public void setDefaulted(boolean defaulted) {
        this.defaulted = defaulted;
    }
}
