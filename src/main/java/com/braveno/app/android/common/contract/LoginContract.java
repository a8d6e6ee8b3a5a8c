package com.braveno.app.android.common.contract;

import com.braveno.app.android.entity.LoginBean;

import retrofit2.Callback;

/**
 * 密码登录的 MVP 约定：LoginModel 发请求，LoginPresenter 把结果交给页面
 */
public interface LoginContract {

    interface ILoginModel {
        void login(String username, String password, Callback<LoginBean.ObjEntity> callback);
    }

    interface ILoginPresenter {
        void login(String username, String password);
    }

    interface ILoginView {
        void showLoadingDialog();

        void dismissDialog();

        /** 登录失败（如密码错误）时 result 为 null */
        void setLoginResult(LoginBean.ObjEntity result);
    }
}
