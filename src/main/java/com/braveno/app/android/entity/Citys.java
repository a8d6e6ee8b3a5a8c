/*
 * Wraps the data list of City entries.
 */
package com.braveno.app.android.entity;

import java.util.List;

public class Citys {
    private List<City> data;

    public List<City> getData() {
        return data;
    }
}
