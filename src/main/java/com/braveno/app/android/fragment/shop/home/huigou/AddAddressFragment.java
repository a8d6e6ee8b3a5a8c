/*
 * Creates or edits a delivery address. It loads a province/city/district tree, lets the user pick
 * its three levels in a bottom popup, can fill the detail field from a community picked in
 * ChoiceCommunityFragment, and submits an HMAddressRequest. onLazyInitView reads the arguments,
 * starts the region load and, in edit mode, prefills the fields. The save click checks the fields
 * through LoginUtils and sends the request; on success the screen returns RESULT_OK with an empty
 * bundle and pops itself. The province, city and district fields hold the confirmed region; the
 * fields ending in 2 hold picks still in progress.
 */
package com.braveno.app.android.fragment.shop.home.huigou;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.ta.utdid2.android.utils.StringUtils;
import com.yiguo.adressselectorlib.AddressSelector;
import com.yiguo.adressselectorlib.CityInterface;
import com.yiguo.adressselectorlib.OnItemClickListener;
import com.braveno.app.android.R;
import com.braveno.app.android.common.popup.BasePopupWindow;
import com.braveno.app.android.common.util.ToastUtils;
import com.braveno.app.android.dialog.BottomDialog;
import com.braveno.app.android.entityM.City;
import com.braveno.app.android.entityM.CommunityBean;
import com.braveno.app.android.entityM.HMAddressListResponse;
import com.braveno.app.android.entityM.HMAddressRequest;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.http.HttpMethods5;
import com.braveno.app.android.http.HttpResult3;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;
import com.braveno.app.android.utils.ACache;
import com.braveno.app.android.utils.LoginUtils;
import com.braveno.app.android.utils.SharedPrefsUtil;

import java.util.ArrayList;

/**
 * 添加地址页面
 */

public class AddAddressFragment extends BaseMainFragment {

    private TextView city_choice;
    private EditText name_address, detailed_address, phone_address;
    private CheckBox checkbox;

    private BottomDialog bottomDilag;
    /**
     * Three levels of the region tree: cities1 holds the top-level list, cities2 the children of
     * the picked province and cities3 the children of the picked city; the popup refills the lower
     * two on each pick.
     */
    private ArrayList<City> cities1 = new ArrayList<>();
    private ArrayList<City> cities2 = new ArrayList<>();
    private ArrayList<City> cities3 = new ArrayList<>();

    /**
     * The fields ending in 2 are copied to province, city and district only when a third-level
     * item is picked, so closing the popup earlier keeps the previous confirmed region.
     */
    private String addressId,
            province2, city2, district2,
            province, city, district;
    private Boolean isChoice;
    private HMAddressListResponse.ListBean item;

    private SubscriberOnNextListener getChoiceCityNext;
    private SubscriberOnNextListener getAddAddressNext;

    /**
     * Edit entry point: a non-empty addressId selects the "修改地址" title, prefills from item and
     * puts the id into the request; isShop is stored as "isChoice" and selects the mall-scoped
     * region list.
     */
    public static AddAddressFragment newInstance(String addressId, HMAddressListResponse.ListBean item, Boolean isShop) {
        AddAddressFragment fragment = new AddAddressFragment();

        Bundle bundle = new Bundle();
        bundle.putString("addressId", addressId);
        bundle.putSerializable("item", item);
        bundle.putBoolean("isChoice", isShop);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * New-address entry point: with no addressId the title is "新建地址" and the submitted request
     * carries no id.
     */
    public static AddAddressFragment newInstance(Boolean isShop) {
        AddAddressFragment fragment = new AddAddressFragment();

        Bundle bundle = new Bundle();
        bundle.putBoolean("isChoice", isShop);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);

        addressId = getArguments().getString("addressId");
        isChoice = getArguments().getBoolean("isChoice");
        item = (HMAddressListResponse.ListBean) getArguments().getSerializable("item");

        // Starts loading the region tree before the views are bound; a network reply replaces
        // cities1 later, so a popup opened before it arrives gets the list held at that moment.
        getChoiceCity();

        if (StringUtils.isEmpty(addressId)) {
            setTitle("新建地址", true);
        } else {
            setTitle("修改地址", true);
        }

        city_choice = $(R.id.city_choice);
        name_address = $(R.id.name_address);
        phone_address = $(R.id.phone_address);
        detailed_address = $(R.id.detailed_address);
        checkbox = $(R.id.checkbox);

        // Prefill happens only when both an id and an item were passed; editContent also seeds
        // province, city and district, so saving without reopening the popup keeps the stored
        // region.
        if (!StringUtils.isEmpty(addressId)) {
            if (item != null) {
                editContent(item);
            }
        }
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_add_address;
    }

    @Override
    protected void setUpView() {
        initClickListener(R.id.address_save, R.id.city_choice, R.id.choice_community);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.city_choice:
                showDialog();
                break;
            case R.id.address_save:
                // The request is sent only when LoginUtils accepts the fields; isAdd is true when
                // there is no addressId, telling HttpMethods5 whether to add or modify.
                if (LoginUtils.getInstance().AddAddress(name_address, phone_address, city_choice, detailed_address, detailed_address)) {
                    getAddAddressInfo(submitAddress(), StringUtils.isEmpty(addressId));
                }
                break;
            case R.id.choice_community:
                // The community picker is scoped to the confirmed city, so without one the region
                // popup opens instead; request code 2000 is matched in onFragmentResult.
                if (!StringUtils.isEmpty(city)) {
                    startForResult(ChoiceCommunityFragment.newInstance(city), 2000);

                } else {
                    showDialog();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds a new popup on each call, rooted at cities1. A tab-0 pick finds the province by name
     * in cities1 and copies its getAddress() children into cities2; a tab-1 pick does the same
     * from cities2 into cities3; a tab-2 pick commits all three names and closes. If no name
     * matches, the next list stays empty.
     */
    private void showDialog() {

        bottomDilag = new BottomDialog(3, _mActivity, cities1, new OnItemClickListener() {
            @Override
            public void itemClick(AddressSelector addressSelector, CityInterface cityInterface, int tabPosition) {
                if (tabPosition == 0) {
                    province2 = cityInterface.getCityName();
                    cities2.clear();

                    for (City f : cities1) {
                        if (cityInterface.getCityName().equals(f.getName())) {
                            for (City s : f.getAddress()) {
                                cities2.add(s);
                            }

                            break;
                        }

                    }

                    addressSelector.setCities(cities2);

                } else if (tabPosition == 1) {
                    city2 = cityInterface.getCityName();
                    cities3.clear();

                    for (City f : cities2) {
                        if (cityInterface.getCityName().equals(f.getName())) {
                            for (City s : f.getAddress()) {
                                cities3.add(s);
                            }

                            break;
                        }
                    }

                    addressSelector.setCities(cities3);

                } else if (tabPosition == 2) {
                    district2 = cityInterface.getCityName();

                    province = province2;
                    city = city2;
                    district = district2;

                    city_choice.setText(province + " " + city + " " + district);

                    bottomDilag.dismiss();

                }
            }
        }, new AddressSelector.OnTabSelectedListener() {
            @Override
            public void onTabSelected(AddressSelector addressSelector, AddressSelector.Tab tab) {
                // Switching back to an earlier tab reshows that level's list as already filled,
                // without searching again.
                switch (tab.getIndex()) {
                    case 0:
                        addressSelector.setCities(cities1);

                        break;

                    case 1:
                        addressSelector.setCities(cities2);

                        break;

                    case 2:
                        addressSelector.setCities(cities3);

                        break;

                    default:
                        break;
                }
            }

            @Override
            public void onTabReselected(AddressSelector tab, AddressSelector.Tab tab1) {

            }

        });

        // The popup is anchored to main_address at the bottom centre, the window is dimmed to 0.4,
        // and the dismiss listener restores full opacity however the popup closes.
        bottomDilag.showAtLocation((View) _mActivity.findViewById(R.id.main_address),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        backgroundAlpha(0.4f);

        bottomDilag.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
    }

    /**
     * Sets the window alpha and toggles FLAG_DIM_BEHIND: the flag is cleared only for exactly 1f
     * and added for any other value, such as 0.4f.
     */
    private void backgroundAlpha(float f) {
        WindowManager.LayoutParams lp = _mActivity.getWindow()
                .getAttributes();

        lp.alpha = f;

        if (f == 1f)
            _mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        else
            _mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        _mActivity.getWindow().setAttributes(lp);
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);

        // Handles only the community picker's result. The detail text is the community address
        // followed directly by its name, with no separator, and the cursor is moved to the end of
        // that text.
        if (requestCode == 2000 && resultCode == RESULT_OK) {
            if (data != null) {
                CommunityBean communityBean = (CommunityBean) data.getSerializable("communityBean");
                String address = communityBean.getAddress() + communityBean.getName();
                detailed_address.setText(address);

                if (!StringUtils.isEmpty(address)) {
                    detailed_address.setSelection(address.length());
                }

            }
        }
    }

    /**
     * Copies a stored address into the form and into the confirmed region fields that
     * submitAddress reads.
     */
    private void editContent(HMAddressListResponse.ListBean bean) {
        name_address.setText(bean.getRecipientName());
        phone_address.setText(bean.getRecipientPhoneNumber());
        city_choice.setText(bean.getProvince() + " " + bean.getCity() + " " + bean.getCounty());
        detailed_address.setText(bean.getAddress());
        checkbox.setChecked(bean.isDefaulted());

        province = bean.getProvince();
        city = bean.getCity();
        district = bean.getCounty();
    }

    //获取省市区
    private void getChoiceCity() {
        // On success, cities1 becomes the reply. Outside choice mode a non-empty reply is cached
        // under "allCity" with a lifetime argument of 60*60*24*30 = 2,592,000, so later visits can
        // skip the request.
        getChoiceCityNext = new SubscriberOnNextListener<ArrayList<City>>() {
            @Override
            public void onNext(ArrayList<City> cities) {
                cities1 = cities;

                if (!isChoice) {
                    if (cities != null && cities.size() > 0) {
                        ACache.get(_mActivity).put("allCity", cities, 60 * 60 * 24 * 30);
                    }
                }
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
            public void onCompleted() {

            }

            @Override
            public void onError() {

            }
        };

        // The mall id from preferences (default -1) is used only by the mall-scoped request in
        // choice mode.
        int city_id = SharedPrefsUtil.getValue(_mActivity, "select_malls_id22", -1);

        if (isChoice) {
            HttpMethods5.getInstance().getChoiceCity(new ProgressSubscriber(getChoiceCityNext, _mActivity), city_id);
        } else {
            // Outside choice mode the cached tree is used when present and non-empty; otherwise
            // the full list is fetched, and its onNext refills the cache.
            ArrayList cityList = (ArrayList) ACache.get(_mActivity).getAsObject("allCity");

            if (cityList == null || cityList.size() == 0) {
                HttpMethods5.getInstance().getAllCity(new ProgressSubscriber(getChoiceCityNext, _mActivity));
            } else {
                cities1 = cityList;
            }
        }
    }

    //添加或修改地址
    private void getAddAddressInfo(HMAddressRequest request, boolean isAdd) {
        // On success the dialog title follows the same empty-addressId test as the page title;
        // confirming closes it, sets RESULT_OK with an empty bundle and pops back to the caller.
        getAddAddressNext = new SubscriberOnNextListener<HttpResult3>() {
            @Override
            public void onNext(HttpResult3 result) {
                    new SweetAlertDialog(_mActivity, SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText(StringUtils.isEmpty(addressId) ? "添加地址成功!" : "修改地址成功!")
                            .setConfirmText("关闭")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();

                                    Bundle bundle = new Bundle();
                                    setFragmentResult(RESULT_OK, bundle);
                                    pop();
                                }
                            }).show();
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
            public void onCompleted() {

            }

            @Override
            public void onError() {

            }
        };

        // ProgressSubscriber wraps the listener so the request's outcomes reach the callbacks
        // above.
        HttpMethods5.getInstance()
                .getAddAddressInfo(new ProgressSubscriber(getAddAddressNext, _mActivity), request, isAdd);
    }

    /**
     * 创建要提交的地址
     */
    private HMAddressRequest submitAddress() {
        // The region comes from the confirmed province, city and district fields, not from the
        // city_choice text, and the id is set only in edit mode.
        HMAddressRequest request = new HMAddressRequest();

        if(!StringUtils.isEmpty(addressId)) {
            request.setId(addressId);
        }

        request.setRecipientName(this.name_address.getText().toString());
        request.setRecipientPhoneNumber(this.phone_address.getText().toString());
        request.setAddress(this.detailed_address.getText().toString());
        request.setCity(city);
        request.setProvince(province);
        request.setCounty(district);
        request.setDefaulted(this.checkbox.isChecked());

        return request;
    }
}
