/*
 * Wraps the data list of FeesBaseData records.
 */
package com.braveno.app.android.entity;

import java.util.List;

public class FeesBaseResponse {
    private List<FeesBaseData> data;

    public List<FeesBaseData> getData() {
        return data;
    }
}
