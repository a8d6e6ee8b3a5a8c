/*
 * Read-only complaint record with number, createtTime, complian, complainStatus, complainer,
 * phoneNumber and a string list held in the field string, all exposed through getters only.
 */
package com.braveno.app.android.entity;

import java.util.ArrayList;

public class Complaint {
    private ArrayList<String> string;
    private String number;
    private String createtTime;
    private String complian;
    private String complainStatus;
    private String complainer;
    private String phoneNumber;

    /**
     * Returns the stored list itself, so changes made through it show in this object.
     */
    public ArrayList<String> getString() {
        return string;
    }

    public String getNumber() {
        return number;
    }

    public String getCreatetTime() {
        return createtTime;
    }

    public String getComplian() {
        return complian;
    }

    public String getComplainStatus() {
        return complainStatus;
    }

    public String getComplainer() {
        return complainer;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
