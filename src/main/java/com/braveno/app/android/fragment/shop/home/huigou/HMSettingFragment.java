/*
 * Shows the account, the pay-password entries, and a logout or login button. Each time the page
 * becomes visible it re-reads the login flag and the account name. When logged in, it also asks
 * HttpMethods3.GetAuCoins for the account so the cached has-password flag and the coin balance are
 * refreshed. Both the label and the target of the pay-password entry come from that cached flag:
 * set leads to the verify-old-password flow, unset to setting a new password.
 */
package com.braveno.app.android.fragment.shop.home.huigou;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.ta.utdid2.android.utils.StringUtils;
import com.braveno.app.android.R;
import com.braveno.app.android.activity.login.LoginActivity;
import com.braveno.app.android.application.SampleApplicationLike;
import com.braveno.app.android.entityM.AccountInformationResponse;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.http.HttpMethods3;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;
import com.braveno.app.android.utils.ACacheUtils;
import com.braveno.app.android.utils.SharedPrefsUtil;

/**
 * 设置：慧盟币支付密码（未设置时“设置支付密码”，已设置时“修改支付密码”先验证原密码）、
 * 忘记支付密码（短信验证），以及退出登录。未登录时只显示登录入口。
 * 支付密码设置或修改成功后 PaymentPasswordFragment 会 popTo 回本页。
 */
public class HMSettingFragment extends BaseMainFragment {

    private TextView accountText;
    private TextView payPasswordText;
    private View passwordLayout;
    private TextView logoutBtn;

    /**
     * @param account 显示的账号，空串时用登录时保存的用户名
     */
    public static HMSettingFragment newInstance(String account) {
        HMSettingFragment fragment = new HMSettingFragment();
        Bundle args = new Bundle();
        args.putString("account", account);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_hm_setting;
    }

    @Override
    protected void setUpView() {
        setTitle("设置", true);
        accountText = $(R.id.account_text);
        payPasswordText = $(R.id.pay_password_text);
        passwordLayout = $(R.id.password_linearLayout);
        logoutBtn = $(R.id.logout_btn);
        initClickListener(R.id.pay_password_linearLayout, R.id.forget_password_linearLayout, R.id.logout_btn);
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // 从设置密码页回来时密码状态可能已变，每次显示都重新读
        boolean login = SampleApplicationLike.getInstances().getLogin();
        // An empty or missing argument falls back to the username saved in shared prefs, so
        // newInstance("") shows the stored username.
        String account = getArguments().getString("account", "");
        if (StringUtils.isEmpty(account)) {
            account = SharedPrefsUtil.getValue(_mActivity, "username", "");
        }
        // When logged out, the password block is hidden and the bottom button becomes a login
        // entry.
        accountText.setText(login ? account : "未登录");
        passwordLayout.setVisibility(login ? View.VISIBLE : View.GONE);
        // Shows the cached flag at once; getAccount may change the label when its response
        // arrives.
        showPayPassword();
        logoutBtn.setText(login ? "退出登录" : "登录");
        if (login) {
            getAccount();
        }
    }

    private void showPayPassword() {
        payPasswordText.setText(ACacheUtils.getInstances().getHasPassword(_mActivity) ? "修改支付密码" : "设置支付密码");
    }

    /** 向服务器确认是否已设置支付密码（可能在别处设置过），更新缓存和入口文字 */
    private void getAccount() {
        HttpMethods3.getInstance().GetAuCoins(new ProgressSubscriber<>(new SubscriberOnNextListener<AccountInformationResponse>() {
            @Override
            public void onNext(AccountInformationResponse response) {
                // A null response leaves the cache and label as they were. An empty payPassword
                // from the server is stored as not set.
                if (response != null) {
                    ACacheUtils.getInstances().saveHMCurrency(_mActivity, response.getHmcoinAccountBalance());
                    ACacheUtils.getInstances().saveHasPassword(_mActivity, !StringUtils.isEmpty(response.getPayPassword()));
                    showPayPassword();
                }
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError() {
            }

            @Override
            public void onSocketTimeout() {
            }

            @Override
            public void onConnectException() {
            }
        }, _mActivity, false));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.pay_password_linearLayout:
                // Decides the flow from the cached flag as it stands at tap time.
                if (ACacheUtils.getInstances().getHasPassword(_mActivity)) {
                    start(ForgetPaymentPasswordFragment.newInstance(ForgetPaymentPasswordFragment.MODIFPASSWORD));
                } else {
                    start(PaymentPasswordFragment.newInstance(PaymentPasswordFragment.SETTINGPASSWORD));
                }
                break;
            case R.id.forget_password_linearLayout:
                start(HMVerifyingSMSFragment.newInstance());
                break;
            case R.id.logout_btn:
                // Logged-out users see this button as 登录, and it opens LoginActivity instead of
                // the confirm dialog.
                if (!SampleApplicationLike.getInstances().getLogin()) {
                    startActivity(new Intent(_mActivity, LoginActivity.class));
                    return;
                }
                new SweetAlertDialog(_mActivity, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("退出登录")
                        .setContentText("确定要退出当前账号吗？")
                        .setCancelText("取消")
                        .setConfirmText("确定")
                        .showCancelButton(true)
                        .setCancelClickListener(null)
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                                // logOut 置好各页的刷新标记，回到“我的”页即显示未登录
                                SampleApplicationLike.getInstances().logOut();
                                // Pops only after logOut, so the page shown next reads the
                                // logged-out state.
                                pop();
                            }
                        })
                        .show();
                break;
            default:
                break;
        }
    }
}
