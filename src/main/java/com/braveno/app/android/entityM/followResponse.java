package com.braveno.app.android.entityM;

/**
 * Holds info typed as Object, so callers must check its runtime type before casting.
 */
public class followResponse {
    private Object info;

    public Object getInfo() {
        return info;
    }
}
