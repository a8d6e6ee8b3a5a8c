/*
 * Holds an avatar URL and a nick name; the avatar is fixed at construction, while the nick name
 * can change.
 */
package com.braveno.app.android.entity;

/**
 * 当前登录的顾客（个人中心显示的头像、昵称）
 */
public class Customer {
    private String avatarURL;
    private String nickName;

    /**
     * Arguments come in the order nick name, then avatar URL.
     */
    public Customer(String nickName, String avatarURL) {
        this.nickName = nickName;
        this.avatarURL = avatarURL;
    }

    public String getAvatarURL() {
        return avatarURL;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
