/*
 * Creates or edits an address record. onLazyInitView reads the arguments, binds the form views,
 * loads the region tree from the city_code.json asset into cities1 and, when editing, fills the
 * form from the given entry. Tapping the region field opens a bottom popup whose three tabs step
 * through province, city and district lists. Picks are staged in the *2 fields and copied to the
 * committed fields only when a district is chosen. Saving builds a request from the committed
 * fields and the form text and posts it; the success dialog sends RESULT_OK back and pops this
 * screen.
 */
package com.braveno.app.android.fragment.b2b;

import android.content.res.AssetManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.ta.utdid2.android.utils.StringUtils;
import com.braveno.app.android.R;
import com.braveno.app.android.common.popup.BasePopupWindow;
import com.braveno.app.android.common.util.ToastUtils;
import com.braveno.app.android.entityM.AddressListResponse;
import com.braveno.app.android.entityM.City2;
import com.braveno.app.android.entityM.CommunityBean;
import com.braveno.app.android.entityM.MicroAddAddressRequest;
import com.braveno.app.android.event.StartsetTabEvent;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.fragment.shop.MainTabFragment;
import com.braveno.app.android.http.HttpMethods3;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;
import com.braveno.app.android.utils.LoginUtils;
import com.braveno.app.android.view.AddressSelector2;
import com.braveno.app.android.view.OnItemClickListener2;
import com.braveno.app.android.view.powerfulrecyclerview.PowerfulRecyclerView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.commons.lang.ObjectUtils;
import org.greenrobot.eventbus.EventBus;

/**
 * 添加地址
 */
public class MicroAddAddressFragment extends BaseMainFragment {

    private TextView city_choice;
    private EditText name_address;
    private EditText phone_address;
    private EditText detailed_address;
    private EditText detail_text;
    private CheckBox checkbox;
    private PowerfulRecyclerView mRvComment;
    private MicroAddressBottomDialog bottomDilag;
    /**
     * When empty, the screen creates a new address; otherwise it picks the edit title and success
     * text and is sent as the request id.
     */
    private String addressId;
    /**
     * Committed region names and codes read by submitAddress; set either from the edited entry or
     * from a completed three-level pick.
     */
    private String province;
    private String city;
    private String district;
    private String provinceCode;
    private String cityCode;
    private String districtCode;
    /**
     * Staged popup picks; they reach the committed fields only on a district pick, so closing the
     * popup halfway keeps the previous region.
     */
    private String province2;
    private String city2;
    private String district2;
    private String provinceCode2;
    private String cityCode2;
    private String districtCode2;
    private Boolean isChoice;
    private SubscriberOnNextListener getAddAddressNext;
    /**
     * cities1 holds the top level parsed from the asset; cities2 and cities3 hold the children of
     * the picked province and city and are refilled in place on each pick.
     */
    private ArrayList<City2> cities1 = new ArrayList<>();
    private ArrayList<City2> cities2 = new ArrayList<>();
    private ArrayList<City2> cities3 = new ArrayList<>();
    /**
     * Copied from the edited entry and passed unchanged into the request.
     */
    public String latitude;
    public String longitude;
    private AddressListResponse.DataBean item;

    /**
     * Edit entry point; the entry is stored as a Serializable so it can be read back from the
     * arguments bundle.
     */
    public static MicroAddAddressFragment newInstance(String addressId, AddressListResponse.DataBean item, Boolean isChoice) {
        MicroAddAddressFragment fragment = new MicroAddAddressFragment();
        Bundle args = new Bundle();
        args.putString("addressId", addressId);
        args.putSerializable("item", item);
        args.putBoolean("isChoice", isChoice);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Create entry point: no id or entry is stored, so the form starts blank.
     */
    public static MicroAddAddressFragment newInstance(Boolean isChoice) {
        MicroAddAddressFragment fragment = new MicroAddAddressFragment();
        Bundle args = new Bundle();
        args.putBoolean("isChoice", isChoice);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_add_address;
    }

    @Override
    protected void setUpView() {
        // Routes taps on the save button, the region field and the cart button to onClick.
        initClickListener(R.id.address_save, R.id.city_choice, R.id.cart_btn);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);

        addressId = getArguments().getString("addressId");
        isChoice = getArguments().getBoolean("isChoice");
        item = (AddressListResponse.DataBean) getArguments().getSerializable("item");
        // The title depends only on the id, not on whether an entry was passed.
        if (StringUtils.isEmpty(addressId)) {
            setTitle("新建地址", true);
        } else {
            setTitle("修改地址", true);
        }

        city_choice = (TextView) $(R.id.city_choice);
        name_address = (EditText) $(R.id.name_address);
        phone_address = (EditText) $(R.id.phone_address);
        detailed_address = (EditText) $(R.id.detailed_address);
        detail_text = (EditText) $(R.id.detail_text);
        checkbox = (CheckBox) $(R.id.checkbox);
        mRvComment = (PowerfulRecyclerView) $(R.id.rv_comment);

        // If the asset cannot be read, the IOException is only printed and cities1 stays empty.
        getAssestJson();
        // Prefill needs both an id and an entry; an id without an entry gives the edit title over
        // a blank form.
        if (!StringUtils.isEmpty(addressId) && null != item) {
            editContent(item);
        }
    }

    //解析本地数据
    private void getAssestJson() {
        try {
            StringBuilder result = new StringBuilder();
            AssetManager assetManager = _mActivity.getAssets();
            InputStreamReader inputReader = new InputStreamReader(assetManager.open("city_code.json"), "UTF-8");
            BufferedReader bufReader = new BufferedReader(inputReader);
            //读入多个字符到字符缓冲区
            String line = "";
            // Lines are joined without separators, which leaves the JSON intact because newlines
            // are only whitespace there.
            while ((line = bufReader.readLine()) != null)
                result.append(line);
            bufReader.close();
            inputReader.close();
            // String转ArrayList<City2>
            cities1 = getDataList(result.toString(), City2.class);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // String转ArrayList<T>
    public <T> ArrayList<T> getDataList(String juson, Class<T> clazz) {
        ArrayList<T> datalist = new ArrayList<T>();
        if (juson != null) {
            JsonArray jsonArray = new JsonParser().parse(juson).getAsJsonArray();
            Gson gson = new Gson();
            for (JsonElement jsonElement : jsonArray) {
                datalist.add(gson.fromJson(jsonElement, clazz));
            }
        }
        return datalist;
    }

    /**
     * A new popup is built on every tap, seeded with cities1, so it always opens on the province
     * tab.
     */
    private void showDialog() {
        // Item clicks are handled per tab: tabs 0 and 1 load the next level's list, and tab 2
        // commits the whole pick.
        bottomDilag = new MicroAddressBottomDialog(3, _mActivity, cities1, (selector, citys, tabIndex) -> {
            switch (tabIndex) {
                case 0:
                    province2 = citys.getCityName();
                    provinceCode2 = citys.getCityCode();
                    cities2.clear();
                    for (City2 city : cities1) {
                        // Provinces are matched by name, not code; if none matches, cities2 stays
                        // empty and the next tab shows nothing.
                        if (province2.equals(city.getName())) {
                            for (City2 ct : city.getAddress()) {
                                cities2.add(ct);
                            }
                            // Stops at the first match, so duplicate names resolve to the earliest
                            // entry.
                            break;
                        }
                    }
                    selector.setCities(cities2);
                    break;
                case 1:
                    city2 = citys.getCityName();
                    cityCode2 = citys.getCityCode();
                    cities3.clear();
                    for (City2 city : cities2) {
                        if (city2.equals(city.getName())) {
                            for (City2 ct : city.getAddress()) {
                                cities3.add(ct);
                            }
                            break;
                        }
                    }
                    selector.setCities(cities3);
                    break;
                case 2:
                    district2 = citys.getCityName();
                    districtCode2 = citys.getCityCode();
                    // Only here do the staged values become the committed ones that submitAddress
                    // sends.
                    province = province2;
                    provinceCode = provinceCode2;
                    city = city2;
                    cityCode = cityCode2;
                    district = district2;
                    districtCode = districtCode2;

                    // For example, picks A, B and C show as "A B C".
                    city_choice.setText(province + " " + city + " " + district);
                    // Dismissing runs the listener set below, which restores full window opacity.
                    bottomDilag.dismiss();
                    break;
            }

        }, new AddressSelector2.OnTabSelectedListener() {
            @Override
            public void onTabSelected(AddressSelector2 selector, AddressSelector2.Tab tab) {
                // Going back to a tab shows the list cached for that level; it keeps its contents
                // until a new pick on the level above refills it.
                switch (tab.getIndex()) {
                    case 0:
                        selector.setCities(cities1);
                        break;

                    case 1:
                        selector.setCities(cities2);
                        break;

                    case 2:
                        selector.setCities(cities3);
                        break;
                }
            }

            @Override
            public void onTabReselected(AddressSelector2 selector, AddressSelector2.Tab tab) {
            }
        });
        //弹窗显示在屏幕底部
        bottomDilag.showAtLocation((View) _mActivity.findViewById(R.id.main_address),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // Dims the screen behind the popup to 0.4 while it is open.
        backgroundAlpha(0.4f);
        //添加pop窗口关闭事件，主要是实现关闭时改变背景的透明度
        bottomDilag.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
    }

    /**
     * Sets the window alpha and toggles FLAG_DIM_BEHIND: 1f clears the flag, and any other value,
     * such as 0.4f, sets it. setAttributes is needed to apply the changed params.
     */
    private void backgroundAlpha(float alpha) {
        WindowManager.LayoutParams lp = _mActivity.getWindow().getAttributes();
        lp.alpha = alpha;
        if (alpha == 1f) {
            _mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            _mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        _mActivity.getWindow().setAttributes(lp);
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // A cancelled or empty result leaves the field unchanged.
        if (requestCode == 2000 && resultCode == RESULT_OK && data != null) {
            CommunityBean communityBean = (CommunityBean) data.getSerializable("communityBean");
            // Address and name are joined directly, with no separator.
            String address = communityBean.getAddress() + communityBean.getName();
            detailed_address.setText(address);
            if (!StringUtils.isEmpty(address)) {
                // Puts the cursor after the inserted text.
                detailed_address.setSelection(address.length());
            }
        }
    }

    /**
     * Codes come from the province, city and district fields and names from the *_info fields.
     * Only the city name is shown in city_choice, unlike the three-part text a popup pick writes.
     */
    private void editContent(AddressListResponse.DataBean item) {
        provinceCode = item.getProvince();
        cityCode = item.getCity();
        districtCode = item.getDistrict();
        province = item.getProvince_info();
        city = item.getCity_info();
        district = item.getDistrict_info();
        latitude = item.getLatitude();
        longitude = item.getLongitude();

        name_address.setText(item.getName());
        phone_address.setText(item.getPhone());
        city_choice.setText(city);
        detailed_address.setText(item.getAddress());
        detail_text.setText(item.getDetail());
        // Any nonzero default value checks the box, matching the 1/0 that submitAddress sends.
        checkbox.setChecked(item.getDefaultX() == 0 ? false : true);
    }

    //添加地址
    private void getAddAddressInfo(MicroAddAddressRequest request) {
        // The listener is rebuilt on each save and handed to a ProgressSubscriber; the response
        // body carries no data, so only success or failure matters.
        getAddAddressNext = new SubscriberOnNextListener<ObjectUtils.Null>() {
            @Override
            public void onNext(ObjectUtils.Null nullResponse) {
                // The success text depends on whether an id was given, the same test that chose
                // the title.
                new SweetAlertDialog(_mActivity, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(StringUtils.isEmpty(addressId) ? "添加地址成功!" : "修改地址成功!")
                        .setConfirmText("关闭")
                        .setConfirmClickListener(sDialog -> {
                            sDialog.dismissWithAnimation();
                            Bundle bundle = new Bundle();
                            // RESULT_OK is sent with an empty bundle before pop(), so the
                            // previous screen learns that the save succeeded.
                            setFragmentResult(RESULT_OK, bundle);
                            pop();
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
                // Timeout and no-connection failures each show a centered toast; the screen stays
                // open so the user can retry.
                ToastUtils.showCenterToast("网络连接超时，请稍后重试", 200);
            }

            @Override
            public void onConnectException() {
                ToastUtils.showCenterToast("暂无网络连接，请确认设备连接网络", 200);
            }
        };
        HttpMethods3.getInstance().addAddress(new ProgressSubscriber<>(getAddAddressNext, _mActivity), request);
    }

    /**
     * The region values come from the committed fields, not the staged *2 ones, so a half-finished
     * popup pick is never sent.
     */
    private MicroAddAddressRequest submitAddress() {
        MicroAddAddressRequest request = new MicroAddAddressRequest();
        // The id is set only when editing; without it the request describes a new address.
        if (!StringUtils.isEmpty(addressId)) {
            request.setId(addressId);
        }
        request.setName(name_address.getText().toString());
        request.setPhone(phone_address.getText().toString());
        request.setCity(cityCode);
        request.setProvince(provinceCode);
        request.setDistrict(districtCode);
        request.setCity_info(city);
        request.setProvince_info(province);
        request.setDistrict_info(district);
        request.setLatitude(latitude);
        request.setLongitude(longitude);
        request.setAddress(detailed_address.getText().toString());
        request.setDetail(detail_text.getText().toString());
        // The checkbox maps to 1 when checked and 0 otherwise.
        request.setDefaultX(checkbox.isChecked() ? 1 : 0);
        return request;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.city_choice:
                showDialog();
                break;

            case R.id.address_save:
                // The request is sent only when LoginUtils' check over these five fields returns
                // true.
                if (LoginUtils.getInstance().AddAddress(name_address, phone_address, city_choice, detailed_address, detail_text)) {
                    getAddAddressInfo(submitAddress());
                }
                break;

            case R.id.cart_btn:
                // Pops back to MainTabFragment, keeping that fragment, and then posts a tab event
                // with index 0.
                popTo(MainTabFragment.class, false);
                EventBus.getDefault().post(new StartsetTabEvent(0));
                break;
        }
    }
}
