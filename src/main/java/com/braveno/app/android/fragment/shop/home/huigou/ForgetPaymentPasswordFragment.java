/*
 * Asks the user to re-enter the current payment password, checks it with the server, and then
 * moves on according to the type given to newInstance. onLazyInitView reads the type and attaches
 * a listener to the password input. Once the input reports a completed, non-empty password,
 * VerificationPayPassWord sends it through HttpMethods3, and its onNext picks the next screen. The
 * subscriber is kept in a field so onDestroyView can cancel a pending request.
 */
package com.braveno.app.android.fragment.shop.home.huigou;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.ta.utdid2.android.utils.StringUtils;
import com.braveno.app.android.R;
import com.braveno.app.android.common.util.ToastUtils;
import com.braveno.app.android.entityM.PayPassWordResponse;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.http.HttpMethods3;
import com.braveno.app.android.http.HttpResult3;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;
import com.braveno.app.android.view.PayPsdInputView;

import rx.Subscriber;

/**
 * 忘记支付密码
 * */
public class ForgetPaymentPasswordFragment extends BaseMainFragment {
	/**
	 * Values for type; each one selects a different success branch in VerificationPayPassWord.
	 */
	public static final int SETTINGPASSWORD = 0;//设置密码
	public static final int MODIFPASSWORD = 1;//修改密码
	public static final int ORDERSETTINGPASSWORD = 2;//设置密码

	private TextView mainText;
	private PayPsdInputView passwordInputView;
	private int type;
	private SubscriberOnNextListener VerificationPassWordListner;
	private Subscriber<HttpResult3> subscriber;

	public static ForgetPaymentPasswordFragment newInstance(int type) {
		ForgetPaymentPasswordFragment paymentPasswordFragment = new ForgetPaymentPasswordFragment();
		Bundle args = new Bundle();
		args.putInt("type", type);
		paymentPasswordFragment.setArguments(args);
		return paymentPasswordFragment;
	}

	@Override
	protected void setUpView() {
		setTitle("修改支付密码", true);
		mainText = (TextView) $(R.id.main_text);
		passwordInputView = (PayPsdInputView) $(R.id.pay_password);
		// The shared layout's forgot-password entry is hidden on this screen.
		$(R.id.forget_pay_password).setVisibility(View.GONE);
	}

	@Override
	public void onLazyInitView(@Nullable Bundle savedInstanceState) {
		super.onLazyInitView(savedInstanceState);
		// Requires creation through newInstance, which stores the type argument under key type.
		type = getArguments().getInt("type");
		mainText.setText("请输入原支付密码");
		setPasswordInputView();
	}

	private void VerificationPayPassWord(final String oldPassword){
		VerificationPassWordListner = new SubscriberOnNextListener<PayPassWordResponse>() {
			@Override
			public void onNext(PayPassWordResponse payPassWordResponse) {
				hideSoftInput();
				// MODIFPASSWORD replaces this screen with the new-password screen, carrying the
				// verified old password. SETTINGPASSWORD hands the old password back to the caller
				// under key oldPassword and pops. ORDERSETTINGPASSWORD opens the password screen
				// for a result with request code 1000, without the old password. Any other type
				// only hides the keyboard.
				if (ForgetPaymentPasswordFragment.MODIFPASSWORD == type) {
					startWithPop(PaymentPasswordFragment.newInstance(ForgetPaymentPasswordFragment.MODIFPASSWORD, oldPassword));
				}else if(type == ForgetPaymentPasswordFragment.SETTINGPASSWORD){
					Bundle bundle = new Bundle();
					bundle.putString("oldPassword",oldPassword);
					setFragmentResult(RESULT_OK, bundle);
					pop();
				}else if(ForgetPaymentPasswordFragment.ORDERSETTINGPASSWORD == type){
					startForResult(PaymentPasswordFragment.newInstance(ForgetPaymentPasswordFragment.ORDERSETTINGPASSWORD),1000);
				}
			}

			@Override
			public void onCompleted() {

			}

			@Override
			public void onError() {
				// Clearing the input lets the user type the password again after a rejected
				// verification.
				passwordInputView.setText("");
				passwordInputView.clearComposingText();
			}

			@Override
			public void onSocketTimeout() {
				ToastUtils.showCenterToast("网络连接超时，请稍后重试",200);
			}

			@Override
			public void onConnectException() {
				ToastUtils.showCenterToast("暂无网络连接，请确认设备连接网络",200);
			}
		};
		subscriber = new ProgressSubscriber<>(VerificationPassWordListner, _mActivity);
		HttpMethods3.getInstance().VerificationPayPassWord(subscriber, oldPassword);
	}

	@Override
	public void onDestroyView() {
		// Cancelled before super so that callbacks, which use passwordInputView, stop together
		// with the view.
		if (subscriber != null && !subscriber.isUnsubscribed()) {
			subscriber.unsubscribe();
		}
		super.onDestroyView();
	}

	private void setPasswordInputView() {
		showSoftInput(passwordInputView);
		// Only onComplete acts here; the difference and equality callbacks are empty.
		passwordInputView.setComparePassword("", new PayPsdInputView.onPasswordListener() {
			@Override
			public void onDifference() {

			}

			@Override
			public void onEqual(String password) {

			}

			@Override
			public void onComplete(String password) {
				// An empty password is ignored and no request is sent.
				if (!StringUtils.isEmpty(password)) {
					VerificationPayPassWord(password);
				}
			}
		});
	}

	@Override
	protected int setLayoutResourceID() {
		return R.layout.fragment_payment_password;
	}
}
