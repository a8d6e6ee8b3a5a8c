/*
 * Shows the user's shipping addresses in a pull-to-refresh list that either picks one address to
 * hand back to the caller or manages them (add, edit, delete), depending on isChoice.
 * onLazyInitView wires the refresh layout, builds the adapter over addressList and then fetches
 * the list through HttpMethods3, and each successful fetch replaces addressList and the adapter
 * data. Adding or editing opens MicroAddAddressFragment for a result, and a RESULT_OK on return
 * triggers autoRefresh, which reloads the whole list. Deleting asks for confirmation, calls the
 * server, and on success removes the row at the remembered position locally without refetching.
 */
package com.braveno.app.android.fragment.b2b;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.braveno.app.android.R;
import com.braveno.app.android.common.util.ToastUtils;
import com.braveno.app.android.entityM.AddressListResponse;
import com.braveno.app.android.event.StartsetTabEvent;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.fragment.shop.MainTabFragment;
import com.braveno.app.android.http.HttpMethods3;
import com.braveno.app.android.http.ResultResponse;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.ObjectUtils;
import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;

public class MicroAddressListFragment extends BaseMainFragment {
    /**
     * Read from the arguments in setUpView; true means a tap returns the address to the caller,
     * false means a tap edits it and a long press deletes it.
     */
    private Boolean isChoice;
    private RecyclerView recyclerView;
    private RefreshLayout refreshLayout;
    private MicroAddressListAdapter myAdapter;
    /**
     * The adapter is built over this list and each fetch replaces it, and the click handlers index
     * into it by adapter position, so it must hold the same rows the adapter shows.
     */
    private List<AddressListResponse.DataBean> addressList;

    private SubscriberOnNextListener getAddAddressListNext;
    /**
     * Kept so onDestroy can cancel a list request that is still running.
     */
    private Subscriber<ResultResponse> subscriber2;
    private SubscriberOnNextListener getDeleteAddressNext;
    /**
     * isChoice travels through the arguments Bundle so setUpView can read it back.
     */
    public static MicroAddressListFragment newInstance(Boolean isChoice) {
        MicroAddressListFragment fragment = new MicroAddressListFragment();
        Bundle args = new Bundle();
        args.putBoolean("isChoice", isChoice);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void setUpView() {
        initLoadView(true);
        // Bundle.getBoolean falls back to false when the key is absent, so a fragment created
        // without newInstance opens in manage mode.
        isChoice = getArguments().getBoolean("isChoice");

        setTitle(isChoice ? "选择收货地址" : "管理收货地址", true);
        // Clicks on these two buttons are routed to onClick below.
        initClickListener(R.id.add_btn, R.id.cart_btn);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // The order matters: the fetch callbacks call refreshLayout and myAdapter, so both must
        // exist before getAddressList runs.
        setRefresh();
        initView();
        getAddressList();
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_address_list;
    }

    private void initView() {
        recyclerView = (RecyclerView) $(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
        addressList = new ArrayList<>();
        myAdapter = new MicroAddressListAdapter(addressList, new MicroAddressListAdapter.onCliceListener() {
            @Override
            public void onEditClice(AddressListResponse.DataBean addressListDataBean) {
                // Request code 1000 marks an edit, but onFragmentResult does not check the code,
                // so any RESULT_OK leads to a full refresh.
                startForResult(MicroAddAddressFragment.newInstance(String.valueOf(addressListDataBean.getId()),addressListDataBean,isChoice), 1000);
            }

            @Override
            public void oncClearClice(String addressId, int position) {
                new SweetAlertDialog(_mActivity, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("提示")
                        .setContentText("确定要删除该收货地址吗？")
                        .setCancelText("取消")
                        .setConfirmText("确定")
                        .showCancelButton(true)
                        .setCancelClickListener(null)
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                                // position is the adapter position captured when the delete button
                                // was pressed, and deleteAddress later removes that index locally.
                                deleteAddress(addressId, position);
                            }
                        })
                        .show();
            }
        }, isChoice);
        recyclerView.setAdapter(myAdapter);
        myAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (isChoice) {
                    Bundle bundle = new Bundle();
                    // The bean is put in as a Serializable, so DataBean must implement
                    // Serializable or this cast fails; the caller receives it under the key
                    // "address" with RESULT_OK.
                    bundle.putSerializable("address", (Serializable) addressList.get(position));
                    setFragmentResult(RESULT_OK, bundle);
                    pop();
                } else {
                    if (!isChoice) {
                        startForResult(MicroAddAddressFragment.newInstance(String.valueOf(addressList.get(position).getId()), addressList.get(position), isChoice), 1000);
                    }
                }
            }
        });

        myAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, final int position) {
                // The long press is consumed only in manage mode; in choice mode it returns false
                // so the event is not handled here.
                if (!isChoice) {
                    new SweetAlertDialog(_mActivity, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("提示")
                            .setContentText("确定要删除该收货地址吗？")
                             .setCancelText("取消")
                             .setConfirmText("确定")
                             .showCancelButton(true)
                             .setCancelClickListener(null)
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismissWithAnimation();
                                    // The id is read from addressList at the long-pressed position
                                    // when the user confirms.
                                    deleteAddress(String.valueOf(addressList.get(position).getId()), position);
                                }
                            })
                            .show();
                    return true;
                }
                return false;
            }
        });

    }

    private void setRefresh() {
        refreshLayout = (RefreshLayout) $(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refresh) {
                // page comes from the base class; resetting it to 1 makes the timeout and
                // connection handlers end the pull-refresh rather than a load-more.
                page = 1;
                getAddressList();
            }
        });
    }

    /**
     * 获取地址列表
     */
    private void getAddressList(){
        getAddAddressListNext = new SubscriberOnNextListener<AddressListResponse>() {
            @Override
            public void onNext(AddressListResponse addressListResponse) {
                // The response replaces the list wholesale; nothing is appended, whatever the page
                // value.
                addressList = addressListResponse.getData();
                if (addressList == null || addressList.size() == 0) {
                    // For a null or empty result the empty-state view is shown and the adapter is
                    // not given the new list.
                    LoadEmpty("您还没有收货地址", "快去添加收货地址吧");
                } else {
                    hasDate();
                    myAdapter.setNewData(addressList);
                }
            }

            @Override
            public void onCompleted() {
                // The argument is the delay in milliseconds before the refresh header closes.
                refreshLayout.finishRefresh(100);
            }

            @Override
            public void onError() {
                refreshLayout.finishRefresh(100);
            }

            @Override
            public void onSocketTimeout() {
                // page 1 means a pull-refresh is in progress, so that is finished; any other value
                // finishes a load-more instead.
                if (page == 1) {
                    refreshLayout.finishRefresh(100);
                } else {
                    refreshLayout.finishLoadmore(100);
                }
                // On retry the list is reloaded from page 1, so a failed request can be repeated
                // until it succeeds.
                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        page = 1;
                        getAddressList();
                    }
                }, true);
            }

            @Override
            public void onConnectException() {
                if (page == 1) {
                    refreshLayout.finishRefresh(100);
                } else {
                    refreshLayout.finishLoadmore(100);
                }
                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        page = 1;
                        getAddressList();
                    }
                }, true);
            }
        };
        // Stored in subscriber2 so onDestroy can cancel it.
        subscriber2 = new ProgressSubscriber(getAddAddressListNext, _mActivity, false);
        HttpMethods3.getInstance().addressList(subscriber2);
    }

    /**
     * 删除地址
     * @param addressId
     * @param position
     */
    private void deleteAddress(String addressId, final int position){
        getDeleteAddressNext = new SubscriberOnNextListener<ObjectUtils.Null>() {

            @Override
            public void onSocketTimeout() {
                ToastUtils.showCenterToast("删除失败", 200);
            }

            @Override
            public void onConnectException() {
                ToastUtils.showCenterToast("删除失败", 200);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError() {

            }

            @Override
            public void onNext(ObjectUtils.Null aNull) {
                // The row is removed by index rather than by id, which is only correct if the list
                // has not been reloaded between the confirmation and this response.
                addressList.remove(position);
                myAdapter.setNewData(addressList);
            }
        };
        // This subscriber is not kept in a field, so onDestroy does not cancel a pending delete.
        HttpMethods3.getInstance().deleteAddress(new ProgressSubscriber(getDeleteAddressNext, _mActivity), addressId);
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Both request codes, 1000 for edit and 1100 for add, end here; autoRefresh fires the
        // onRefresh listener, which resets page and reloads the list.
        if (resultCode == RESULT_OK) {
            refreshLayout.autoRefresh();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.add_btn:
                // Request code 1100 marks a new address; the same isChoice mode is passed on to
                // the form.
                startForResult(MicroAddAddressFragment.newInstance(isChoice), 1100);
                break;
            case R.id.cart_btn:
                // Pops back to MainTabFragment while keeping it on the stack, then posts
                // StartsetTabEvent with 0 for any subscriber on the default EventBus.
                popTo(MainTabFragment.class, false);
                EventBus.getDefault().post(new StartsetTabEvent(0));
                break;
            default:
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only a subscription that is still active is cancelled, so its callbacks cannot touch the
        // refresh layout after the fragment is destroyed.
        if (subscriber2 != null && !subscriber2.isUnsubscribed()) {
            subscriber2.unsubscribe();
        }
    }
}
