/*
 * Wraps a single AddressListResponse.DataBean under info, null until filled.
 */
package com.braveno.app.android.entityM;

public class AddressFirstRespnse {
    private AddressListResponse.DataBean info;

    public AddressListResponse.DataBean getInfo() {
        return info;
    }
}
