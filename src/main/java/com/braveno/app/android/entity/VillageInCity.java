/*
 * One village in a city, holding only villageId and villageName; VillagesInCity lists these.
 */
package com.braveno.app.android.entity;

public class VillageInCity {
    private String villageId;
    private String villageName;

    public String getVillageId() {
        return villageId;
    }

    public String getVillageName() {
        return villageName;
    }
}
