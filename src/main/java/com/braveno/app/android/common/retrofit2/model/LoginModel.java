/*
 * Starts an OAuth password-grant login: sends the username and password with grant type
 * "password", scope "read write" and a Basic authorization header, and delivers the reply
 * asynchronously to the caller's callback.
 */
package com.braveno.app.android.common.retrofit2.model;

import com.braveno.app.android.common.contract.LoginContract;
import com.braveno.app.android.common.retrofit2.RetrofitUtils;
import com.braveno.app.android.entity.LoginBean;

import retrofit2.Callback;

public class LoginModel implements LoginContract.ILoginModel {
    @Override
    public void login(String username, String password, Callback<LoginBean.ObjEntity> callback) {
        RetrofitUtils.createLoginServiceOAuth().login(username,password,"password","read write","Basic CLIENT_CREDENTIALS_PLACEHOLDER").enqueue(callback);
    }
}
