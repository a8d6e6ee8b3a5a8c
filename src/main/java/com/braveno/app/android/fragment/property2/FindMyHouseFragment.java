/*
 * Shows the houses returned by the server, checks the one whose ID equals houseId, and lets the
 * user pick one or open BindingHouseFragment2 to bind another. getHouseList runs on first show, on
 * pull-to-refresh and after a binding returns RESULT_OK on request 2000. Its response replaces
 * sceneList and recomputes choicePosition, which MyAdapter reads to place the check icon. When
 * houseId is set but absent from the fresh list, an alert clears houseId, posts
 * StartEventDeletedefault and sets the application's prepayment flag. A tap either stores the
 * house as the default and pops after a delay, or returns it to the caller as a fragment result.
 */
package com.braveno.app.android.fragment.property2;

import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.ta.utdid2.android.utils.StringUtils;
import com.braveno.app.android.R;
import com.braveno.app.android.application.SampleApplicationLike;
import com.braveno.app.android.event.StartEventDeletedefault;
import com.braveno.app.android.event.StartEventLocationPropertyFalse;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.http.HttpMethods5;
import com.braveno.app.android.http.HttpResult5;
import com.braveno.app.android.leRuanBean.HouseBeanl;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;
import com.braveno.app.android.utils.ACacheUtils;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportActivity;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;

public class FindMyHouseFragment extends BaseMainFragment {
    /**
     * Only SWITCHHOUSE changes behavior in this class: it makes a tap save the house as the
     * default and leave, while any other type returns the tapped house to the caller.
     */
    public final static String SWITCHHOUSE = "switchHouse";
    public final static String UNPAIDBILL = "unPaidBill";
    public final static String REPAIRTYPE = "repairType";
    public final static String REPAIRPAGE = "repairPage";

    private TextView right_btn, add_binding_house;
    /**
     * type decides what a tap does; houseId is the current choice, used to place the check mark
     * and to detect when that house is missing from a fresh list.
     */
    private String type, houseId;
    private LinearLayout empty_view;
    private RecyclerView recyclerView;
    private ArrayList<HouseBeanl> sceneList;
    /**
     * Index into sceneList of the checked row; -1 means no row shows the check icon.
     */
    private int choicePosition = -1;
    private MyAdapter myAdapter;
    private Subscriber<HttpResult5> subscriber;
    private Handler handler;
    private RefreshLayout refreshLayout;
    private SubscriberOnNextListener getHouseListNext;
    /**
     * Set on the first tap in switch mode and never cleared, so taps during the 800 ms before the
     * pop are ignored.
     */
    private boolean popPending = false;
    /**
     * Opens the binding screen under request code 2000, the same code onFragmentResult answers
     * with a refresh.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            startForResult(BindingHouseFragment2.newInstance(), 2000);
        }
    };

    /**
     * Both values travel in the arguments bundle and are read back in setUpView.
     */
    public static FindMyHouseFragment newInstance(String type, String houseId) {
        FindMyHouseFragment mFrag = new FindMyHouseFragment();
        Bundle mBundle = new Bundle();
        mBundle.putString("type", type);
        mBundle.putString("houseId", houseId);
        mFrag.setArguments(mBundle);
        return mFrag;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_find_my_house;
    }

    @Override
    protected void setUpView() {
        setTitle("选择房产", true);
        type = getArguments().getString("type");
        houseId = getArguments().getString("houseId");
        refreshLayout = $(R.id.refreshLayout);
        recyclerView = $(R.id.recyclerView);
        empty_view = $(R.id.empty_view);
        add_binding_house = $(R.id.add_binding_house);
        right_btn = $(R.id.right_btn);
        right_btn.setText("房产认证");
        recyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
        initClickListener(R.id.right_btn, R.id.add_binding_house);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        initView();
    }

    private void initView() {
        handler = new Handler();
        //房产列表
        sceneList = new ArrayList<>();
        add_binding_house.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        recyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
        //已有选中房产
        choicePosition = hasChoicePosition(sceneList);
        myAdapter = new MyAdapter(sceneList);
        recyclerView.setAdapter(myAdapter);
        myAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (popPending) {
                    return;
                }
                choicePosition = position;
                // Updating houseId here makes later refreshes treat the tapped house as the
                // current choice.
                houseId = sceneList.get(position).getHouseID();
                // A full redraw is needed because both the previously checked row and the new one
                // change their icon.
                myAdapter.notifyDataSetChanged();
                if (SWITCHHOUSE.equals(type)) {
                    popPending = true;
                    ACacheUtils.getInstances().setDefaultPropertyl(_mActivity, sceneList.get(position));
                    EventBus.getDefault().post(new StartEventLocationPropertyFalse(sceneList.get(position).getRzoneName(), sceneList.get(position).getHouseID()));
                    // The pop waits 800 ms instead of happening at once.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pop();
                        }
                    }, 800);
                } else {
                    Bundle bundle = new Bundle();
                    // Non-switch callers get the tapped HouseBeanl serialized under "houseBean"
                    // with RESULT_OK.
                    bundle.putSerializable("houseBean", sceneList.get(position));
                    setFragmentResult(RESULT_OK, bundle);
                    pop();
                }
            }
        });
        // This is the first load; later loads come from pull-to-refresh or from autoRefresh after
        // a binding.
        getHouseList(_mActivity);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getHouseList(_mActivity);
            }
        });
    }

    private void getHouseList(SupportActivity _mActivity) {
        getHouseListNext = new SubscriberOnNextListener<ArrayList<HouseBeanl>>() {
            @Override
            public void onNext(ArrayList<HouseBeanl> list) {
                // A null list and an empty list are handled alike by the else branch.
                if (list != null && list.size() > 0) {
                    sceneList = list;
                    setCache(_mActivity);
                    // This check runs after setCache, so choicePosition is already -1 when the
                    // chosen house is missing, and no row is checked while the alert shows.
                    if (isShouldChangedeleteDefault()) {
                        new SweetAlertDialog(_mActivity, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("提示！")
                                .setContentText("默认房产被迁出，请重新选择房产！")
                                .setConfirmText("关闭")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        // Clearing houseId stops the same alert from appearing
                                        // again on the next refresh.
                                        houseId = "";
                                        sweetAlertDialog.dismiss();
                                        //删除全局默认房产信息
                                        EventBus.getDefault().post(new StartEventDeletedefault());
                                        SampleApplicationLike.getInstances().setPrePayment(true);
                                    }
                                })
                                .show();
                    }
                } else {
                    // With no houses, the cached house list and default property are dropped and
                    // the selection is reset, so the adapter shows nothing over a visible empty
                    // view.
                    removeCache(_mActivity);
                    sceneList = new ArrayList<>();
                    choicePosition = -1;
                    myAdapter.setNewData(sceneList);
                    // The alert appears only when a house had been chosen, since that house cannot
                    // be in an empty list.
                    if (!StringUtils.isEmpty(houseId)) {
                        new SweetAlertDialog(_mActivity, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("提示！")
                                .setContentText("默认房产被迁出，请重新选择房产！")
                                .setConfirmText("关闭")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        houseId = "";
                                        sweetAlertDialog.dismiss();
                                        EventBus.getDefault().post(new StartEventDeletedefault());
                                        SampleApplicationLike.getInstances().setPrePayment(true);
                                        delayImplement();
                                    }
                                })
                                .show();
                    } else {
                        delayImplement();
                    }
                }
            }

            @Override
            public void onCompleted() {
                // finishRefresh(100) closes the refresh header after a 100 ms delay; the
                // completion callback and every failure callback call it.
                refreshLayout.finishRefresh(100);
            }

            @Override
            public void onError() {
                // Only a generic error shows the empty view; timeouts and connection failures
                // leave the current list on screen.
                empty_view.setVisibility(View.VISIBLE);
                refreshLayout.finishRefresh(100);
                delayImplement();
            }

            @Override
            public void onSocketTimeout() {
                refreshLayout.finishRefresh(100);
            }

            @Override
            public void onConnectException() {
                refreshLayout.finishRefresh(100);
            }
        };
        // Each load creates a new listener and subscriber, replacing the previous ones in the
        // fields.
        subscriber = new ProgressSubscriber<>(getHouseListNext, _mActivity, false);
        HttpMethods5.getInstance().leRuanFindMyHouse(subscriber);
    }

    private void delayImplement() {
    }

    /**
     * Nothing is stored here: it hides the empty view, recomputes the checked row from houseId and
     * hands sceneList to the adapter.
     */
    private void setCache(SupportActivity _mActivity) {
        empty_view.setVisibility(View.GONE);
        choicePosition = hasChoicePosition(sceneList);
        myAdapter.setNewData(sceneList);
    }

    private void removeCache(SupportActivity _mActivity) {
        empty_view.setVisibility(View.VISIBLE);
        ACacheUtils.getInstances().removeMyHousrCache(_mActivity);
        ACacheUtils.getInstances().removeDefaultPropertyCache(_mActivity);
    }

    /**
     * True only when houseId is non-empty and no house in sceneList carries it; for example
     * houseId "A" with IDs "B","C" gives true, with "B","A" gives false, and an empty houseId
     * gives false.
     */
    private boolean isShouldChangedeleteDefault() {
        Boolean isShouldChangedeleteDefault = true;
        if (!StringUtils.isEmpty(houseId)) {
            for (HouseBeanl beanl : sceneList) {
                if (houseId.equals(beanl.getHouseID())) {
                    isShouldChangedeleteDefault = false;
                    break;
                }
            }
        } else {
            isShouldChangedeleteDefault = false;
        }
        return isShouldChangedeleteDefault;
    }

    /**
     * Returns the first index whose house ID equals houseId. It returns -1 when houseId is empty,
     * the list is null or empty, or nothing matches. For example houseId "C" among IDs "A","B","C"
     * gives 2.
     */
    private int hasChoicePosition(List<HouseBeanl> list) {
        int defaultPosition = -1;
        if (!StringUtils.isEmpty(houseId)) {
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    if (houseId.equals(list.get(i).getHouseID())) {
                        defaultPosition = i;
                        break;
                    }
                }
            }
        }
        return defaultPosition;

    }


    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2000:
                    // autoRefresh fires the OnRefreshListener set in initView, which reloads the
                    // list so a newly bound house appears.
                    refreshLayout.autoRefresh();
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Both the header button and the underlined link open the binding screen under request
        // code 2000.
        switch (v.getId()) {
            case R.id.right_btn:
            case R.id.add_binding_house:
                startForResult(BindingHouseFragment2.newInstance(), 2000);
                break;
        }
    }


    class MyAdapter extends BaseQuickAdapter<HouseBeanl, BaseViewHolder> {

        public MyAdapter(List<HouseBeanl> data) {
            super(R.layout.item_choice_housel, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, HouseBeanl item) {
            // A row is checked by comparing its position with choicePosition, so choicePosition
            // must stay in step with the list the adapter holds.
            if (helper.getPosition() == choicePosition) {
                helper.setVisible(R.id.check_icon, true);
            } else {
                helper.setVisible(R.id.check_icon, false);
            }
            // Each row shows the door number as its title together with the zone name.
            helper.setText(R.id.titleName_text, item.getDoorNumber());
            helper.setText(R.id.communityName_text, item.getRzoneName());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // All callbacks on this handler are removed, including the delayed pop in the item click.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
