/*
 * Serializable pair of a name and a String id, with getters only.
 */
package com.braveno.app.android.entityM;

import java.io.Serializable;

public class Community2 implements Serializable {
    private String name;
    private String id;

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }
}
