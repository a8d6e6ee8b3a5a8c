/*
 * Wraps a list of IndividualRepairDTO records under data, null until filled.
 */
package com.braveno.app.android.entity;

import java.util.List;

public class MyPersonOrderHistory {
    private List<IndividualRepairDTO> data;

    public List<IndividualRepairDTO> getData() {
        return data;
    }
}
