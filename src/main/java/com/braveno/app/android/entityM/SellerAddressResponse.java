/*
 * Read-only supplier contact record of name, phone number and address strings, exposed only
 * through getters, with nothing here that sets them.
 */
package com.braveno.app.android.entityM;

public class SellerAddressResponse {
    private String supplierName;
    private String phoneNumber;
    private String supplierAddress;

    public String getSupplierName() {
        return supplierName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getSupplierAddress() {
        return supplierAddress;
    }
}
