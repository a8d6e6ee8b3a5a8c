/*
 * Read-only pair of building and door-plate strings.
 */
package com.braveno.app.android.entity;

public class Build {
    private String building;
    private String doorPlate;

    public String getBuilding() {
        return building;
    }

    public String getDoorPlate() {
        return doorPlate;
    }
}
