/*
 * Pairs a reason text with an integer key. The key can be set but has no getter, so only the text
 * can be read back.
 */
package com.braveno.app.android.entityM;

public class ApplyReasonBean {
    private String value;
    private int key;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setKey(int key) {
        this.key = key;
    }
}
