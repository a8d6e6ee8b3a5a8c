/*
 * Wraps the data list of HouseRoomer entries.
 */
package com.braveno.app.android.entity;

import java.util.List;

public class CustomerHouses {
    private List<HouseRoomer> data;

    public List<HouseRoomer> getData() {
        return data;
    }
}
