/*
 * Carries the chosen city name as a public string field set at construction.
 */
package com.braveno.app.android.event;

/**
 * 选定的城市名称
 */
public class StartEventLocation {
    public String locationCity;

    public StartEventLocation(String locationCity) {
        this.locationCity = locationCity;
    }
}
