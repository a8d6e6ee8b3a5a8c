/*
 * Shows a one-level-at-a-time picker list whose content and tap behaviour depend on the integer
 * mode held in type. loadDatas sends each mode to a loader. A loader either calls a Retrofit
 * service or builds strings locally, turns the result into CityNameWithSortLetter items and posts
 * a view-state message (loading, empty, error or normal) to mHandler; handlerMessage then switches
 * the VaryViewHelperController views. A tap goes through clickPosition. In some modes it writes
 * the choice into static objects held by other fragments and advances type, then onRefresh reloads
 * this same screen with the next level. In others it returns the value through setFragmentResult
 * and pops. Later loaders read the fields that earlier taps stored in those static objects, so the
 * levels must be chosen in order, e.g. city, then village, then house type, building, unit and
 * door.
 */
package com.braveno.app.android.fragment.main.setting;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.braveno.app.android.R;
import com.braveno.app.android.application.SampleApplicationLike;
import com.braveno.app.android.common.retrofit2.RetrofitUtils;
import com.braveno.app.android.common.util.CharacterParser;
import com.braveno.app.android.common.util.DateUtil;
import com.braveno.app.android.common.util.HandlerUtils;
import com.braveno.app.android.common.util.LLog;
import com.braveno.app.android.common.util.PinyinComparator;
import com.braveno.app.android.common.util.SnackBarUtil;
import com.braveno.app.android.common.util.XCheckUtils;
import com.braveno.app.android.entity.Build;
import com.braveno.app.android.entity.BuildsByHouseType;
import com.braveno.app.android.entity.City;
import com.braveno.app.android.entity.CityNameWithSortLetter;
import com.braveno.app.android.entity.Citys;
import com.braveno.app.android.entity.HouseType;
import com.braveno.app.android.entity.ShengShiQu;
import com.braveno.app.android.entity.ShengShiQuResponse;
import com.braveno.app.android.entity.VillageInCity;
import com.braveno.app.android.entity.VillagesInCity;
import com.braveno.app.android.fragment.adapter.AnimalsAdapter;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.view.varyview.VaryViewHelperController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements OnRefreshListener so that retry taps and chained selections all reload through
 * onRefresh. Implements HandlerHolder's listener so that messages posted to mHandler arrive in
 * handlerMessage.
 */
public class AuthSelectAddressFragment extends BaseMainFragment
        implements SwipeRefreshLayout.OnRefreshListener, HandlerUtils.OnReceiveMessageListener {

    /**
     * Bundle key for the mode integer; onLazyInitView reads it into type.
     */
    private static final String ARG_MSG = "arg_type";
    /*
    * @描述 构建
    */
    public static AuthSelectAddressFragment newInstance() {
        return new AuthSelectAddressFragment();
    }

    /**
     * Builds the picker for a given mode. For example, 100 starts the city-then-village chain, 108
     * and 114 start province-city-district chains, 113 is the province-then-city picker, and
     * 106/107 list dates and time slots.
     */
    public static AuthSelectAddressFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt(ARG_MSG, type);
        AuthSelectAddressFragment fragment = new AuthSelectAddressFragment();
        fragment.setArguments(args);
        return fragment;
    }

    // 城市数据
    private List<City> cityList;
    /**
     * Replaced by each house-type response; only the adapter copy made from it is shown.
     */
    private List<String> houseTypeList;
    /**
     * Latest building, unit or door list from the server. clickPosition in mode 105 indexes into
     * it by adapter position.
     */
    private List<Build> buildList;
    /**
     * Message code for the deferred first load. It shares handlerMessage's switch with the four
     * VIEW_ codes, so all five values must stay distinct.
     */
    private final int LOAD_DATA = 1;
    private AnimalsHeadersAdapter adapter;
    private RecyclerView mRecyclerView;
    /**
     * Current mode. clickPosition changes it when a selection chains to the next level, for
     * example 100 to 101 or 108 to 109 to 110.
     */
    private int type;
    private CharacterParser characterParser;
    private PinyinComparator pinyinComparator;
    private VaryViewHelperController helperController;
    /**
     * Receives the view-state and load messages that the callbacks and listeners post; they are
     * handled in handlerMessage.
     */
    private HandlerUtils.HandlerHolder mHandler;
    private TextView mCurrentCityTV;
    /**
     * VIEW_ codes serve as handler message codes and as keys for getView. They are zero and
     * negative, so they cannot collide with LOAD_DATA's 1.
     */
    private final int VIEW_NORMAL = 0x0;
    private final int VIEW_EMPTY = -0x1;
    private final int VIEW_LOADING = -0x2;
    private final int VIEW_ERROR = -0x3;
    /**
     * Matched in onActivityResult to recognise the return from the system location settings
     * screen.
     */
    private final int REQUEST_CODE_LOCATION_SETTINGS = 2; // 开启位置权限
    private TextView selectShengTV;
    private TextView selectShiTV;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Created before the view exists so that the click listeners and onLazyInitView can post
        // messages to it.
        mHandler = new HandlerUtils.HandlerHolder(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_auth_select_address;
    }

    @Override
    protected void setUpView() {
        // Binds the title, list and header controls. The province and city labels only act in mode
        // 113, where select_village_ll is made visible.
        selectTitle = (TextView) $(R.id.select_title);
        mRecyclerView = (RecyclerView) $(R.id.recy);

        $(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves without setting a result.
                pop();
            }
        });

        selectShengTV = (TextView) $(R.id.select_sheng_tv);
        selectShengTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At step 1, step 2 or the initial -1, tapping the province label reloads the
                // provinces and restarts at step 0. At step 0 the list already shows provinces, so
                // nothing is done.
                if (selectVillageStep != 0) {
                    mHandler.sendEmptyMessage(VIEW_LOADING);
                    loadSheng();
                    selectVillageStep = 0;
                }

            }
        });

        selectShiTV = (TextView) $(R.id.select_shi_tv);
        selectShiTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only at step 0. It reloads the children of the last tapped code and moves
                // to step 1.
                if (selectVillageStep == 0) {
                    mHandler.sendEmptyMessage(VIEW_LOADING);
                    loadShiQu(selectShengCode);
                    selectVillageStep = 1;
                }
            }
        });


        $(R.id.the_city_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the current-city label returns RESULT_OK with an empty "name".
                Bundle bd = new Bundle();
                bd.putString("name", "");
                setFragmentResult(Activity.RESULT_OK, bd);
                pop();
            }
        });
        mCurrentCityTV = (TextView) $(R.id.the_city_tv);

        $(R.id.dingwei).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * -1 means mode 113 has not started; loadDatas sets it to 0 before the provinces are fetched.
     */
    private int selectVillageStep = -1;  // 选择小区的步骤,0为选省,1为选市,2为选定
    private TextView selectTitle;
    /**
     * Code of the last item tapped in mode 113. loadShiQu uses it as the parent code for the city
     * list.
     */
    private String selectShengCode;

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);

        // Mode chosen by the caller through newInstance(int).
        type = getArguments().getInt(ARG_MSG);

        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        // Needs mRecyclerView, which setUpView has already bound, because it becomes the content
        // view.
        helperController = createCaseViewHelperController();
        // Shows the loading view at once. The actual fetch starts through the LOAD_DATA message
        // posted below.
        mHandler.sendEmptyMessage(VIEW_LOADING);

        adapter = new AnimalsHeadersAdapter();
        mRecyclerView.setAdapter(adapter);
        int orientation = getResources().getConfiguration().orientation;
        // Portrait gives a vertical list, any other orientation a horizontal one.
        orientation = getLayoutManagerOrientation(orientation);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getMContext(), orientation,
                false);
        mRecyclerView.setLayoutManager(layoutManager);

        // Add the sticky headers decoration
        final StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(
                adapter);
        mRecyclerView.addItemDecoration(headersDecor);

        // Defers loadDatas by 500 ms through the handler; onDetach removes the message if the
        // fragment goes away first.
        mHandler.sendEmptyMessageDelayed(LOAD_DATA, 500);

        // Only mode 113 shows the province/city step bar.
        if (type == 113) {
            $(R.id.select_village_ll).setVisibility(View.VISIBLE);
        }

        // A stored city name, when isNotNull2 accepts it, replaces the default text of the
        // current-city label.
        String cityName = SampleApplicationLike.getInstances().getString("select_hm_city22");

        if (XCheckUtils.isNotNull2(cityName)) {
            mCurrentCityTV.setText(cityName);
        }
    }

    /*
    * @描述 获取城市
    */
    private List<CityNameWithSortLetter> getCityDataSet(List<City> list) {
        List<CityNameWithSortLetter> sortList = new ArrayList<CityNameWithSortLetter>();
        for (City cityName : list) {
            CityNameWithSortLetter city = new CityNameWithSortLetter();
            city.setCityName(cityName.getCityName());
            String pinyin = characterParser.getSelling(city.getCityName());

            String sortString = pinyin.substring(0, 1).toUpperCase();
            if (sortString.matches("[A-Z]")) {
                city.setSortLetters(sortString.toUpperCase());
            } else {
                city.setSortLetters("#");
            }
            city.setCityCode(cityName.getCityCode());
            sortList.add(city);
        }
        // Sorting puts items with the same letter next to each other, which getHeaderId needs to
        // give each letter a single header.
        Collections.sort(sortList, pinyinComparator);

        return sortList;
    }

    /*
    * @描述 获取小区
    */
    private List<CityNameWithSortLetter> getVillageDataSet(List<VillageInCity> list) {
        List<CityNameWithSortLetter> sortList = new ArrayList<CityNameWithSortLetter>();
        for (VillageInCity cityName : list) {
            CityNameWithSortLetter city = new CityNameWithSortLetter();

            city.setCityCode(cityName.getVillageId());
            city.setCityName(cityName.getVillageName());
            String pinyin = characterParser.getSelling(city.getCityName());

            String sortString = pinyin.substring(0, 1).toUpperCase();
            if (sortString.matches("[A-Z]")) {
                city.setSortLetters(sortString.toUpperCase());
            } else {
                city.setSortLetters("#");
            }
            sortList.add(city);
        }
        Collections.sort(sortList, pinyinComparator);

        return sortList;
    }

    /*
    * @描述 收集房屋类别
    */
    private List<CityNameWithSortLetter> getHouseTypeDataSet(List<String> list) {
        List<CityNameWithSortLetter> sortList = new ArrayList<CityNameWithSortLetter>();
        for (String cityName : list) {
            CityNameWithSortLetter city = new CityNameWithSortLetter();
            city.setCityName(cityName);
            String pinyin = characterParser.getSelling(city.getCityName());

            String sortString = pinyin.substring(0, 1).toUpperCase();
            if (sortString.matches("[A-Z]")) {
                city.setSortLetters(sortString.toUpperCase());
            } else {
                city.setSortLetters("#");
            }
            sortList.add(city);
        }
        Collections.sort(sortList, pinyinComparator);

        return sortList;
    }

    /*
    * @描述 收集楼幢
    */
    private List<CityNameWithSortLetter> getBuildDataSet(List<Build> list) {
        List<CityNameWithSortLetter> sortList = new ArrayList<CityNameWithSortLetter>();
        for (Build cityName : list) {
            CityNameWithSortLetter city = new CityNameWithSortLetter();

            LLog.d("" + cityName.getBuilding());
            city.setCityName("" + cityName.getBuilding());

            if (type == 105) {
                city.setCityName(cityName.getDoorPlate());
            }

            String pinyin = characterParser.getSelling(city.getCityName());
            // When isNotNull2 rejects the pinyin, the item is filed under "#" instead of reading
            // its first character.
            if (XCheckUtils.isNotNull2(pinyin)) {
                String sortString = pinyin.substring(0, 1).toUpperCase();
                if (sortString.matches("[A-Z]")) {
                    city.setSortLetters(sortString.toUpperCase());
                } else {
                    city.setSortLetters("#");
                }
            } else {
                city.setSortLetters("#");
            }

            sortList.add(city);
        }

        // In mode 105 the list is left in server order, so adapter position i matches buildList
        // index i, which clickPosition relies on when it calls initBuild.
        if (type != 105) {
            Collections.sort(sortList, pinyinComparator);
        }

        return sortList;
    }

    /*
    * @描述 省市区
    */
    private List<CityNameWithSortLetter> getShengShiQuDataSet(List<ShengShiQu> list) {
        List<CityNameWithSortLetter> sortList = new ArrayList<CityNameWithSortLetter>();
        for (ShengShiQu cityName : list) {
            CityNameWithSortLetter city = new CityNameWithSortLetter();

            city.setCityName("" + cityName.getName());
            city.setCityCode("" + cityName.getCode());

            String pinyin = characterParser.getSelling(city.getCityName());

            String sortString = pinyin.substring(0, 1).toUpperCase();
            if (sortString.matches("[A-Z]")) {
                city.setSortLetters(sortString.toUpperCase());
            } else {
                city.setSortLetters("#");
            }

            sortList.add(city);
        }

        if (type != 105) {
            Collections.sort(sortList, pinyinComparator);
        }

        return sortList;
    }

    /*
    * @描述 字符串列表转换, 不排序
    */
    private List<CityNameWithSortLetter> getStringDataSet(List<String> list) {
        List<CityNameWithSortLetter> sortList = new ArrayList<CityNameWithSortLetter>();
        for (String cityName : list) {
            CityNameWithSortLetter city = new CityNameWithSortLetter();

            city.setCityName(cityName);
            String pinyin = characterParser.getSelling(city.getCityName());

            String sortString = pinyin.substring(0, 1).toUpperCase();
            if (sortString.matches("[A-Z]")) {
                city.setSortLetters(sortString.toUpperCase());
            } else {
                city.setSortLetters("#");
            }

            sortList.add(city);
        }

        return sortList;
    }

    /*
    * @描述 加载城市
    */
    private void loadCitys() {
        RetrofitUtils.createService().findAllCitys().enqueue(new Callback<Citys>() {
            @Override
            public void onResponse(Call<Citys> call, Response<Citys> response) {
                LLog.__func__();

                cityList = new ArrayList<>();
                if (response.code() == 200) {
                    cityList = response.body().getData();

                    if (cityList == null) {
                        mHandler.sendEmptyMessage(VIEW_EMPTY);
                    } else {
                        if (cityList.size() == 0) {
                            mHandler.sendEmptyMessage(VIEW_EMPTY);
                        } else {
                            mHandler.sendEmptyMessage(VIEW_NORMAL);
                            // setNewData replaces whatever the adapter held before.
                            adapter.setNewData(getCityDataSet(cityList));
                        }
                    }
                } else {
                    mHandler.sendEmptyMessage(VIEW_EMPTY);
                }
            }

            @Override
            public void onFailure(Call<Citys> call, Throwable t) {
                LLog.__func__();

                mHandler.sendEmptyMessage(VIEW_ERROR);
                SnackBarUtil.showMessageShort(mRecyclerView, getCanNotConnectServerStr());
            }
        });
    }

    /*
    * @描述 获取小区
    */
    private void loadVillages() {
        RetrofitUtils.createService().findVilllagesByCity(AuthSignupFragment.renZhengFangChanBody.
                getCityCode()).enqueue(new Callback<VillagesInCity>() {
            @Override
            public void onResponse(Call<VillagesInCity> call, Response<VillagesInCity> response) {
                LLog.__func__();

                villageList = new ArrayList<>();
                if (response.code() == 200) {
                    villageList = response.body().getData();

                    if (villageList == null) {
                        mHandler.sendEmptyMessage(VIEW_EMPTY);
                    } else {
                        if (villageList.size() == 0) {
                            mHandler.sendEmptyMessage(VIEW_EMPTY);
                        } else {
                            mHandler.sendEmptyMessage(VIEW_NORMAL);
                            adapter.setNewData(getVillageDataSet(villageList));
                        }
                    }
                } else {
                    mHandler.sendEmptyMessage(VIEW_EMPTY);
                }
            }

            @Override
            public void onFailure(Call<VillagesInCity> call, Throwable t) {
                mHandler.sendEmptyMessage(VIEW_ERROR);
                SnackBarUtil.showMessageShort(mRecyclerView, getCanNotConnectServerStr());
            }
        });
    }

    private List<VillageInCity> villageList;

    /*
    * @描述 获取类别
    */
    private void loadLeibie() {
        RetrofitUtils.createService().findHouseType(AuthSignupFragment.renZhengFangChanBody.
                getVillageId()).enqueue(new Callback<HouseType>() {
            @Override
            public void onResponse(Call<HouseType> call, Response<HouseType> response) {
                LLog.__func__();

                houseTypeList = new ArrayList<String>();
                if (response.code() == 200) {
                    houseTypeList = response.body().getData();

                    if (houseTypeList == null) {
                        mHandler.sendEmptyMessage(VIEW_EMPTY);
                    } else {
                        if (houseTypeList.size() == 0) {
                            mHandler.sendEmptyMessage(VIEW_EMPTY);
                        } else {
                            mHandler.sendEmptyMessage(VIEW_NORMAL);
                            adapter.addAll(getHouseTypeDataSet(houseTypeList));
                        }
                    }
                } else {
                    mHandler.sendEmptyMessage(VIEW_EMPTY);
                }
            }

            @Override
            public void onFailure(Call<HouseType> call, Throwable t) {
                mHandler.sendEmptyMessage(VIEW_ERROR);
                SnackBarUtil.showMessageShort(mRecyclerView, getCanNotConnectServerStr());
            }
        });
    }

    /*
    * @描述 获取楼幢
    */
    private void loadBuilds() {
        RetrofitUtils.createService().findBuildsByHouseType(
                AuthSignupFragment.renZhengFangChanBody.getVillageId(),
                AuthSignupFragment.renZhengFangChanBody.getHouseType()).enqueue(new Callback<BuildsByHouseType>() {
            @Override
            public void onResponse(Call<BuildsByHouseType> call, Response<BuildsByHouseType> response) {
                LLog.__func__();

                buildList = new ArrayList<Build>();
                if (response.code() == 200) {
                    buildList = response.body().getData();

                    if (buildList == null) {
                        mHandler.sendEmptyMessage(VIEW_EMPTY);
                    } else {
                        if (buildList.size() == 0) {
                            mHandler.sendEmptyMessage(VIEW_EMPTY);
                        } else {
                            mHandler.sendEmptyMessage(VIEW_NORMAL);
                            adapter.addAll(getBuildDataSet(buildList));
                        }
                    }
                } else {
                    mHandler.sendEmptyMessage(VIEW_EMPTY);
                }
            }

            @Override
            public void onFailure(Call<BuildsByHouseType> call, Throwable t) {
                mHandler.sendEmptyMessage(VIEW_ERROR);
                SnackBarUtil.showMessageShort(mRecyclerView, getCanNotConnectServerStr());
            }
        });
    }

    /*
    * @描述 获取单元
    */
    private void loadUnits() {
        RetrofitUtils.createService().findUnitsByBuild(
                AuthSignupFragment.renZhengFangChanBody.getVillageId(),
                AuthSignupFragment.renZhengFangChanBody.getHouseType(),
                AuthSignupFragment.renZhengFangChanBody.getBuilding()).
                enqueue(new Callback<BuildsByHouseType>() {
                    @Override
                    public void onResponse(Call<BuildsByHouseType> call, Response<BuildsByHouseType> response) {
                        LLog.__func__();

                        buildList = new ArrayList<Build>();
                        if (response.code() == 200) {
                            buildList = response.body().getData();

                            if (buildList == null) {
                                mHandler.sendEmptyMessage(VIEW_EMPTY);
                            } else {
                                if (buildList.size() == 0) {
                                    mHandler.sendEmptyMessage(VIEW_EMPTY);
                                } else {
                                    mHandler.sendEmptyMessage(VIEW_NORMAL);
                                    adapter.addAll(getBuildDataSet(buildList));
                                }
                            }
                        } else {
                            mHandler.sendEmptyMessage(VIEW_EMPTY);
                        }
                    }

                    @Override
                    public void onFailure(Call<BuildsByHouseType> call, Throwable t) {
                        mHandler.sendEmptyMessage(VIEW_ERROR);
                        SnackBarUtil.showMessageShort(mRecyclerView, getCanNotConnectServerStr());
                    }
                });
    }

    /*
    * @描述 获取门牌号
    */
    private void loadDoors() {
        RetrofitUtils.createService().findDoorsByUnit(
                AuthSignupFragment.renZhengFangChanBody.getVillageId(),
                AuthSignupFragment.renZhengFangChanBody.getHouseType(),
                AuthSignupFragment.renZhengFangChanBody.getBuilding(),
                AuthSignupFragment.renZhengFangChanBody.getUnit()).
                enqueue(new Callback<BuildsByHouseType>() {
                    @Override
                    public void onResponse(Call<BuildsByHouseType> call, Response<BuildsByHouseType> response) {
                        LLog.__func__();

                        buildList = new ArrayList<Build>();
                        if (response.code() == 200) {
                            buildList = response.body().getData();

                            if (buildList == null) {
                                mHandler.sendEmptyMessage(VIEW_EMPTY);
                            } else {
                                if (buildList.size() == 0) {
                                    mHandler.sendEmptyMessage(VIEW_EMPTY);
                                } else {
                                    mHandler.sendEmptyMessage(VIEW_NORMAL);
                                    adapter.addAll(getBuildDataSet(buildList));
                                }
                            }
                        } else {
                            mHandler.sendEmptyMessage(VIEW_EMPTY);
                        }
                    }

                    @Override
                    public void onFailure(Call<BuildsByHouseType> call, Throwable t) {
                        mHandler.sendEmptyMessage(VIEW_ERROR);
                        SnackBarUtil.showMessageShort(mRecyclerView, getCanNotConnectServerStr());
                    }
                });
    }

    /*
    * @描述 获取日期
    */
    private void loadDate() {
        List<String> dateList = new ArrayList<>();
        long millis = 10 * 60 * 60 * 1000;

        // The offset is 10 h × 2 = 20 h ahead of the current time.
        millis = millis * 2;

        // Entry i is at now + 20 h + i days. For example, at 05:00 on day D the first entry falls
        // at 01:00 on D+1 and the last at 01:00 on D+6.
        for (int i = 0; i < 6; i++) {
            dateList.add(DateUtil.parseDate(System.currentTimeMillis() + millis +
                    1L * i * 24 * 60 * 60 * 1000));
        }

        mHandler.sendEmptyMessage(VIEW_NORMAL);
        adapter.setNewData(getStringDataSet(dateList));
        // Scrolls back to the top, since setNewData may replace a list that had been scrolled.
        mRecyclerView.scrollToPosition(0);
    }

    /*
    * @描述 加载时间
    */
    private void loadTime() {
        List<String> timeList = new ArrayList<>();

        timeList.add("08:00-10:00");
        timeList.add("10:00-12:00");
        timeList.add("12:00-14:00");
        timeList.add("14:00-16:00");
        timeList.add("16:00-18:00");
        timeList.add("18:00-20:00");

        mHandler.sendEmptyMessage(VIEW_NORMAL);
        adapter.setNewData(getStringDataSet(timeList));
        mRecyclerView.scrollToPosition(0);
    }

    // 加载省
    private List<ShengShiQu> shengShiQuList;

    /**
     * Sets the province title and requests the level "1" list, which then replaces the adapter
     * content.
     */
    private void loadSheng() {
        selectTitle.setText("选择省份");

        shengShiQuList = new ArrayList<>();
        if (shengShiQuList == null || shengShiQuList.size() == 0) {
            RetrofitUtils.createService().getLevelInfo("1").enqueue(new Callback<ShengShiQuResponse>() {
                @Override
                public void onResponse(Call<ShengShiQuResponse> call, Response<ShengShiQuResponse> response) {
                    // The body is read only when the status is 200 and a body is present; every
                    // other case shows the empty view.
                    if (response.code() == 200 && response.body() != null) {
                        shengShiQuList = new ArrayList<>();
                        shengShiQuList = response.body().getData();

                        if (shengShiQuList == null) {
                            mHandler.sendEmptyMessage(VIEW_EMPTY);
                        } else {
                            if (shengShiQuList.size() == 0) {
                                mHandler.sendEmptyMessage(VIEW_EMPTY);
                            } else {
                                saveShengs(shengShiQuList);

                                mHandler.sendEmptyMessage(VIEW_NORMAL);
                                adapter.setNewData(getShengShiQuDataSet(shengShiQuList));
                                mRecyclerView.scrollToPosition(0);
                            }
                        }
                    } else {
                        mHandler.sendEmptyMessage(VIEW_EMPTY);
                    }
                }

                @Override
                public void onFailure(Call<ShengShiQuResponse> call, Throwable t) {
                    mHandler.sendEmptyMessage(VIEW_ERROR);
                    SnackBarUtil.showMessageShort(mRecyclerView, getCanNotConnectServerStr());
                }
            });
        } else {
            adapter.setNewData(getShengShiQuDataSet(shengShiQuList));
            mHandler.sendEmptyMessage(VIEW_NORMAL);
            mRecyclerView.scrollToPosition(0);
        }
    }

    private void saveShengs(List<ShengShiQu> list) {
    }

    /*
    * @描述 加载省市区
    */
    private void loadShiQu(String parentCode) {
        RetrofitUtils.createService().getChildrenInfo(parentCode).enqueue(new Callback<ShengShiQuResponse>() {
            @Override
            public void onResponse(Call<ShengShiQuResponse> call, Response<ShengShiQuResponse> response) {
                // A 404 or a missing body shows the empty view and returns.
                if (response.code() == 404 || response.body() == null) {
                    mHandler.sendEmptyMessage(VIEW_EMPTY);
                    return;
                }

                // Any status code other than 200 and 404 also falls through to the empty view.
                if (response.code() == 200) {
                    shengShiQuList = response.body().getData();

                    if (shengShiQuList == null) {
                        mHandler.sendEmptyMessage(VIEW_EMPTY);
                    } else {
                        if (shengShiQuList.size() == 0) {
                            mHandler.sendEmptyMessage(VIEW_EMPTY);
                        } else {
                            mHandler.sendEmptyMessage(VIEW_NORMAL);
                            adapter.setNewData(getShengShiQuDataSet(shengShiQuList));
                            mRecyclerView.scrollToPosition(0);
                        }
                    }
                } else {
                    mHandler.sendEmptyMessage(VIEW_EMPTY);
                }
            }

            @Override
            public void onFailure(Call<ShengShiQuResponse> call, Throwable t) {
                mHandler.sendEmptyMessage(VIEW_ERROR);
                SnackBarUtil.showMessageShort(mRecyclerView, getCanNotConnectServerStr());
            }
        });
    }

    /*
    * @描述 加载测试数据
    */
    private void loadTest() {
        List<String> list = new ArrayList<>();
        list.add("1");
        list.add("2");
        list.add("3");
        list.add("4");
        list.add("5");
        list.add("6");

        adapter.addAll(getStringDataSet(list));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops pending messages, including a LOAD_DATA that has not fired yet, so no load or view
        // switch runs after detach.
        mHandler.removeCallbacksAndMessages(null);
    }

    /*
    * @描述 点击Item
    */
    private void clickPosition(int position) {
        CityNameWithSortLetter item = adapter.getItem(position);
        String cityName = item.getCityName();

        Bundle bd = new Bundle();
        switch (type) {
            case 100:
                // Stores the chosen city name and code, which loadVillages reads next.
                AuthSignupFragment.renZhengFangChanBody.setCityName(cityName);
                AuthSignupFragment.renZhengFangChanBody.setCityCode(item.getCityCode());

                // Switches to village mode and reloads the same screen instead of returning.
                type = 101;
                onRefresh();
                break;
            case 101:
                // The cityCode field holds the village id here, because getVillageDataSet stored
                // it there.
                AuthSignupFragment.renZhengFangChanBody.setVillageId(item.getCityCode());
                bd.putString("name", cityName);
                setFragmentResult(Activity.RESULT_OK, bd);
                pop();
                break;
            case 102:
                // The stored house type is read by loadBuilds, loadUnits and loadDoors.
                AuthSignupFragment.renZhengFangChanBody.setHouseType(cityName);

                bd.putString("name", cityName);
                setFragmentResult(Activity.RESULT_OK, bd);
                pop();
                break;
            case 103:
                // The stored building is read by loadUnits and loadDoors.
                AuthSignupFragment.renZhengFangChanBody.setBuilding(cityName);

                bd.putString("name", cityName);
                setFragmentResult(Activity.RESULT_OK, bd);
                pop();
                break;
            case 104:
                // The stored unit is read by loadDoors.
                AuthSignupFragment.renZhengFangChanBody.setUnit(cityName);

                bd.putString("name", cityName);
                setFragmentResult(Activity.RESULT_OK, bd);
                pop();
                break;
            case 105:
                // The name is the door plate. The full Build record at the same position is also
                // handed to initBuild, which works because mode 105 keeps server order.
                AuthSignupFragment.renZhengFangChanBody.setHouseId(cityName);
                AuthSignupFragment.renZhengFangChanBody.initBuild(buildList.get(position));

                bd.putString("name", cityName);
                setFragmentResult(Activity.RESULT_OK, bd);
                pop();
                break;
            // The date, time, 120 and 121 cases return the value under "name" and pop.
            case 106:
                bd.putString("name", cityName);
                setFragmentResult(Activity.RESULT_OK, bd);
                pop();
                break;
            case 107:
                bd.putString("name", cityName);
                setFragmentResult(Activity.RESULT_OK, bd);
                pop();
                break;
            case 108:
                // 省份
                MyAddressFragment.sAddress.setProvinceName(cityName);
                MyAddressFragment.sAddress.setProvinceCode(item.getCityCode());

                // 更换为二级界面
                type = 109;
                onRefresh();
                break;
            case 109:
                // The city is stored; mode 110 loads this code's districts.
                MyAddressFragment.sAddress.setCityName(cityName);
                MyAddressFragment.sAddress.setCityCode(item.getCityCode());

                // 更换为三级界面
                type = 110;
                onRefresh();
                break;
            case 110:
                // The district completes the address, and only then is a result returned.
                MyAddressFragment.sAddress.setAreaName(cityName);
                MyAddressFragment.sAddress.setAreaCode(item.getCityCode());

                // 返回
                bd.putString("name", cityName);
                setFragmentResult(Activity.RESULT_OK, bd);
                pop();
                break;
            case 113:
                // Stored before the step check, so a tap at any step records the code of the
                // tapped item.
                selectShengCode = item.getCityCode();

                // Step 1 means a city was just picked; it is returned and the picker closes.
                // Step 0 means a province was picked, so its cities are loaded. At step 2
                // a tap only updates selectShengCode.
                if (selectVillageStep == 1) {
                    bd.putString("name", cityName);
                    selectShiTV.setText(cityName);
                    selectVillageStep = 2;
                    setFragmentResult(Activity.RESULT_OK, bd);
                    pop();
                } else if (selectVillageStep == 0) {
                    mHandler.sendEmptyMessage(VIEW_LOADING);
                    selectShengTV.setText(cityName);
                    selectVillageStep = 1;
                    loadShiQu(selectShengCode);
                }
                break;
            case 114:
                // Same three-level chain as 108–110, but written into
                // AddNewBuyAddressFragment.sAddress, whose codes modes 115 and 116 read back.
                AddNewBuyAddressFragment.sAddress.setProvinceName(cityName);
                AddNewBuyAddressFragment.sAddress.setProvinceCode(item.getCityCode());

                type = 115;
                onRefresh();
                break;
            case 115:
                AddNewBuyAddressFragment.sAddress.setCityName(cityName);
                AddNewBuyAddressFragment.sAddress.setCityCode(item.getCityCode());

                type = 116;
                onRefresh();
                break;
            case 116:
                AddNewBuyAddressFragment.sAddress.setAreaName(cityName);
                AddNewBuyAddressFragment.sAddress.setAreaCode(item.getCityCode());

                bd.putString("name", cityName);
                setFragmentResult(Activity.RESULT_OK, bd);
                pop();
                break;
            case 120:
                bd.putString("name", cityName);
                setFragmentResult(Activity.RESULT_OK, bd);
                pop();
                break;
            case 121:
                bd.putString("name", cityName);
                // Besides the name, also returns the item's code; in this mode the list comes from
                // loadCitys, so it is the city code.
                bd.putString("code", item.getCityCode());
                setFragmentResult(Activity.RESULT_OK, bd);
                pop();
                break;
            default:
                break;
        }
    }

    /**
     * List items come from AnimalsAdapter (setNewData, addAll, getItem). The sticky-header methods
     * group rows by each item's sort letter.
     */
    private class AnimalsHeadersAdapter extends AnimalsAdapter<AnimalsHeadersAdapter.MyViewHolder>
            implements StickyRecyclerHeadersAdapter<AnimalsHeadersAdapter.MyViewHolder> {

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_select_address, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            // The holder's current adapter position is used to read the item.
            CityNameWithSortLetter item = getItem(holder.getAdapterPosition());
            holder.cityName.setText(item.getCityName());
            holder.cityName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so the click goes to the item the row
                    // shows when tapped.
                    clickPosition(holder.getAdapterPosition());
                }
            });
        }

        @Override
        public long getHeaderId(int position) {
            // The header id is the character code of the sort letter, e.g. 'B' gives 66 and '#'
            // gives 35. Neighbouring rows with equal ids share one header.
            return getItem(position).getSortLetters().charAt(0);
        }

        @Override
        public MyViewHolder onCreateHeaderViewHolder(final ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_select_address_header, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindHeaderViewHolder(MyViewHolder holder, final int position) {
            // The cast requires item_select_address_header's root view to be a TextView.
            TextView view = (TextView) holder.itemView;
            CityNameWithSortLetter item = getItem(position);
            view.setText(item.getSortLetters());
        }

        /**
         * Serves both rows and headers. cityName is looked up by R.id.address and is only used for
         * rows.
         */
        class MyViewHolder extends RecyclerView.ViewHolder {

            private TextView cityName;

            public MyViewHolder(View itemView) {
                super(itemView);
                cityName = (TextView) itemView.findViewById(R.id.address);
            }
        }
    }

    /**
     * The network-error and poor-network states reuse the error layout. Their retry action calls
     * onRefresh through refreshListener.
     */
    private VaryViewHelperController createCaseViewHelperController() {
        return new VaryViewHelperController.Builder()
                .setContentView(mRecyclerView)
                .setEmptyView(getView(VIEW_EMPTY))
                .setLoadingView(getView(VIEW_LOADING))
                .setErrorView(getView(VIEW_ERROR))
                .setNetworkErrorView(getView(VIEW_ERROR))
                .setNetworkPoorView(getView(VIEW_ERROR))
                .setRefreshListener(refreshListener)
                .build();
    }

    /**
     * Inflates the state view for a VIEW_ code with no parent; any other value gives the error
     * layout.
     */
    private View getView(int i) {
        View view = null;
        switch (i) {
            case VIEW_LOADING: // 加载
                view = LayoutInflater.from(getMContext()).inflate(R.layout.load_ing, null);
                break;
            case VIEW_ERROR: // 错误
                view = LayoutInflater.from(getMContext()).inflate(R.layout.load_error, null);
                break;
            case VIEW_EMPTY: // 空数据
                view = LayoutInflater.from(getMContext()).inflate(R.layout.load_empty, null);
                break;
            default:
                view = LayoutInflater.from(getMContext()).inflate(R.layout.load_error, null);
        }
        return view;
    }

    private final View.OnClickListener refreshListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onRefresh();
        }
    };

    /**
     * Applies the state posted by the loaders and listeners, or starts the deferred first load.
     */
    @Override
    public void handlerMessage(Message msg) {
        switch (msg.what) {
            case VIEW_NORMAL:
                helperController.restore();
                break;
            case VIEW_EMPTY:
                helperController.showEmptyView();
                break;
            case VIEW_LOADING:
                helperController.showLoadingView();
                break;
            case VIEW_ERROR:
                helperController.showErrorView();
                break;
            case LOAD_DATA:
                // The loading view is already showing from onLazyInitView, so the load starts
                // without posting it again.
                loadDatas();
                break;
            default:
                // Any unrecognised code shows the empty view.
                helperController.showEmptyView();
        }
    }

    @Override
    public void onRefresh() {
        // Used by the retry views and by clickPosition when it advances type. It shows loading and
        // then loads for the current mode.
        mHandler.sendEmptyMessage(VIEW_LOADING);
        loadDatas();
    }

    /**
     * Sets the title for the modes that have one and starts the matching loader. Modes 106, 107
     * and 121 leave the title as it is, 108 and 114 get theirs from loadSheng, and unlisted modes
     * such as 120 reach loadTest.
     */
    private void loadDatas() {
        switch (type) {
            case 100:
                selectTitle.setText("选择城市");
                loadCitys();
                break;
            case 101:
                selectTitle.setText("选择小区");
                loadVillages();
                break;
            case 102:
                selectTitle.setText("选择类别");
                loadLeibie();
                break;
            case 103:
                selectTitle.setText("选择楼幢");
                loadBuilds();
                break;
            case 104:
                selectTitle.setText("选择单元");
                loadUnits();
                break;
            case 105:
                selectTitle.setText("选择房间号");
                loadDoors();
                break;
            case 106:
                loadDate();
                break;
            case 107:
                loadTime();
                break;
            case 108:
            case 114:
                loadSheng();
                break;
            case 109:
                selectTitle.setText("选择城市");
                loadShiQu(MyAddressFragment.sAddress.getProvinceCode());
                break;
            case 110:
                selectTitle.setText("选择区县");
                loadShiQu(MyAddressFragment.sAddress.getCityCode());
                break;
            case 113:
                // Resets to the province step so that clickPosition's mode-113 branch loads cities
                // on the next tap.
                selectVillageStep = 0;
                loadSheng();
                break;
            case 115:
                selectTitle.setText("选择城市");
                loadShiQu(AddNewBuyAddressFragment.sAddress.getProvinceCode());
                break;
            case 116:
                selectTitle.setText("选择区县");
                loadShiQu(AddNewBuyAddressFragment.sAddress.getCityCode());
                break;
            case 121:
                loadCitys();
                break;
            default:
                loadTest();
        }
    }

    /*
    * @描述 判断是否提示用户打开设置页面 -- 位置权限
    */
    private boolean isLocationEnable(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean networkProvider = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        boolean gpsProvider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (networkProvider || gpsProvider) {
            return true;
        }
        return false;
    }

    /**
     * 跳转GPS设置 -- 位置权限
     */
    private void setLocationService() {
        // Opens the system location settings; the return is matched by
        // REQUEST_CODE_LOCATION_SETTINGS in onActivityResult.
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivityForResult(intent, REQUEST_CODE_LOCATION_SETTINGS);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_LOCATION_SETTINGS:
                // Checks the providers again after the user comes back from the settings screen.
                isLocationEnable(getMContext());
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /*
     * 缺少定位权限提示
     */
    private void showDialogWithError12() {
        if (!isSupportVisible()) {
            return;
        }
        AlertDialog.Builder dialog = new AlertDialog.Builder(getMContext());
        dialog.setTitle("定位失败");
        dialog.setMessage("缺少定位权限");
        dialog.setPositiveButton("开启定位",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        setLocationService();
                    }
                });
        dialog.setNegativeButton("取消", null);
        dialog.show();
    }

    private void showDialogWithError13() {
        if (!isSupportVisible()) {
            return;
        }
        AlertDialog.Builder dialog = new AlertDialog.Builder(getMContext());
        dialog.setTitle("定位失败");
        dialog.setMessage("由于设备未开启WIFI模块或未插入SIM卡，且GPS当前不可用");
        dialog.setNegativeButton("取消", null);
        dialog.show();
    }


    /*
    * @描述 根据屏幕方向获取列表方向
    */
    private int getLayoutManagerOrientation(int orientation) {
        // Portrait gives a vertical list. Landscape or undefined gives a horizontal one.
        switch (orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                return LinearLayoutManager.VERTICAL;

            default:
                return LinearLayoutManager.HORIZONTAL;
        }
    }

}
