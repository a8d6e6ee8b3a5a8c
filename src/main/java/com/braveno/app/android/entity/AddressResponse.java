/*
 * Wraps the data list of Address records.
 */
package com.braveno.app.android.entity;

import java.util.List;

public class AddressResponse {
    private List<Address> data;

    public List<Address> getData() {
        return data;
    }
}
