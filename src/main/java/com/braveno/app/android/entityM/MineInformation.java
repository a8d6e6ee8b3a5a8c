/*
 * Read-only pair of a name string and a phone number string, both null until filled.
 */
package com.braveno.app.android.entityM;

public class MineInformation {
    private String name;
    private String phoneNumber;

    public String getName() {
        return name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
