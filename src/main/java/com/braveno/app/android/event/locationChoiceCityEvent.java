/*
 * Carries a city name with its longitude and latitude as doubles; the constructor takes longitude
 * before latitude, so arguments must come in that order.
 */
package com.braveno.app.android.event;

/**
 * 选定的城市及其经纬度
 */
public class locationChoiceCityEvent {
    public String cityName;
    public double longitude;
    public double latitude;

    public locationChoiceCityEvent(String cityName, double longitude, double latitude) {
        this.cityName = cityName;
        this.longitude = longitude;
        this.latitude = latitude;
    }
}
