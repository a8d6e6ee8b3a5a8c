/*
 * Holds one telNumber string, readable only through its getter.
 */
package com.braveno.app.android.entityM;

public class RzonDetailBean {
    private String telNumber;

    public String getTelNumber() {
        return telNumber;
    }
}
