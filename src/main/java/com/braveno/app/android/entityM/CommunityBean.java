/*
 * Serializable holder of a name and an address string, exposed through getters only.
 */
package com.braveno.app.android.entityM;

import java.io.Serializable;

public class CommunityBean implements Serializable {
    private String address;
    private String name;

    public String getAddress() {
        return address;
    }

    public String getName() {
        return name;
    }
}
