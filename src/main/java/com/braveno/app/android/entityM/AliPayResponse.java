/*
 * Read-only wrapper for one string value, arouse; it has no setter.
 */
package com.braveno.app.android.entityM;

public class AliPayResponse {
    private String arouse;

    public String getArouse() {
        return arouse;
    }
}
