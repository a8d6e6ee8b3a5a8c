/*
 * Wraps a list of PublicRepairDTO records under data, null until filled.
 */
package com.braveno.app.android.entity;

import java.util.List;

public class MyPublicOrderHistory {
    private List<PublicRepairDTO> data;

    public List<PublicRepairDTO> getData() {
        return data;
    }
}
