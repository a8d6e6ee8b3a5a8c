/*
 * Serializable, read-only holder for a single city name string.
 */
package com.braveno.app.android.entityM;

import java.io.Serializable;

public class CityBean implements Serializable {
    private String city;

    public String getCity() {
        return city;
    }
}
