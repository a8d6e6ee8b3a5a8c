/*
 * Wraps the data list of Complaint records.
 */
package com.braveno.app.android.entity;

import java.util.List;

public class ComplaintResponse {
    private List<Complaint> data;

    public List<Complaint> getData() {
        return data;
    }
}
