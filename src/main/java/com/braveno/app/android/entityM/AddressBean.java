/*
 * Holds a recipient's name, phone number and address as three independent strings with getters and
 * setters. Nothing here checks format or emptiness, so callers must validate before use.
 */
package com.braveno.app.android.entityM;

public class AddressBean {
    private String recipientPhoneNumber;
    private String recipientName;
    private String recipientAddress;

    public String getRecipientPhoneNumber() {
        return recipientPhoneNumber;
    }

    public void setRecipientPhoneNumber(String recipientPhoneNumber) {
        this.recipientPhoneNumber = recipientPhoneNumber;
    }

    public String getRecipientName() {
        return recipientName;
    }

    public void setRecipientName(String recipientName) {
        this.recipientName = recipientName;
    }

    public String getRecipientAddress() {
        return recipientAddress;
    }

    public void setRecipientAddress(String recipientAddress) {
        this.recipientAddress = recipientAddress;
    }
}
