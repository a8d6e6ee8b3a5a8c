/*
 * Wraps one ArrayList of HouseBean, so the setter accepts only an ArrayList, not any other List.
 */
package com.braveno.app.android.entityM;

import java.util.ArrayList;

public class HouseListResponse {
    private ArrayList<HouseBean> list;

    public ArrayList<HouseBean> getList() {
        return list;
    }

    public void setList(ArrayList<HouseBean> list) {
        this.list = list;
    }
}
