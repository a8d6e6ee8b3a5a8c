/*
 * Read-only repair order summary with category, type, repairProgress and a list of strings under
 * picuters. The getter returns that list itself, not a copy.
 */
package com.braveno.app.android.entity;

import java.util.List;

public class Order {
    private String category;
    private String type;
    private List<String> picuters;
    private String repairProgress;

    public String getCategory() {
        return category;
    }

    public String getType() {
        return type;
    }

    public List<String> getPicuters() {
        return picuters;
    }

    public String getRepairProgress() {
        return repairProgress;
    }
}
