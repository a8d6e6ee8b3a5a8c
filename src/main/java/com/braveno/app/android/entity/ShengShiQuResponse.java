/*
 * Wraps a list of ShengShiQu name and code pairs under data, null until filled.
 */
package com.braveno.app.android.entity;

import java.util.List;

public class ShengShiQuResponse {
    private List<ShengShiQu> data;

    public List<ShengShiQu> getData() {
        return data;
    }
}
