package com.braveno.app.android.entity;

public class OneVillage {
    private String villageName;

    public String getVillageName() {
        return villageName;
    }
}
