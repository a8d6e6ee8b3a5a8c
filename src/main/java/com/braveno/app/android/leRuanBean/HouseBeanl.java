/*
 * Holds one house as strings: house, inhabitant and zone IDs, door number, and zone type and name,
 * each with a getter only.
 */
package com.braveno.app.android.leRuanBean;

import java.io.Serializable;

/**
 * Serializable, so an instance can be stored whole through ACache.put, which accepts only
 * Serializable values.
 */
public class HouseBeanl implements Serializable {
    private String houseID;
    private String inhabitantID;
    private String rzoneId;
    private String doorNumber;
    private String rzoneType;
    private String hmRzoneID;
    private String rzoneName;

    public String getHouseID() {
        return houseID;
    }

    public String getInhabitantID() {
        return inhabitantID;
    }

    public String getRzoneId() {
        return rzoneId;
    }

    public String getDoorNumber() {
        return doorNumber;
    }

    public String getRzoneType() {
        return rzoneType;
    }

    public String getHmRzoneID() {
        return hmRzoneID;
    }

    public String getRzoneName() {
        return rzoneName;
    }
}
