/*
 * Shows the user's list of properties: it displays the cached list first, then loads a fresh list
 * from the server and keeps the remembered default property in line with it. onLazyInitView calls
 * initView, which reads the default property from ACacheUtils. initView then calls getCache to
 * build the adapter with the default's index marked, and getCache starts getHouseList. A non-empty
 * result is cached through setCache and checked against the default; an empty result clears both
 * caches and moves to BindingEmptyHouseFragment. In choice mode, tapping an approved item returns
 * it to the caller, while onFragmentResult handles the chooser (request 1000) and the add screen
 * (request 2000).
 */
package com.braveno.app.android.fragment.property;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.ta.utdid2.android.utils.StringUtils;
import com.braveno.app.android.R;
import com.braveno.app.android.application.SampleApplicationLike;
import com.braveno.app.android.common.util.ToastUtils;
import com.braveno.app.android.entityM.HouseBean;
import com.braveno.app.android.event.StartEventDeletedefault;
import com.braveno.app.android.event.StartEventLocationPropertyFalse;
import com.braveno.app.android.fragment.adapter.HouseListAdapter;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.http.HttpMethods5;
import com.braveno.app.android.http.HttpResult3;
import com.braveno.app.android.http.HttpResult5;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;
import com.braveno.app.android.utils.ACacheUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;

/**
 * 我的房产列表
 */

public class HouseListFragment extends BaseMainFragment {
    /**
     * Bundle key under which newInstance stores the mode flag that setUpView reads back.
     */
    private static final String IS_CHOICE = "isChoice";

    private SubscriberOnNextListener getHouseListNext;
    private SubscriberOnNextListener getdeleteAddressNext;
    private Subscriber<HttpResult5> subscriber2;
    /**
     * List shown by the adapter. It is first the cached list and is later replaced by each server
     * result; it may be null after getCache, which hasChoicePosition and the size check in
     * getCache allow for.
     */
    private ArrayList<HouseBean> houseBeanListList;
    private HouseBean houseBean;
    private RecyclerView recyclerView;
    private HouseListAdapter myAdapter;
    private RefreshLayout refreshLayout;
    private TextView choice_house;
    /**
     * Describe the default property; houseId is the value that hasChoicePosition and
     * isShouldChangedeleteDefault match list entries against.
     */
    private String houseId, houseName, houseCode;
    /**
     * Index of the default property in the current list, or -1 when none matches.
     */
    private int position = -1;
    private Boolean isChoice;
    /**
     * Runs delayed navigation to the empty-binding screen; onDestroy removes its callbacks so they
     * cannot fire after the fragment is gone.
     */
    private final Handler switchHandler = new Handler();

    /**
     * Stores the flag in arguments so it survives fragment recreation; true opens the list in
     * choice mode.
     */
    public static HouseListFragment newInstance(Boolean isChoice) {
        HouseListFragment fragment = new HouseListFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(IS_CHOICE, isChoice);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_my_house_list;
    }

    @Override
    protected void setUpView() {
        initLoadView(true);
        // isChoice must be set here, before onLazyInitView reaches initView, which reads it.
        isChoice = getArguments().getBoolean(IS_CHOICE);
        setTitle(isChoice ? "选择房产" : "房产管理", true);
        initClickListener(
                R.id.right_text, R.id.choice_house);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        initView();

    }

    /**
     * 初始化界面
     */
    private void initView() {
        // The add button is hidden in choice mode.
        $(R.id.right_text).setVisibility(isChoice?View.GONE:View.VISIBLE);
        ((TextView) $(R.id.right_text)).setText("添加房产");
        recyclerView = $(R.id.recyclerView);
        choice_house = $(R.id.choice_house);
        choice_house.setVisibility(View.GONE);
        houseBean=new HouseBean();
        houseBean= ACacheUtils.getInstances().getDefaultProperty(_mActivity);
        if(houseBean!=null){
            houseName=houseBean.getrzoneName();
            // A blank unit becomes a single space, so building "3", no unit and house "201" give
            // "3- -201".
            houseCode=houseBean.getBuildingCode()+"-"+(StringUtils.isEmpty(houseBean.getUnit())?" ":houseBean.getUnit())+"-"+houseBean.getHouseCode();
            houseId=houseBean.getHouseId();
            choice_house.setText(houseName + "  " + houseCode);
        }
        // getCache creates myAdapter, so it must run before the item click listener below is
        // attached.
        getCache();
        recyclerView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                // Returning false leaves the long click unconsumed.
                return false;

            }
        });
        myAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only APPROVE entries can be picked; taps on other entries do nothing. The bundle
                // keys match the ones onFragmentResult reads for request 1000.
                if (isChoice&&"APPROVE".equals(houseBeanListList.get(position).getCheckStatus())) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("houseBean", houseBeanListList.get(position));
                    bundle.putInt("position", position);
                    setFragmentResult(RESULT_OK, bundle);
                    pop();
                }
            }
        });
        setRefresh();
    }

    private void setRefresh() {
        refreshLayout = $(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-to-refresh reloads from the server; each listener callback calls
                // finishRefresh to end the spinner.
                getHouseList();
            }
        });

    }

    /**
     * Linear scan for the first entry whose id equals houseId. It returns -1 when no default id is
     * set, the list is null or nothing matches; for id "B" in [A, B, C] it returns 1.
     */
    private int hasChoicePosition(List<HouseBean> houseBeanList) {
        if (StringUtils.isEmpty(houseId)) return -1;
        if (houseBeanList==null)return -1;
        for (int i = 0; i < houseBeanList.size(); i++) {
            if (houseId.equals(houseBeanList.get(i).getHouseId())) {
                return i;
            }
        }
        return  -1;
    }

    /**
     * Recomputes the default's index for the new list before handing both to the adapter, then
     * writes the list to cache so the next getCache can show it at once.
     */
    private void setCache() {
        hasDate();
        position = hasChoicePosition(houseBeanListList);
        myAdapter.setPosition(position);
        myAdapter.setNewData(houseBeanListList);
        ACacheUtils.getInstances().setMyHousrCache(_mActivity, houseBeanListList);

    }

    /**
     * 默认房产不在已认证的房产列表中时返回 true
     */
    private boolean isShouldChangedeleteDefault() {
        // With no default there is nothing to replace. Otherwise the result is true unless some
        // entry both has the default id and is APPROVE, so a default still marked APPLY also
        // yields true.
        if (StringUtils.isEmpty(houseId)) return false;
        for (HouseBean houseBean: houseBeanListList) {

                if(houseId.equals(houseBean.getHouseId())&&"APPROVE".equals(houseBean.getCheckStatus())){
                    return false;
                }


        }
        return true;
    }

    private void getCache() {
        // Shows whatever is cached straight away and always follows up with a server request.
        houseBeanListList = new ArrayList<>();
        houseBeanListList = ACacheUtils.getInstances().getMyHousrCache(_mActivity);
        recyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
        position = hasChoicePosition(houseBeanListList);
        myAdapter = new HouseListAdapter(houseBeanListList, position);
        recyclerView.setAdapter(myAdapter);
        // Cached data is shown only when it is non-empty and the app-wide refresh flag is clear;
        // otherwise the flag is reset and the screen waits for getHouseList.
        if (!(houseBeanListList == null || houseBeanListList.size() == 0) && !SampleApplicationLike.getInstances().getMyHouseListRefresh()) {
            hasDate();
        } else {
            SampleApplicationLike.getInstances().setMyHouseListRefresh(false);
        }
        getHouseList();
    }

    /**
     * Clears both the cached list and the cached default property; used when the server returns no
     * properties.
     */
    private void removeCache() {
        ACacheUtils.getInstances().removeMyHousrCache(_mActivity);
        ACacheUtils.getInstances().removeDefaultPropertyCache(_mActivity);
    }

    /**
     * 获取数据
     */
    private void getHouseList() {
        // The listener and its ProgressSubscriber are rebuilt for each request; subscriber2 keeps
        // the latest one so onDestroy can unsubscribe it.
        getHouseListNext = new SubscriberOnNextListener<ArrayList<HouseBean>>() {
            @Override
            public void onNext(ArrayList<HouseBean> houseBeanArrayList) {
                houseBeanListList = houseBeanArrayList;
                if (houseBeanListList != null && houseBeanListList.size() != 0) {
                    setCache();

                    // After caching, this checks whether the default is still present and
                    // approved. If it is not, the header is cleared and the dialog's confirm posts
                    // StartEventDeletedefault, sets the prepayment flag and pops this screen.
                    if(isShouldChangedeleteDefault()){
                        choice_house.setText("");
                        new SweetAlertDialog(_mActivity, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("提示！")
                                .setContentText("默认房产被迁出，请重新选择房产！")
                                .setConfirmText("关闭")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismiss();
                                        EventBus.getDefault().post(new StartEventDeletedefault());
                                        SampleApplicationLike.getInstances().setPrePayment(true);
                                        pop();
                                    }
                                })
                                .show();
                    }
                } else {
                    // Null or empty result: show the empty state and drop both caches before
                    // leaving for the binding screen.
                    choice_house.setText("");
                    LoadEmpty("您还没有添加房产", "快去认证房产吧");
                    removeCache();
                    // When a default had been set, a dialog comes first and navigation follows 100
                    // ms after confirm; otherwise navigation happens after 600 ms. startWithPop
                    // replaces this fragment.
                    if(!StringUtils.isEmpty(houseId)){
                        new SweetAlertDialog(_mActivity, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("提示！")
                                .setContentText("默认房产被迁出，请重新选择房产！")
                                .setConfirmText("关闭")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismiss();
                                        EventBus.getDefault().post(new StartEventDeletedefault());
                                        SampleApplicationLike.getInstances().setPrePayment(true);


                                        switchHandler.postDelayed(new Runnable() {
                                            public void run() {
                                                startWithPop(BindingEmptyHouseFragment.newInstance());
                                            }
                                        } , 100);
                                    }
                                })
                                .show();
                    }else{
                        switchHandler.postDelayed(new Runnable() {
                            public void run() {
                                startWithPop(BindingEmptyHouseFragment.newInstance());
                            }
                        } , 600);
                    }

                }
            }

            @Override
            public void onError() {
                // Every failure path stops the refresh animation; timeout and connection failures
                // also offer a reconnect that calls getHouseList again.
                refreshLayout.finishRefresh(100);
                LoadError();
            }

            @Override
            public void onCompleted() {
                refreshLayout.finishRefresh(100);
            }

            @Override
            public void onSocketTimeout() {
                refreshLayout.finishRefresh(100);
                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        getHouseList();
                    }
                }, true);
            }

            @Override
            public void onConnectException() {
                refreshLayout.finishRefresh(100);
                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        getHouseList();
                    }
                }, true);
            }
        };
        subscriber2 = new ProgressSubscriber<>(getHouseListNext, _mActivity, false);
        // The mode decides the boolean passed to getHouseListInfo: false in choice mode, true
        // otherwise.
        if (isChoice)
            HttpMethods5.getInstance().getHouseListInfo(subscriber2, null, false);
        else
            HttpMethods5.getInstance().getHouseListInfo(subscriber2, null, true);
    }

    /**
     * 删除房产
     */
    private void deleteAddress(String houseId, final int index) {
        // On success this removes the entry at index and then refreshes the adapter and the cache;
        // index must be valid for the current list, or remove throws IndexOutOfBoundsException.
        getdeleteAddressNext = new SubscriberOnNextListener<HttpResult3>() {
            @Override
            public void onNext(HttpResult3 order) {

                houseBeanListList.remove(index);
                position = hasChoicePosition(houseBeanListList);
                myAdapter.setPosition(position);
                myAdapter.setNewData(houseBeanListList);
                setCache();
            }

            @Override
            public void onError() {
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onSocketTimeout() {
                // Only timeout and connection failures show a toast; other errors and completion
                // do nothing here.
                ToastUtils.showCenterToast("删除失败", 200);
            }

            @Override
            public void onConnectException() {
                ToastUtils.showCenterToast("删除失败", 200);

            }
        };

        HttpMethods5.getInstance().getDeleteAddressInfo(new ProgressSubscriber<>(getdeleteAddressNext, _mActivity), houseId);

    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Result from the choice-mode instance: the picked bean becomes the default, is cached
            // and is announced with its name and id, and the header and highlighted row are
            // updated.
            if (requestCode == 1000) {
                HouseBean  houseBean = (HouseBean) data.getSerializable("houseBean");
                position = data.getInt("position");
                houseName = houseBean.getrzoneName();
                houseCode = houseBean.getBuildingCode() + "-" + (StringUtils.isEmpty(houseBean.getUnit()) ? " " : houseBean.getUnit()) + "-" + houseBean.getHouseCode();
                houseId = houseBean.getHouseId();
                ACacheUtils.getInstances().setDefaultProperty(_mActivity, houseBean);
                EventBus.getDefault().post(new StartEventLocationPropertyFalse(houseBean.getrzoneName(), houseBean.getHouseId()));
                choice_house.setText(houseName + "  " + houseCode);
                myAdapter.setPosition(position);
                myAdapter.setNewData(houseBeanListList);

            } else if (requestCode == 2000) {
                // Result from the add screen: autoRefresh fires onRefresh, which calls
                // getHouseList to reload the list.
                refreshLayout.autoRefresh();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_text:
                startForResult(BindingHouseFragment.newInstance(), 2000);
                break;
            case R.id.choice_house:
                startForResult(HouseListFragment.newInstance(true), 1000);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a pending list request so its callbacks do not touch the views of a destroyed
        // fragment.
        if (subscriber2 != null && !subscriber2.isUnsubscribed()) {
            subscriber2.unsubscribe();
        }
        switchHandler.removeCallbacksAndMessages(null);

    }
}
