/*
 * Wraps a list of OneVillage entries under data, null until filled.
 */
package com.braveno.app.android.entity;

import java.util.List;

public class VillagesEntity {
    private List<OneVillage> data;

    public List<OneVillage> getData() {
        return data;
    }
}
