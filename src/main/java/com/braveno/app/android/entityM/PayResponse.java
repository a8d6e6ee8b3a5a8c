/*
 * Read-only holder for the prepay_id, nonce_str and parter_key strings. Each stays null unless the
 * object arrives filled.
 */
package com.braveno.app.android.entityM;

public class PayResponse {
    private String prepay_id;
    private String nonce_str;
    private String parter_key;

    public String getPrepay_id() {
        return prepay_id;
    }

    public String getNonce_str() {
        return nonce_str;
    }

    public String getParter_key() {
        return parter_key;
    }
}
