/*
 * Holds a nick name that can only be read; no setter is provided.
 */
package com.braveno.app.android.entity;

public class AccountInfo {
    private String nickName;

    public String getNickName() {
        return nickName;
    }
}
