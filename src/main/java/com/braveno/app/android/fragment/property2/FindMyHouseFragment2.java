/*
 * Fetches the user's houses from the server and lists them. Depending on the "type" argument, the
 * list is either view-only or lets the user pick one house. setUpView binds the views, lazy init
 * builds the adapter and starts the first fetch, and pull-to-refresh or a returned binding result
 * fetches again. Each fetch replaces sceneList, recomputes choicePosition from houseId and hands
 * the list to MyAdapter, which shows a check icon only on the row at choicePosition. If houseId is
 * not in the fetched list, a dialog clears it and the cached default house. Picking a row either
 * stores it as the default and posts an event, or returns it to the caller as a fragment result.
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

public class FindMyHouseFragment2 extends BaseMainFragment {

    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayout empty_view;
    private MyAdapter myAdapter;
    /**
     * Rows shown by myAdapter. Each fetch swaps in a new list and passes that same object to
     * setNewData, so click positions index the adapter's data.
     */
    private ArrayList<HouseBeanl> sceneList;

    /**
     * Index in sceneList of the house whose id equals houseId, or -1 when none matches; MyAdapter
     * reads it to place the check icon.
     */
    private int choicePosition = -1;
    private TextView add_binding_house;
    private TextView right_btn;
    /**
     * Id of the chosen house. It comes from the arguments, changes on a row click, and is cleared
     * to an empty string when the moved-out dialog is confirmed.
     */
    private String houseId;
    public static final String JUSTSEE = "justSee";
    public static final String SWITCHHOUSE = "switchHouse";
    private String type;//查看或者选择
    private SubscriberOnNextListener getHouseListNext;
    private Subscriber<HttpResult5> subscriber;
    /**
     * Set once a SWITCHHOUSE pick has scheduled the delayed pop, so taps during the 300 ms wait
     * are ignored.
     */
    private boolean popPending = false;

    /**
     * Both values are read back from the arguments in setUpView; houseId may be null or empty when
     * nothing is selected yet.
     */
    public static FindMyHouseFragment2 newInstance(String type, String houseId) {
        FindMyHouseFragment2 fragment = new FindMyHouseFragment2();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putString("houseId", houseId);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected void setUpView() {
        type = getArguments().getString("type");
        houseId = getArguments().getString("houseId");
        // Only JUSTSEE gets the viewing title; every other type, SWITCHHOUSE included, gets the
        // selecting title.
        setTitle(JUSTSEE.equals(type) ? "我的房产" : "选择房产", true);
        refreshLayout = $(R.id.refreshLayout);
        recyclerView = $(R.id.recyclerView);
        empty_view = $(R.id.empty_view);

        add_binding_house = $(R.id.add_binding_house);
        right_btn = $(R.id.right_btn);
        right_btn.setText("房产认证");
        recyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
        // Both views route to onClick, which opens the binding page with request code 2000.
        initClickListener(R.id.right_btn, R.id.add_binding_house);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        initView();
    }

    private void initView() {
        // The handler is created here during lazy init, not at field declaration, so onDestroy has
        // to allow for it still being null.
        handler = new Handler();
        sceneList = new ArrayList<>();
        add_binding_house.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        // sceneList is still empty at this point, so this always yields -1; the real position is
        // set after the first fetch.
        choicePosition = hasChoicePosition(sceneList);
        myAdapter = new MyAdapter(sceneList);
        recyclerView.setAdapter(myAdapter);
        myAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // In view-only mode rows cannot be selected. Once a switch is scheduled, further
                // taps are dropped until the page closes.
                if (JUSTSEE.equals(type) || popPending) {
                    return;
                }
                choicePosition = position;
                houseId = sceneList.get(choicePosition).getHouseID();
                // Redraws every row so the check icon moves to the new choicePosition.
                myAdapter.notifyDataSetChanged();
                // Only SWITCHHOUSE stores the clicked house as the default; other selecting types
                // hand it back under "houseBean". Both close the page.
                if (SWITCHHOUSE.equals(type)) {
                    popPending = true;
                    ACacheUtils.getInstances().setDefaultPropertyl(_mActivity, sceneList.get(position));
                    EventBus.getDefault().post(new StartEventLocationPropertyFalse(sceneList.get(position).getRzoneName(),sceneList.get(position).getHouseID()));
                    // The page closes 300 ms after the tap rather than at once.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pop();
                        }
                    },300);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("houseBean", sceneList.get(position));
                    setFragmentResult(RESULT_OK, bundle);
                    pop();
                }
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Each pull-to-refresh, and each autoRefresh after a binding result, issues a
                // fresh request.
                getHouseList(_mActivity);
            }
        });
        getHouseList(_mActivity);
    }


    private void getHouseList(final SupportActivity _mActivity) {
        // A new listener and subscriber are built on every call; the fields hold only the latest
        // ones.
        getHouseListNext = new SubscriberOnNextListener<ArrayList<HouseBeanl>>() {
            @Override
            public void onNext(ArrayList<HouseBeanl> list) {
                // A null list and an empty list take the same branch below.
                if (list != null && list.size() > 0) {
                    sceneList = list;
                    setCache(_mActivity);
                    // This check runs after setCache, so the new list is already on screen when
                    // the dialog appears.
                    if (isShouldChangedeleteDefault()) {
                        new SweetAlertDialog(_mActivity, 1)
                                .setTitleText("提示！")
                                .setContentText("默认房产被迁出，请重新选择房产！")
                                .setConfirmText("关闭")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        // Clearing houseId makes later fetches skip this dialog.
                                        // choicePosition is already -1 here, because setCache
                                        // found no row with the missing id.
                                        houseId = "";
                                        sweetAlertDialog.dismiss();
                                        EventBus.getDefault().post(new StartEventDeletedefault());
                                        ACacheUtils.getInstances().removeDefaultPropertyl(_mActivity);
                                        ACacheUtils.getInstances().removeDefaultPropertyCache(_mActivity);
                                        SampleApplicationLike.getInstances().setPrePayment(true);
                                    }
                                }).show();
                    }
                } else {
                    // Resets to an empty list with no selection, so the adapter and the click
                    // handler agree.
                    sceneList = new ArrayList<>();
                    choicePosition = -1;
                    myAdapter.setNewData(sceneList);
                    empty_view.setVisibility(View.VISIBLE);
                    // With no houses returned, any remembered houseId cannot match, so the same
                    // clear-default dialog is shown before delayImplement.
                    if (!StringUtils.isEmpty(houseId)) {
                        new SweetAlertDialog(_mActivity, 1)
                                .setTitleText("提示！")
                                .setContentText("默认房产被迁出，请重新选择房产！")
                                .setConfirmText("关闭")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        houseId = "";
                                        sweetAlertDialog.dismiss();
                                        EventBus.getDefault().post(new StartEventDeletedefault());
                                        ACacheUtils.getInstances().removeDefaultPropertyl(_mActivity);
                                        ACacheUtils.getInstances().removeDefaultPropertyCache(_mActivity);
                                        SampleApplicationLike.getInstances().setPrePayment(true);
                                        delayImplement();
                                    }
                                }).show();
                    } else {
                        delayImplement();
                    }
                }
            }

            @Override
            public void onCompleted() {
                // finishRefresh(100) ends the pull-to-refresh animation after a 100 ms delay. The
                // completion, error, timeout and connect callbacks each call it.
                refreshLayout.finishRefresh(100);
            }

            @Override
            public void onError() {
                // On error the empty view is shown, but sceneList and the adapter keep their
                // previous rows.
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
        subscriber = new ProgressSubscriber<>(getHouseListNext, _mActivity, false);
        HttpMethods5.getInstance().mergeFindMyHouse(subscriber);
    }


    private void delayImplement() {
    }


    /**
     * 缓存
     *
     * @param activity
     */
    private void setCache(SupportActivity activity) {
        // The check position is recomputed before the adapter receives the new list, so convert
        // reads the right choicePosition.
        empty_view.setVisibility(View.GONE);
        choicePosition = hasChoicePosition(sceneList);
        myAdapter.setNewData(sceneList);
    }


    /**
     * 如果默认房子被迁出，需要删除默认
     *
     * @return
     */
    private boolean isShouldChangedeleteDefault() {
        // Returns true only when houseId is non-empty and no house in sceneList has that id. For
        // example, houseId B over ids A and C gives true, and over A and B gives false. An empty
        // houseId always gives false.
        Boolean aBoolean = false;
        if (!StringUtils.isEmpty(houseId)) {
            aBoolean = true;
            for (HouseBeanl beanl : sceneList) {
                if (houseId.equals(beanl.getHouseID())) {
                    aBoolean = false;
                    break;
                }
            }
        }
        return aBoolean;
    }

    /**
     * 找到已选择的位置
     *
     * @param list
     * @return
     */
    private int hasChoicePosition(List<HouseBeanl> list) {
        // Returns the first matching index, so with duplicate ids the earliest wins. For example,
        // houseId C over A, B, C gives 2. An empty houseId, a null or empty list, or no match
        // gives -1.
        if (!StringUtils.isEmpty(houseId)) {
            if (list != null && list.size() > 0) {
                for (int index = 0; index < list.size(); index++) {
                    if (houseId.equals(list.get(index).getHouseID())) {
                        return index;
                    }
                }
            }
        }
        return -1;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_find_my_house2;
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Only a successful return from the binding page opened with code 2000 triggers
        // autoRefresh, which reaches getHouseList through onRefresh.
        if (resultCode == RESULT_OK) {
            if (requestCode == 2000) {
                refreshLayout.autoRefresh();
            }
        }
    }


    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            startForResult(BindingHouseFragment2.newInstance(), 2000);
        }
    };


    private Handler handler;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_binding_house:
            case R.id.right_btn:
                startForResult(BindingHouseFragment2.newInstance(), 2000);
                break;
        }
    }

    /**
     * handler is assigned only in initView, which runs on lazy init, so it can be null here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending runnable, including the delayed pop, so neither runs after this
        // fragment is destroyed.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Row adapter that reads the fragment's choicePosition; rows are re-bound through
     * notifyDataSetChanged or setNewData whenever that value changes.
     */
    class MyAdapter extends BaseQuickAdapter<HouseBeanl, BaseViewHolder> {
        public MyAdapter(List<HouseBeanl> data) {
            super(R.layout.item_choice_housel, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, HouseBeanl item) {
            // Compares the holder's position with choicePosition; -1 matches no row, so then no
            // icon is visible.
            if (helper.getPosition() == choicePosition) {
                helper.setVisible(R.id.check_icon, true);
            } else {
                helper.setVisible(R.id.check_icon, false);
            }
            helper.setText(R.id.titleName_text,item.getDoorNumber());
            helper.setText(R.id.communityName_text,item.getRzoneName());
        }
    }
}
