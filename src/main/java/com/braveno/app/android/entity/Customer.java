package com.braveno.app.android.entity;

public class Customer {
    private String avatarURL;
    private String nickName;

    public String getAvatarURL() {
        return avatarURL;
    }

    public String getNickName() {
        return nickName;
    }
}
