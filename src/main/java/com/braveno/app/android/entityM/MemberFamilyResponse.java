/*
 * Holds a family member response: an inhabitantStatus string and an ArrayList of MemberFamilyBean
 * entries, both null until set. getList returns the stored list itself, so edits to it change this
 * response.
 */
package com.braveno.app.android.entityM;

import java.util.ArrayList;

public class MemberFamilyResponse {


    /**
     * inhabitantStatus : 0
     * list : [{"familyMemberId":1,"memberName":"","phone":"","relation":"","relationString":""}]
     */

    private String inhabitantStatus;
    private ArrayList<MemberFamilyBean> list;


    public String getInhabitantStatus() {
        return inhabitantStatus;
    }

    public void setInhabitantStatus(String inhabitantStatus) {
        this.inhabitantStatus = inhabitantStatus;
    }

    public ArrayList<MemberFamilyBean> getList() {
        return list;
    }

    public void setList(ArrayList<MemberFamilyBean> list) {
        this.list = list;
    }

}
