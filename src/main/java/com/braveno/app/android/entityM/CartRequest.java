/*
 * Holds one id string, exposed through a getter only.
 */
package com.braveno.app.android.entityM;

public class CartRequest {
    private String id;

    public String getId() {
        return id;
    }
}
