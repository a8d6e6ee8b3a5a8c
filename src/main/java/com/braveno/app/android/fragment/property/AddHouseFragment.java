/*
 * Lets the user add a new property, or edit an existing one, by walking a chain of pickers: city,
 * then community, house type, building, unit and door number, and finally submitting a HouseBean.
 * The shared request object collects the chosen zone id, house type, building code and unit. It
 * serves both as the query for each lookup and as the source of those fields on submit. Each pick
 * records its value, clears every deeper level through clearChice, then calls performClick on the
 * next field so onClick opens the following picker. Option lists come from HttpMethods5 on demand
 * and are kept in fields until a higher-level change clears them.
 */
package com.braveno.app.android.fragment.property;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bigkoo.pickerview.listener.OnItemSelectedListener;
import com.ta.utdid2.android.utils.StringUtils;
import com.yiguo.adressselectorlib.AddressSelector;
import com.yiguo.adressselectorlib.CityInterface;
import com.yiguo.adressselectorlib.OnItemClickListener;
import com.braveno.app.android.R;
import com.braveno.app.android.application.SampleApplicationLike;
import com.braveno.app.android.common.popup.BasePopupWindow;
import com.braveno.app.android.common.util.ToastUtils;
import com.braveno.app.android.dialog.BottomChoicePop;
import com.braveno.app.android.dialog.BottomDialog;
import com.braveno.app.android.entityM.City;
import com.braveno.app.android.entityM.CommunityInfoBean;
import com.braveno.app.android.entityM.CommunityResponse;
import com.braveno.app.android.entityM.HouseBean;
import com.braveno.app.android.entityM.InquireCommunityInformationRequest;
import com.braveno.app.android.entityM.MineInformation;
import com.braveno.app.android.entityM.UserInfo;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.http.HttpMethods5;
import com.braveno.app.android.http.HttpResult3;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;
import com.braveno.app.android.utils.ACache;
import com.braveno.app.android.utils.ACacheUtils;
import com.braveno.app.android.utils.LoginUtils;
import com.braveno.app.android.utils.UnitState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AddHouseFragment extends BaseMainFragment {
    private TextView relationship_text, house_city_text, house_community_text, house_type_text, house_building_text, house_unit_text, house_doorplate_text, gender_text;
    private TextView house_unit_line;
    private LinearLayout house_unit_linearLayout;
    private EditText name_text, phone_text;
    private SubscriberOnNextListener getChoiceCityNext, getCommunityInformationNext, addHouseNext, getOptionalCommunityListNext, getMineInformationNext;
    /**
     * Each entry is a province whose cities are held in getAddress(); cities2 is refilled from
     * that list whenever a province is picked in tab 0 of the selector.
     */
    private ArrayList<City> cities1 = new ArrayList<>();//全部城市緩存
    private ArrayList<City> cities2 = new ArrayList<>();//所选省份的城市
    /**
     * True in add mode and false in edit mode; set in onLazyInitView before any click can happen,
     * then passed to the server on save and used to pick the success text.
     */
    private Boolean type;
    /**
     * city is the committed city used for the community lookup and for change detection. city2 and
     * province2 hold the selector's pending picks, and province is copied from province2 only once
     * a city is chosen.
     */
    private String city, city2, province, province2;//城市
    private List<String> identityList;//身份
    private List<String> houseTypeList;//住宅类型
    private BottomDialog bottomDialog;
    private BottomChoicePop relationshipDialog;
    /**
     * CommunityList and CommunityIdList are parallel: the name at index i belongs to the id at
     * index i, which ChoiceDialog case 1 relies on.
     */
    private List<String> CommunityList;//小区名称
    private List<String> CommunityIdList;//小区id
    private List<String> buildingList;//幢
    private List<String> unitList;//单元
    /**
     * houseCodeList and houseIdList are filled together in the same loop, so a picked door's index
     * also finds its id.
     */
    private List<String> houseCodeList;//门牌号
    private List<String> houseIdList;//门牌号ID
    private List<String> genderList;//性别
    /**
     * Sent as the house id on submit; comes from the edited item, or from the door-number pick,
     * which overwrites it.
     */
    private String houseId;//房号Id
    /**
     * Replaced by ModifyHouseFamily in edit mode, so code must read the field and not keep an
     * older reference.
     */
    private InquireCommunityInformationRequest request;//查询小区楼幢单元请求
    private HouseBean item;
    private UserInfo userInfo;
    private static final String CACHINGDATA = "nickName";
    /**
     * Maps each unit key to its doors; a map whose only key is "0" marks a building without units.
     */
    private HashMap<String, List<CommunityInfoBean.HouseDataBean>> houseData;//房号 房号id
    /**
     * Set only while userInfo is non-null, so the cache write after a successful save never
     * touches a null userInfo.
     */
    private Boolean changeUserInfo = false;//姓名为空时，提交后更新缓存中的姓名

    /**
     * Stores the house under "item"; onLazyInitView reads it back and opens edit mode only when
     * its house id is non-empty.
     */
    public static AddHouseFragment newInstance(HouseBean item) {
        Bundle args = new Bundle();
        args.putSerializable("item", item);
        AddHouseFragment fragment = new AddHouseFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * No arguments, so getArguments() returns null later and the fragment opens in add mode.
     */
    public static AddHouseFragment newInstance() {
        return new AddHouseFragment();
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_add_house;
    }


    @Override
    protected void setUpView() {
        // Each registered id has a matching case in onClick.
        initClickListener(R.id.save_btn, R.id.house_city_text, R.id.relationship_text, R.id.house_type_text, R.id.house_community_text,
                R.id.house_building_text, R.id.house_unit_text, R.id.house_doorplate_text, R.id.gender_linearLayout);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // The no-argument factory leaves the arguments null, hence the check before reading.
        item = getArguments() != null ? (HouseBean) getArguments().getSerializable("item") : null;
        // The cached user is stored under "nickName" joined with the current token, so each token
        // has its own entry; the same key is used when the name is written back after saving.
        userInfo = (UserInfo) ACacheUtils.getCacheObject(_mActivity, CACHINGDATA + SampleApplicationLike.getInstances().getToken());
        // Starts loading the city tree now so it is usually ready before the city picker is
        // opened.
        getChoiceCity();

        // Edit mode needs both an item and a non-empty house id; an item without an id still opens
        // as add.
        if (item != null && !StringUtils.isEmpty(item.getHouseId())) {
            type = false;
            setTitle("修改房产", true);
        } else {
            type = true;
            setTitle("添加房产", true);
        }

        relationship_text = $(R.id.relationship_text);
        house_city_text = $(R.id.house_city_text);
        house_community_text = $(R.id.house_community_text);
        house_type_text = $(R.id.house_type_text);
        house_building_text = $(R.id.house_building_text);
        house_unit_text = $(R.id.house_unit_text);
        house_unit_line = $(R.id.house_unit_line);
        house_unit_linearLayout = $(R.id.house_unit_linearLayout);
        name_text = $(R.id.name_text);
        phone_text = $(R.id.phone_text);
        house_doorplate_text = $(R.id.house_doorplate_text);
        gender_text = $(R.id.gender_text);
        // Must follow the view lookups because initData writes the default relationship into
        // relationship_text.
        initData();

        // Prefills from the cached user; in edit mode editHouseInfo runs afterwards and replaces
        // name and phone with the house's own values.
        if (userInfo != null) {
            name_text.setText(userInfo.getFullName());
            changeUserInfo = StringUtils.isEmpty(userInfo.getFullName());
            phone_text.setText(userInfo.getLogin());

            // Converts "MALE"/"FEMALE" to display text; any other code shows an empty field.
            gender_text.setText(getGenderStrCode(userInfo.getGender()));
        }

        // ModifyHouseFamily swaps the empty request from initData for one seeded with the saved
        // zone, type, building and unit, so building and unit lookups and an unchanged save work
        // without re-picking.
        if (!type) {
            editHouseInfo(item);
            ModifyHouseFamily(item);
        }
    }

    private void initData() {
        // The option strings added here are the exact texts that submit converts back
        // (relationship through UnitState, gender through getGenderCode), so changing them changes
        // what is sent.
        identityList = new ArrayList<>();
        houseTypeList = new ArrayList<>();
        genderList = new ArrayList<>();
        CommunityList = new ArrayList<>();
        CommunityIdList = new ArrayList<>();
        buildingList = new ArrayList<>();
        unitList = new ArrayList<>();
        houseCodeList = new ArrayList<>();
        houseIdList = new ArrayList<>();
        request = new InquireCommunityInformationRequest();

        identityList.add("业主");
        identityList.add("家人");
        identityList.add("租客");
        genderList.add("男");
        genderList.add("女");
        houseTypeList.add("住宅");
        houseTypeList.add("商铺");
        houseTypeList.add("通用");
        // Defaults the relationship to the first option.
        relationship_text.setText("业主");
    }

    /**
     * 填充待修改的房产信息
     */
    private void editHouseInfo(HouseBean item) {
        // Fills the form from the saved house; the picker levels themselves are seeded separately
        // by ModifyHouseFamily.
        name_text.setText(item.getName());
        phone_text.setText(item.getTelNumber());
        house_doorplate_text.setText(item.getHouseCode());
        // Kept so saving without choosing a new door number resends the same house id.
        houseId = item.getHouseId();
        relationship_text.setText(UnitState.UnitInhabitant(item.getInhabitantStatus()));
        // Province and city are joined with no separator, matching how showDialog writes the
        // field.
        house_city_text.setText(item.getProvince() + item.getCity());
        // Only city is stored, which lets the community picker open at once and lets showDialog
        // tell whether a newly picked city differs.
        city = item.getCity();

        house_community_text.setText(item.getrzoneName());

        house_type_text.setText(UnitState.UnitHouseTypeStatus(item.getHouseType()));
        house_building_text.setText(item.getBuildingCode());
        house_unit_text.setText(item.getUnit());
    }

    /**
     * 选择数据框
     *
     * @param position -1关系 1小区 2住宅类型 3幢 4单元 5门牌号 6性别
     */
    private void ChoiceDialog(final TextView textView, final List<String> list, final int position) {
        // Shows a bottom list for one level; position selects how the pick is applied: -1
        // relationship, 1 community, 2 house type, 3 building, 4 unit, 5 door number, 6 gender.
        Log.e("Mettre:", "------" + position);
        // A new popup is built each call; the field holds the latest one so the listener can
        // dismiss it.
        relationshipDialog = new BottomChoicePop(_mActivity, list, new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int options1) {
                relationshipDialog.dismiss();
                switch (position) {
                    case -1://关系
                        textView.setText(list.get(options1));
                        break;
                    case 1://小区
                        // Only a different choice records the value and clears deeper levels;
                        // picking the same community keeps later selections. Either way
                        // performClick moves on to the next picker.
                        if (!list.get(options1).equals(textView.getText().toString())) {
                            textView.setText(list.get(options1));
                            // Uses the same index in the parallel id list, so the name and id stay
                            // matched.
                            request.setZoonId(CommunityIdList.get(options1));
                            clearChice(2);
                        }
                        // Goes through onClick for house_type_text, which now passes its zone-id
                        // check and opens the type picker.
                        house_type_text.performClick();
                        break;
                    case 2://住宅
                        if (!list.get(options1).equals(textView.getText().toString())) {
                            textView.setText(list.get(options1));
                            // The display text is converted through UnitState before storing, so
                            // request holds the code rather than the shown name.
                            request.setHouseType(UnitState.UnitHouseType((list.get(options1))));
                            clearChice(3);
                        }
                        house_building_text.performClick();
                        break;
                    case 3://楼幢
                        // The building is shown with a "幢" suffix while request keeps the bare
                        // code, so the comparison adds the suffix: code "3" is shown as "3幢" and
                        // stored as "3".
                        if (!(list.get(options1) + "幢").equals(textView.getText().toString())) {
                            textView.setText(list.get(options1) + "幢");
                            request.setBuildingCode(list.get(options1));
                            clearChice(4);
                        }
                        house_unit_text.performClick();
                        break;
                    case 4://单元
                        // Same pattern with a "单元" suffix: unit "2" shows as "2单元" and request
                        // stores "2".
                        if (!(list.get(options1) + "单元").equals(textView.getText().toString())) {
                            textView.setText(list.get(options1) + "单元");
                            request.setUnit(list.get(options1));
                            clearChice(5);
                        }
                        // In onClick, with the unit row visible, this leads to
                        // getRoomList(request.getUnit()) and the door picker.
                        house_doorplate_text.performClick();
                        break;
                    case 5://门牌号
                        textView.setText("" + list.get(options1));
                        // The door's id is taken from the parallel list at the same index.
                        houseId = houseIdList.get(options1);
                        break;
                    case 6://性别
                        textView.setText((list.get(options1)));
                        break;
                }

            }
        });
        // Anchored to the bottom of the activity's main layout; the window is dimmed while open
        // and restored to full alpha on dismiss.
        relationshipDialog.showAtLocation((View) _mActivity.findViewById(R.id.main_LinearLayout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        backgroundAlpha(0.6f);
        relationshipDialog.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
    }

    /**
     * 清空从指定层级开始的已选数据（1城市 2小区 3住宅类型 4幢 5单元）
     */
    private void clearChice(int id) {
        // Clears the given level and everything below it in request, the texts and the cached
        // lists: 1 after a new city clears all including the zone and communities, 2 after a new
        // community keeps the zone, and so on down to 5, which clears only door numbers. Cleared
        // request fields fail the isEmpty checks in onClick, which blocks deeper pickers until
        // refilled.
        switch (id) {
            case 1://清空缓存
                request.setHouseType("");
                request.setBuildingCode("");
                request.setUnit("");
                request.setZoonId("");
                house_community_text.setText("");
                house_type_text.setText("");
                house_building_text.setText("");
                house_unit_text.setText("");
                house_doorplate_text.setText("");
                // Emptying the community lists makes the next community click fetch the list again
                // for the new city.
                CommunityList.clear();
                CommunityIdList.clear();
                buildingList.clear();
                unitList.clear();
                houseCodeList.clear();
                houseIdList.clear();
                break;
            case 2://清空缓存
                request.setHouseType("");
                request.setBuildingCode("");
                request.setUnit("");
                house_type_text.setText("");
                house_building_text.setText("");
                house_unit_text.setText("");
                house_doorplate_text.setText("");
                buildingList.clear();
                unitList.clear();
                houseCodeList.clear();
                houseIdList.clear();
                break;
            case 3://清空缓存
                request.setBuildingCode("");
                request.setUnit("");
                house_building_text.setText("");
                house_unit_text.setText("");
                house_doorplate_text.setText("");
                buildingList.clear();
                unitList.clear();
                houseCodeList.clear();
                houseIdList.clear();
                break;
            case 4://清空缓存
                request.setUnit("");
                house_unit_text.setText("");
                house_doorplate_text.setText("");
                unitList.clear();
                houseCodeList.clear();
                houseIdList.clear();
                break;
            case 5://清空缓存
                house_doorplate_text.setText("");
                houseCodeList.clear();
                houseIdList.clear();
                break;
        }
    }

    /**
     * 城市选择器弹框
     */
    private void showDialog() {
        // Two-tab address selector: tab 0 lists provinces from cities1, tab 1 lists the chosen
        // province's cities from cities2.
        bottomDialog = new BottomDialog(2, _mActivity, cities1, new OnItemClickListener() {
            @Override
            public void itemClick(AddressSelector selector, CityInterface item, int tabPosition) {
                // A province pick refills cities2 from the first province whose name matches,
                // shows it and returns without closing the dialog.
                if (tabPosition == 0) {
                    province2 = item.getCityName();
                    cities2.clear();
                    for (City city : cities1) {
                        if (item.getCityName().equals(city.getName())) {
                            for (City city1 : city.getAddress()) {
                                cities2.add(city1);
                            }
                            break;
                        }
                    }
                    selector.setCities(cities2);
                    return;
                }
                if (tabPosition == 1) {
                    city2 = item.getCityName();
                    //两次比较市是否一样
                    province = province2;

                    // A different city updates the text, resets every lower level and opens the
                    // community picker; picking the same city just closes the dialog.
                    if (!city2.equals(city)) {
                        city = city2;
                        house_city_text.setText(province + city);
                        clearChice(1);
                        house_community_text.performClick();
                    }
                    bottomDialog.dismiss();
                }

            }
        }, new AddressSelector.OnTabSelectedListener() {
            @Override
            public void onTabSelected(AddressSelector selector, AddressSelector.Tab tab) {
                // Switching tabs by hand shows that tab's list again, since tab 0 pick replaces
                // the list with cities.
                switch (tab.getIndex()) {
                    case 0:
                        selector.setCities(cities1);
                        break;
                    case 1:
                        selector.setCities(cities2);
                        break;
                }
            }

            @Override
            public void onTabReselected(AddressSelector selector, AddressSelector.Tab tab) {

            }
        });

        bottomDialog.showAtLocation((View) _mActivity.findViewById(R.id.main_LinearLayout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        backgroundAlpha(0.4f);
        bottomDialog.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
    }

    /**
     * 设置添加屏幕的背景透明度
     */
    private void backgroundAlpha(float bgAlpha) {
        // Alpha 1 clears the dim flag and any other value sets it; both popups pass a value below
        // 1 on show and 1 on dismiss.
        WindowManager.LayoutParams lp = _mActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        if (bgAlpha == 1) {
            _mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            _mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        _mActivity.getWindow().setAttributes(lp);
    }

    /**
     * 设置是否有单元
     */
    private void setHasUnit(Boolean hasUnit) {
        // The row's visibility also serves as state: onClick and the save validation read it to
        // decide whether a unit is required.
        house_unit_line.setVisibility(hasUnit ? View.VISIBLE : View.GONE);
        house_unit_linearLayout.setVisibility(hasUnit ? View.VISIBLE : View.GONE);
    }

    /**
     * 门牌
     */
    private void getRoomList(String codes) {
        // Builds the door list for one unit key from houseData. If no unit data has been loaded
        // yet, it runs the type 2 lookup instead, which opens the unit or door picker itself.
        houseCodeList.clear();
        houseIdList.clear();
        if (houseData == null) {
            getCommunityAndInformationNext(request, 2);
            return;
        }
        // Each door of the chosen unit adds its code and id at the same index.
        for (CommunityInfoBean.HouseDataBean bean : houseData.get(codes)) {
            houseCodeList.add(bean.getHouseCodes());
            houseIdList.add(bean.getId());
        }

        // No popup is shown when the unit has no doors.
        if (houseCodeList != null && houseCodeList.size() > 0) {
            ChoiceDialog(house_doorplate_text, houseCodeList, 5);
        }
    }

    /**
     * 获取城市选择器数据，优先读取缓存
     */
    private void getChoiceCity() {
        // A network result replaces cities1 and is written to the cache under "allCity" only when
        // non-empty.
        getChoiceCityNext = new SubscriberOnNextListener<ArrayList<City>>() {
            @Override
            public void onNext(ArrayList<City> city) {
                cities1 = city;
                if (city != null && city.size() > 0)
                    ACache.get(_mActivity).put("allCity", city, 2592000);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError() {

            }

            @Override
            public void onSocketTimeout() {
                ToastUtils.showCenterToast("网络连接超时，请稍后重试", 200);
            }

            @Override
            public void onConnectException() {
                ToastUtils.showCenterToast("暂无网络连接，请确认设备连接网络", 200);
            }
        };

        // A non-empty cached list is used directly; otherwise the tree is fetched with a progress
        // subscriber and arrives later through onNext.
        ArrayList<City> allCity = (ArrayList<City>) ACache.get(_mActivity).getAsObject("allCity");
        if (allCity == null || allCity.size() == 0) {
            HttpMethods5.getInstance().getAllCity(new ProgressSubscriber(getChoiceCityNext, _mActivity));
        } else {
            cities1 = allCity;
        }
    }

    /**
     * 网络获取可选小区弹框
     */
    private void getCommunityInformationNext(String city) {
        // Fetches the communities of the given city and refills both parallel lists in response
        // order.
        getOptionalCommunityListNext = new SubscriberOnNextListener<List<CommunityResponse>>() {
            @Override
            public void onNext(List<CommunityResponse> genderList) {
                CommunityList.clear();
                CommunityIdList.clear();
                if (genderList != null && genderList.size() > 0) {
                    for (CommunityResponse genderNo : genderList) {
                        CommunityList.add(genderNo.getName());
                        CommunityIdList.add(genderNo.getResidentialId());
                    }
                }
                // The picker opens even when the list is empty.
                ChoiceDialog(house_community_text, CommunityList, 1);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError() {

            }

            @Override
            public void onSocketTimeout() {
                ToastUtils.showCenterToast("网络连接超时，请稍后重试", 200);
            }

            @Override
            public void onConnectException() {
                ToastUtils.showCenterToast("暂无网络连接，请确认设备连接网络", 200);
            }
        };
        HttpMethods5.getInstance().getCityCommunityList(new ProgressSubscriber(getOptionalCommunityListNext, _mActivity), city);
    }

    /**
     * 网络获取小区信息弹框
     */
    private void getCommunityAndInformationNext(InquireCommunityInformationRequest request, final int type) {
        // type 1 loads building codes and type 2 loads units and door numbers; the same value is
        // passed to the server call below.
        getCommunityInformationNext = new SubscriberOnNextListener<CommunityInfoBean>() {
            @Override
            public void onNext(CommunityInfoBean communityInfoBean) {
                switch (type) {
                    case 1:
                        // The building list replaces the field and is reused by later building
                        // clicks until clearChice empties it.
                        buildingList = communityInfoBean.getBuildingCodes();
                        if (buildingList != null && buildingList.size() > 0) {
                            ChoiceDialog(house_building_text, buildingList, 3);
                        }
                        break;
                    case 2:
                        houseData = communityInfoBean.getHouseData();//单元门牌号 门牌号Id
                        if (houseData != null && houseData.size() > 0) {
                            // A single key "0" means the building has no units: its doors are
                            // loaded straight away, the unit row is hidden and the door picker
                            // opens. For example {"0": doors} opens the door picker, while {"1":
                            // doors, "2": doors} opens a unit picker listing "1" and "2".
                            if (houseData.size() == 1 && "0".equals(houseData.entrySet().iterator().next().getKey())) {
                                houseCodeList.clear();
                                houseIdList.clear();
                                List<CommunityInfoBean.HouseDataBean> houseCodesList0 = houseData.get("0");
                                for (CommunityInfoBean.HouseDataBean bean : houseCodesList0) {
                                    houseCodeList.add(bean.getHouseCodes());
                                    houseIdList.add(bean.getId());
                                }
                                setHasUnit(false);
                                if (houseCodeList != null && houseCodeList.size() > 0) {
                                    ChoiceDialog(house_doorplate_text, houseCodeList, 5);
                                }

                            } else {
                                // The unit row is shown and the unit list is filled from the map
                                // keys, whose order follows HashMap iteration rather than any
                                // sorting.
                                setHasUnit(true);
                                for (int i = 0; i < houseData.size(); i++) {
                                    unitList.clear();
                                    unitList.addAll(houseData.keySet());
                                    houseCodeList.clear();
                                    houseIdList.clear();
                                }
                                if (unitList != null && unitList.size() > 0) {
                                    ChoiceDialog(house_unit_text, unitList, 4);
                                }
                            }
                        }
                        break;
                    default:
                        break;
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
                ToastUtils.showCenterToast("网络连接超时，请稍后重试", 200);
            }

            @Override
            public void onConnectException() {
                ToastUtils.showCenterToast("暂无网络连接，请确认设备连接网络", 200);
            }
        };
        HttpMethods5.getInstance().getCommunityInformation(new ProgressSubscriber(getCommunityInformationNext, _mActivity), request, type);
    }


    /**
     * 个人信息
     */
    private void getMinenformationNext() {
        getMineInformationNext = new SubscriberOnNextListener<MineInformation>() {
            @Override
            public void onNext(MineInformation information) {
                if (information != null) {
                    name_text.setText(information.getName());
                    if (!StringUtils.isEmpty(information.getName()))
                        name_text.setEnabled(false);
                    phone_text.setText(information.getPhoneNumber());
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
                ToastUtils.showCenterToast("网络连接超时，请稍后重试", 200);
            }

            @Override
            public void onConnectException() {
                ToastUtils.showCenterToast("暂无网络连接，请确认设备连接网络", 200);
            }
        };
        HttpMethods5.getInstance().getMinenformationNext(new ProgressSubscriber(getMineInformationNext, _mActivity));
    }

    /**
     * 添加或修改房产
     */
    private void getAddHouseInfo(HouseBean request, final boolean type) {
        // On success, flags the house list for refresh and shows a success dialog; closing it sets
        // an empty RESULT_OK result and pops this fragment.
        addHouseNext = new SubscriberOnNextListener<HttpResult3>() {

            @Override
            public void onNext(HttpResult3 myHouseListV2Response) {
                SampleApplicationLike.getInstances().setMyHouseListRefresh(true);
                new SweetAlertDialog(_mActivity, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText("")
                        .setContentText(type ? "添加房产成功，请等待审核" : "修改房产成功,请等待审核").setConfirmText("关闭")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                                Bundle bundle = new Bundle();
                                setFragmentResult(RESULT_OK, bundle);
                                pop();
                            }
                        }).show();

                // Runs right after the dialog is shown, not when it closes, and writes the typed
                // name into the cached user under the same key used in onLazyInitView.
                if (changeUserInfo) {
                    userInfo.setFullName(name_text.getText().toString());
                    ACacheUtils.setCacheObject(_mActivity, userInfo, CACHINGDATA + SampleApplicationLike.getInstances().getToken());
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
                ToastUtils.showCenterToast("网络连接超时，请稍后重试", 200);
            }

            @Override
            public void onConnectException() {
                ToastUtils.showCenterToast("暂无网络连接，请确认设备连接网络", 200);
            }
        };
        // The add or modify flag goes to the server along with the bean.
        HttpMethods5.getInstance().getAddHouseInfo(new ProgressSubscriber(addHouseNext, _mActivity), request, type);
    }

    /**
     * 根据房产信息生成查询请求
     */
    private InquireCommunityInformationRequest ModifyHouseFamily(HouseBean item) {
        // Builds a fresh request that replaces the field; the house type is copied as saved, with
        // no UnitState conversion.
        request = new InquireCommunityInformationRequest();
        request.setZoonId(item.getZoneId());
        request.setHouseType(item.getHouseType());
        request.setBuildingCode(item.getBuildingCode());
        request.setUnit(item.getUnit());
        return request;
    }


    /**
     * 根据原始数据修改提交数据
     */
    private HouseBean submitHouseFamily() {
        // Name, phone, gender and relationship come from the views, while zone, type, building and
        // unit come from request, so bare codes are sent rather than suffixed texts such as "3幢".
        HouseBean bean = new HouseBean();
        bean.setName(name_text.getText().toString());
        bean.setTelNumber(phone_text.getText().toString());
        // Display text becomes a gender code; an empty or unrecognised text gives an empty string.
        bean.setGender(getGenderCode(gender_text.getText().toString()));
        bean.setInhabitantStatus(UnitState.UnitInhabitantStatus(relationship_text.getText().toString()));
        bean.setZoneId(request.getZoonId());
        bean.setrzoneName(house_community_text.getText().toString());
        bean.setHouseType(request.getHouseType());
        bean.setBuildingCode(request.getBuildingCode());
        bean.setUnit(request.getUnit());
        bean.setHouseId(houseId);
        return bean;
    }

    /**
     * 性别代码
     */
    public String getGenderCode(String name) {
        // Reverse of getGenderStrCode: "女" gives "FEMALE" and anything unmatched gives "".
        if (!StringUtils.isEmpty(name)) {
            switch (name) {
                case "男":
                    return "MALE";
                case "女":
                    return "FEMALE";
            }
        }
        return "";
    }

    /**
     * 性别代码转性别名称
     */
    public String getGenderStrCode(String name) {
        if (!StringUtils.isEmpty(name)) {
            switch (name) {
                case "MALE":
                    return "男";
                case "FEMALE":
                    return "女";
            }
        }
        return "";
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save_btn:
                // LoginUtils validates the form fields; the last argument tells it whether a unit
                // is required, based on whether the unit row is visible.
                if (LoginUtils.getInstance().AddHouse(name_text, phone_text, house_city_text, house_community_text, house_building_text, house_unit_text, house_doorplate_text, gender_text, house_unit_linearLayout.getVisibility() == View.VISIBLE ? true : false)) {
                    HouseBean houseBean = submitHouseFamily();
                    getAddHouseInfo(houseBean, type);
                }
                break;
            case R.id.gender_linearLayout:
                ChoiceDialog(gender_text, genderList, 6);
                break;
            case R.id.relationship_text:
                ChoiceDialog(relationship_text, identityList, -1);
                break;
            case R.id.house_city_text:
                showDialog();
                break;
            case R.id.house_community_text:
                // A community needs a committed city; a loaded community list is reused until a
                // new city clears it.
                if (StringUtils.isEmpty(city)) {
                    ToastUtils.showCenterToast("请先选择城市", 200);
                    return;
                }
                if (CommunityList == null || CommunityList.size() <= 0) {
                    getCommunityInformationNext(city);
                } else {
                    ChoiceDialog(house_community_text, CommunityList, 1);
                }
                break;

            case R.id.house_type_text:
                // The house type picker needs a zone id from a community pick or from the edited
                // house.
                if (StringUtils.isEmpty(request.getZoonId())) {
                    ToastUtils.showCenterToast("请先选择小区", 200);
                    return;
                }
                ChoiceDialog(house_type_text, houseTypeList, 2);

                break;
            case R.id.house_building_text:
                // The building list is reused when present, otherwise fetched with the type 1
                // lookup.
                if (StringUtils.isEmpty(request.getHouseType()) || StringUtils.isEmpty(request.getZoonId())) {
                    ToastUtils.showCenterToast("请先选择小区和住宅类型", 200);
                    return;
                }
                if (buildingList != null && buildingList.size() > 0) {
                    ChoiceDialog(house_building_text, buildingList, 3);
                } else {
                    getCommunityAndInformationNext(request, 1);
                }
                break;
            case R.id.house_unit_text:
                if (StringUtils.isEmpty(request.getBuildingCode())) {
                    ToastUtils.showCenterToast("请先选择幢", 200);
                    return;
                }
                // Unit data is fetched again on each click; the response decides between the unit
                // picker and, for buildings without units, the door picker.
                getCommunityAndInformationNext(request, 2);

                break;
            case R.id.house_doorplate_text:
                //判断单元
                if (house_unit_linearLayout.getVisibility() == View.GONE) {
                    // Without units, the doors were already loaded from the "0" key of the type 2
                    // response, so the list is shown without a new request.
                    if (StringUtils.isEmpty(request.getBuildingCode())) {
                        ToastUtils.showCenterToast("请先选择幢", 200);
                        return;
                    }
                    if (houseCodeList != null && houseCodeList.size() > 0) {
                        ChoiceDialog(house_doorplate_text, houseCodeList, 5);
                    }
                } else {
                    if (StringUtils.isEmpty(request.getUnit())) {
                        ToastUtils.showCenterToast("请先选择单元", 200);
                        return;
                    }
                    // With units, the doors come from houseData for the chosen unit key.
                    getRoomList(request.getUnit());
                }
                break;
        }
    }

}
