/*
 * Drives the login screen. login shows a loading dialog and asks LoginModel for a token. On a
 * reply it hides the dialog, hands the body to the view and stores the access token in the shared
 * HttpConstant.GET_ACCESS_TOKEN field for later requests. A network failure only hides the dialog,
 * so the view gets no result call at all.
 */
package com.braveno.app.android.common.retrofit2.presenter;

import android.util.Log;

import com.braveno.app.android.common.constant.HttpConstant;
import com.braveno.app.android.common.contract.LoginContract;
import com.braveno.app.android.common.retrofit2.model.LoginModel;
import com.braveno.app.android.entity.LoginBean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginPresenter implements LoginContract.ILoginPresenter {
    private final LoginContract.ILoginView mView;
    private final LoginContract.ILoginModel mModel = new LoginModel();

    public LoginPresenter(LoginContract.ILoginView view) {
        mView = view;
    }

    @Override
    public void login(String username, String password) {
        mView.showLoadingDialog();
        mModel.login(username, password, new Callback<LoginBean.ObjEntity>() {
            @Override
            public void onResponse(Call<LoginBean.ObjEntity> call, Response<LoginBean.ObjEntity> response) {
                Log.e("tag", "raw=" + response.raw().toString());
                mView.dismissDialog();
                // This runs before the null check, so the view receives null when the server
                // answers with an error status and must handle that case itself.
                mView.setLoginResult(response.body());
                // error responses (e.g. wrong password) carry no body
                if (response.body() != null) {
                    HttpConstant.GET_ACCESS_TOKEN=response.body().getAccessToken();
                }
            }

            @Override
            public void onFailure(Call<LoginBean.ObjEntity> call, Throwable t) {
                Log.e("tag", t.toString());
                mView.dismissDialog();
            }
        });
    }
}
