/*
 * Wraps the data list of Build entries.
 */
package com.braveno.app.android.entity;

import java.util.List;

public class BuildsByHouseType {
    private List<Build> data;

    public List<Build> getData() {
        return data;
    }
}
