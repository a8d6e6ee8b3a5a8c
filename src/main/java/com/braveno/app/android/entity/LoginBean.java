/*
 * Holds a login token: Gson maps the JSON key access_token to accessToken inside the nested
 * ObjEntity.
 */
package com.braveno.app.android.entity;

import com.google.gson.annotations.SerializedName;

public class LoginBean {

    public static class ObjEntity {
        @SerializedName("access_token")
        private String accessToken;

        public String getAccessToken() {
            return accessToken;
        }
    }
}
