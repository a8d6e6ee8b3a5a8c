/*
 * Shows a form to add, edit or unbind the car on one parking space, using the CarBean passed in
 * through the arguments. onLazyInitView picks add or edit mode from whether the bean has a car id
 * and stores that choice in type. Save copies the typed licence number into the same bean and
 * sends it through HttpMethods5; unbind asks for confirmation and then deletes by parking id. Both
 * calls report success in a dialog whose close button sets RESULT_OK and pops this fragment. The
 * licence field drives a Keyboard_Util helper instead of being left bare.
 */
package com.braveno.app.android.fragment.property;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.ta.utdid2.android.utils.StringUtils;
import com.braveno.app.android.R;
import com.braveno.app.android.common.util.ToastUtils;
import com.braveno.app.android.entityM.CarBean;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.http.HttpMethods5;
import com.braveno.app.android.http.HttpResult3;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;
import com.braveno.app.android.utils.Keyboard_Util;

public class AddCarFragment extends BaseMainFragment {


    private EditText carId_text;
    private TextView car_park_item;
    private TextView save_btn;
    private TextView car_park_id;
    private TextView right_text;

    /**
     * Built once, by whichever of initView or the touch listener runs first, and reused after
     * that; onClick on the content view hides it, which relies on initView having already created
     * it.
     */
    private Keyboard_Util keyboardUtil;

    /**
     * The bean from the arguments, and the state the requests send: save writes the licence number
     * into it before getAddCarInfo reads it back.
     */
    private CarBean carBean;
    private SubscriberOnNextListener getdeleteCarNext, addCarNext;
    /**
     * True means add and false means edit. It is set only when a bean was passed, and it picks
     * both the request flag and the success title.
     */
    private Boolean type;

    /**
     * The bean is stored under "carBean", the same key onLazyInitView reads, so the two strings
     * must stay equal.
     */
    public static AddCarFragment newInstance(CarBean bean) {
        AddCarFragment fragment = new AddCarFragment();
        Bundle args = new Bundle();
        args.putSerializable("carBean", bean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void setUpView() {
        initClickListener(R.id.save_btn, R.id.content, R.id.right_text);
    }


    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        carBean = (CarBean) getArguments().getSerializable("carBean");

        carId_text = $(R.id.carId_text);
        car_park_item = $(R.id.car_park_item);
        car_park_id = $(R.id.car_park_id);
        save_btn = $(R.id.save_btn);
        right_text = $(R.id.right_text);
        right_text.setText("解绑车辆");

        // Mode comes from the car id: "" gives add mode with the unbind action hidden, while a
        // non-empty id gives edit mode with unbind shown and the licence prefilled.
        if (carBean != null) {
            car_park_item.setText(carBean.getRzoneName() + " " + carBean.getAreaName());
            car_park_id.setText("编号：" + carBean.getParkingCode());

            if (!StringUtils.isEmpty(carBean.getCarId())) {
                right_text.setVisibility(View.VISIBLE);
                setTitle("编辑车辆", true);
                save_btn.setText("修改");
                type = false;
                carId_text.setText(carBean.getLicenseNumber());
            } else {
                right_text.setVisibility(View.GONE);
                type = true;
                setTitle("添加车辆", true);
                save_btn.setText("添加");
            }
        }
        initView();
    }


    /**
     * A new listener is built on every call. Only onNext and the two network failures respond; the
     * timeout and no-connection cases show a toast and leave the fragment open.
     */
    private void getAddCarInfo(final boolean type) {

        addCarNext = new SubscriberOnNextListener<HttpResult3>() {
            @Override
            public void onNext(HttpResult3 httpResult) {
                new SweetAlertDialog(_mActivity, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(type ? "添加车辆成功!" : "修改车辆成功!")
                        .setConfirmText("关闭")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                // An empty bundle is returned with RESULT_OK, so the caller learns
                                // only that something changed.
                                sDialog.dismissWithAnimation();
                                Bundle bundle = new Bundle();
                                setFragmentResult(RESULT_OK, bundle);
                                AddCarFragment.this.pop();

                            }
                        })
                        .show();


            }

            @Override
            public void onSocketTimeout() {
                ToastUtils.showCenterToast("网络连接超时，请稍后重试", 200);
            }

            @Override
            public void onConnectException() {
                ToastUtils.showCenterToast("暂无网络连接，请确认设备连接网络", 200);
            }

            @Override
            public void onError() {
            }

            @Override
            public void onCompleted() {
            }
        };

        // Sends the car id, parking id, licence number and the add/edit flag, all taken from
        // carBean as it stands after the save click.
        HttpMethods5.getInstance().getAddCarInfo(new ProgressSubscriber(addCarNext, _mActivity), carBean.getCarId(), carBean.getParkingId(), carBean.getLicenseNumber(), type);

    }


    /**
     * Unbinds by parking id rather than car id. Both failure callbacks show the same toast, and
     * the success dialog's close pops with RESULT_OK.
     */
    private void deleteMyCar(int parkingId) {

        getdeleteCarNext = new SubscriberOnNextListener<HttpResult3>() {
            @Override
            public void onNext(HttpResult3 httpResult) {

                new SweetAlertDialog(_mActivity, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText("车辆解绑成功")
                        .setConfirmText("关闭")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                                Bundle bundle = new Bundle();
                                // Unlike the add/edit path, this result bundle carries a "name"
                                // key.
                                bundle.putString("name", "");
                                setFragmentResult(RESULT_OK, bundle);
                                AddCarFragment.this.pop();
                            }
                        })
                        .show();


            }

            @Override
            public void onSocketTimeout() {
                ToastUtils.showCenterToast("删除失败", 200);
            }

            @Override
            public void onConnectException() {
                ToastUtils.showCenterToast("删除失败", 200);
            }

            @Override
            public void onError() {
            }

            @Override
            public void onCompleted() {
            }
        };
        HttpMethods5.getInstance().getDeleteCarInfo(new ProgressSubscriber(getdeleteCarNext, _mActivity), parkingId);
    }


    /**
     * Makes the licence field focused when the view opens and shows the custom keyboard at once.
     * The same create-or-reuse step runs again on every touch.
     */
    private void initView() {
        carId_text.setFocusable(true);
        carId_text.setFocusableInTouchMode(true);
        carId_text.requestFocus();
        carId_text.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (keyboardUtil == null) {
                    keyboardUtil = new Keyboard_Util(_mActivity, carId_text);
                    keyboardUtil.hideSoftInputMethod();
                    keyboardUtil.showKeyboard();
                } else {
                    keyboardUtil.showKeyboard();
                }
                // Returning false lets the EditText still handle the touch itself after the
                // keyboard is shown.
                return false;
            }
        });
        if (keyboardUtil == null) {
            keyboardUtil = new Keyboard_Util(_mActivity, carId_text);
            keyboardUtil.hideSoftInputMethod();
            keyboardUtil.showKeyboard();
        } else {
            keyboardUtil.showKeyboard();
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.content:
                keyboardUtil.hideKeyboard();
                break;
            case R.id.right_text:
                new SweetAlertDialog(_mActivity, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("解绑车辆")
                        .setContentText("确定要解绑车辆吗？")
                        .setCancelText("取消")
                        .setConfirmText("确定")
                        .showCancelButton(true)
                        .setCancelClickListener(null)
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismiss();
                                // The delete uses the parking id of the bean passed in, not
                                // anything typed on screen.
                                deleteMyCar(carBean.getParkingId());
                            }
                        })
                        .show();
                break;

            case R.id.save_btn:

                // The field is copied into the bean before the empty check. So a request, when one
                // is made, always carries the current text, and an empty field only shows a toast.
                carBean.setLicenseNumber(carId_text.getText().toString());
                if (StringUtils.isEmpty(carBean.getLicenseNumber())) {
                    ToastUtils.showCenterToast("请填写车牌号", 200);
                } else {
                    getAddCarInfo(type);
                }

                break;

        }
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_add_car;
    }
}
