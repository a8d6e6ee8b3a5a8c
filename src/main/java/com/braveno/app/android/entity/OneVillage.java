/*
 * One village entry holding id, villageName and cityName as strings; VillagesEntity holds a list
 * of these.
 */
package com.braveno.app.android.entity;

public class OneVillage {
    private String villageName;
    private String cityName;
    private String id;

    public String getVillageName() {
        return villageName;
    }

    public String getCityName() {
        return cityName;
    }

    public String getId() {
        return id;
    }
}
