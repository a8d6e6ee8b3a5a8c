/*
 * Interfaces that split login into a view, a presenter and a model. The model answers through a
 * Retrofit Callback, so results arrive asynchronously.
 */
package com.braveno.app.android.common.contract;

import com.braveno.app.android.entity.LoginBean;

import retrofit2.Callback;

/**
 * 登录的 MVP 契约：View 显示结果，Presenter 发起登录，Model 发请求。
 */
public interface LoginContract {

    interface ILoginView {
        void showLoadingDialog();

        void dismissDialog();

        /** body 为空（如密码错误）时收到 null */
        void setLoginResult(LoginBean.ObjEntity result);
    }

    interface ILoginPresenter {
        void login(String username, String password);
    }

    interface ILoginModel {
        /**
         * The result comes back through the callback, not as a return value.
         */
        void login(String username, String password, Callback<LoginBean.ObjEntity> callback);
    }
}
