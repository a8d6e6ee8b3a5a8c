/*
 * One household member entry: name, status, phone, avatar, a consent flag, and ids that tie the
 * member to an inhabitant record, a house and a user. Most fields have both a getter and a setter;
 * houseId and gender have only setters, and userId has only a getter.
 */
package com.braveno.app.android.entityM;

import java.io.Serializable;

/**
 * Serializable without a serialVersionUID, so adding or removing members later changes the derived
 * id.
 */
public class MemberFamilyBean implements Serializable {
    private String name;
    private String status;
    private String phoneNumber;
    private String avatarUrl;
    /**
     * A boxed Boolean, so it has three states: true, false, or null when never set; unboxing null
     * throws NullPointerException.
     */
    private Boolean agree;
    private String inhabitantId;
    private String houseId;
    private String gender;
    private String userId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public Boolean getAgree() {
        return agree;
    }

    public void setAgree(Boolean agree) {
        this.agree = agree;
    }

    public String getInhabitantId() {
        return inhabitantId;
    }

    public void setInhabitantId(String inhabitantId) {
        this.inhabitantId = inhabitantId;
    }

    public void setHouseId(String houseId) {
        this.houseId = houseId;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getUserId() {
        return userId;
    }
}
