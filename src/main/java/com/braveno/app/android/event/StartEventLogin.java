/*
 * Carries the new login state as the public boolean isLogin.
 */
package com.braveno.app.android.event;

/**
 * 登录状态改变，订阅者重新读取用户信息
 */
public class StartEventLogin {
    public boolean isLogin;

    public StartEventLogin(boolean isLogin) {
        this.isLogin = isLogin;
    }
}
