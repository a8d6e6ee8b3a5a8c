/*
 * Write-only request that holds the idCard and fullName strings, set through its two setters.
 */
package com.braveno.app.android.entity;

public class RenZhengBean {
    private String idCard;
    private String fullName;

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }
}
