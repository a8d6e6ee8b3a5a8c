/*
 * Wraps a list of VillageInCity entries under data, null until filled.
 */
package com.braveno.app.android.entity;

import java.util.List;

public class VillagesInCity {
    private List<VillageInCity> data;

    public List<VillageInCity> getData() {
        return data;
    }
}
