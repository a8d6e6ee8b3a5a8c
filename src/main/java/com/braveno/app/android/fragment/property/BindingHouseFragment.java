/*
 * Binds a property to the user from a household number, a city and a community. The city starts at
 * a fixed default. The city and community come back from chooser screens through onFragmentResult,
 * using request codes 1000 and 2000. The save button checks the household number and community id,
 * then sends them through HttpMethods5.bindingHouse. On success it sets an app-wide refresh flag
 * and closes the screen.
 */
package com.braveno.app.android.fragment.property;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.braveno.app.android.R;
import com.braveno.app.android.application.SampleApplicationLike;
import com.braveno.app.android.common.util.StringUtil;
import com.braveno.app.android.common.util.ToastUtils;
import com.braveno.app.android.entityM.CityBean;
import com.braveno.app.android.entityM.Community2;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.http.HttpMethods5;
import com.braveno.app.android.http.HttpResult3;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;

import rx.Subscriber;

/**
 * <pre>
 *     desc  : 绑定房产
 * </pre>
 */

public class BindingHouseFragment extends BaseMainFragment {


    private SubscriberOnNextListener getAuthNext;
    private Subscriber<HttpResult3> subscriber;

    public static BindingHouseFragment newInstance() {
        return new BindingHouseFragment();
    }

    /**
     * households is set only when save is pressed; communityId and communityName come from the
     * community chooser and are cleared when the city changes.
     */
    private String households, communityId, communityName, cityName;
    private EditText house_code;
    private TextView right_text, choice_community;

    @Override
    protected void setUpView() {
        initClickListener(R.id.save_btn, R.id.right_text, R.id.choice_community);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        right_text = $(R.id.right_text);
        choice_community = $(R.id.choice_community);
        house_code = $(R.id.house_code);
        right_text.setVisibility(View.VISIBLE);
        setTitle("绑定/认证房产", true);
        // Gives the city a value before any chooser runs, so the city check in onClick passes on
        // first use.
        cityName = "苏州市";
        right_text.setText(cityName);
    }


    /**
     * Reads households and communityId from the fields set in onClick, so it must run only after
     * that validation. Only onNext is handled.
     */
    private void getBinDingHouse() {
        getAuthNext = new SubscriberOnNextListener<HttpResult3>() {
            @Override
            public void onNext(HttpResult3 result) {
                new SweetAlertDialog(_mActivity, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText("")
                        .setContentText("房产绑定成功")
                        .setConfirmText("关闭")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                                // The flag is set on the application object, not returned as a
                                // fragment result, so any screen that reads it can reload its
                                // house list.
                                SampleApplicationLike.getInstances().setMyHouseListRefresh(true);
                                pop();
                            }
                        })
                        .show();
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
        };
        subscriber = new ProgressSubscriber<>(getAuthNext, _mActivity);
        HttpMethods5.getInstance().bindingHouse(subscriber, households, communityId);
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Assumes data is non-null whenever the result is RESULT_OK.
        if (resultCode == RESULT_OK && requestCode == 1000) {
            CityBean cityBean = (CityBean) data.getSerializable("cityBean");
            // Only a different city clears the community, so an id from the old city cannot be
            // submitted. Picking the same city again keeps the current choice. Nothing changes
            // while cityName is empty.
            if (StringUtil.areNotEmpty(cityName) && !cityName.equals(cityBean.getCity())) {
                cityName = cityBean.getCity();
                right_text.setText(cityName);
                communityName = "";
                communityId = "";
                choice_community.setText(communityName);
            }
        }
        if (resultCode == RESULT_OK && requestCode == 2000) {
            // The chooser returns the whole community, and both its name (shown) and id (sent) are
            // kept.
            Community2 communityBean = (Community2) data.getSerializable("community2");
            communityName = communityBean.getName();
            communityId = communityBean.getId();
            choice_community.setText(communityName);
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.right_text){
            if (!StringUtil.areNotEmpty(cityName)) {
                ToastUtils.showLongToast( "请选择城市");
                return;
            }
            startForResult(ChoiceCityFragment.newInstance(cityName), 1000);
        }else if(id == R.id.choice_community){

            // The current city and community name are handed to the chooser; its result comes back
            // with request code 2000.
            startForResult(ChoiceCommunityFragment.newInstance(cityName, communityName), 2000);

        }else if(id == R.id.save_btn){
            // The household number is checked before the community. An empty entry stops at the
            // first toast, even if no community has been picked.
            households = house_code.getText().toString();
            if (!StringUtil.areNotEmpty(households)) {
                ToastUtils.showLongToast("请输入户号");
                return;
            }
            if (!StringUtil.areNotEmpty(communityId)) {
                ToastUtils.showLongToast("请选择小区");
                return;
            }
            getBinDingHouse();

        }
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_binding;
    }
}
