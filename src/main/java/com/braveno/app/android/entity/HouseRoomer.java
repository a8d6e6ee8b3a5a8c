/*
 * One house linked to the user, with property, house and village ids, address, owner, phone and
 * two separate default flags.
 */
package com.braveno.app.android.entity;

import com.google.gson.annotations.SerializedName;

public class HouseRoomer {
    private String propertyId;
    private String address;
    private String houseId;
    private String owner;
    private String phoneNumber;
    /**
     * Gson reads the JSON key default into defaultX because default is a Java keyword. getDefault
     * returns it, while getIsDefault returns the separate isDefault field.
     */
    @SerializedName("default")
    private boolean defaultX;
    private String villageId;
    private boolean isDefault;

    public String getPropertyId() {
        return propertyId;
    }

    public String getAddress() {
        return address;
    }

    public String getHouseId() {
        return houseId;
    }

    public String getOwner() {
        return owner;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public boolean getDefault() {
        return defaultX;
    }

    public String getVillageId() {
        return villageId;
    }

    public boolean getIsDefault() {
        return isDefault;
    }
}
