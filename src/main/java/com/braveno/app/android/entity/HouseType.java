/*
 * Wraps a list of strings under data; getData returns null when no list was set.
 */
package com.braveno.app.android.entity;

import java.util.List;

public class HouseType {
    private List<String> data;

    public List<String> getData() {
        return data;
    }
}
