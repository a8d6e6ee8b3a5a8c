/*
 * Serializable user profile: id, login, fullName, gender, nickname, avatarUrl, an authorities list
 * and an error string. Only fullName and nickname have setters, so after the object is filled
 * those two are the only fields changeable through its own methods; the rest are read through
 * getters alone.
 */
package com.braveno.app.android.entityM;

import java.io.Serializable;
import java.util.List;

public class UserInfo implements Serializable {
    private String id;
    private String fullName;
    private String login;
    private String gender;
    private String error;
    /**
     * The getter returns this stored list itself, not a copy, so a caller's changes to it alter
     * this object.
     */
    private List<String> authorities;
    private String nickname;
    private String avatarUrl;

    public String getId() {
        return id;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getLogin() {
        return login;
    }

    public String getGender() {
        return gender;
    }

    public String getError() {
        return error;
    }

    public List<String> getAuthorities() {
        return authorities;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }
}
