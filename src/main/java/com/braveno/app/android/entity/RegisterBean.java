/*
 * Write-only registration request holding login, identifyingCode and password as plain strings set
 * one by one. It exposes no getters.
 */
package com.braveno.app.android.entity;

public class RegisterBean {
    private String login;
    private String identifyingCode;
    private String password;

    public void setLogin(String login) {
        this.login = login;
    }

    public void setIdentifyingCode(String identifyingCode) {
        this.identifyingCode = identifyingCode;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
