package com.braveno.app.android.entityM;

/**
 * Holds a single access_token string, read only through its getter.
 */
public class loginBean {
    private String access_token;

    public String getAccess_token() {
        return access_token;
    }
}
