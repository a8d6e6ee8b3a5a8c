/*
 * One entry pairing a name with its code, both read-only strings.
 */
package com.braveno.app.android.entity;

public class ShengShiQu {
    private String name;
    private String code;

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }
}
