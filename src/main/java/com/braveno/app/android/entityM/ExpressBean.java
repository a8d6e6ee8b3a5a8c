/*
 * Read-only map from String keys to Boolean values, exposed as data.
 */
package com.braveno.app.android.entityM;

import java.util.Map;

public class ExpressBean {
    private Map<String,Boolean> data;

    public Map<String,Boolean> getData() {
        return data;
    }
}
