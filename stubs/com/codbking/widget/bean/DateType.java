// Stand-in for codbking's date-picker dialog (jitpack only, not served): which fields the dialog
// offers, counted from the year down (year, month, day, hour, minute).
package com.codbking.widget.bean;

public enum DateType {
    TYPE_YMDH(4);

    private final int fields;

    DateType(int fields) {
        this.fields = fields;
    }

    public int getFields() {
        return fields;
    }
}
