/*
 * Read-only pair of city name and city code.
 */
package com.braveno.app.android.entity;

public class City {
    private String cityName;
    private String cityCode;

    public String getCityName() {
        return cityName;
    }

    public String getCityCode() {
        return cityCode;
    }
}
