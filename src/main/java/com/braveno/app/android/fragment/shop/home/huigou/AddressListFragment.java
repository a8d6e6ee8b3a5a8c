/*
 * Shows the user's delivery addresses in a pull-to-refresh list that runs in one of two modes,
 * fixed by the isChoice argument. setUpView reads the arguments, then onLazyInitView builds the
 * refresh layout and the adapter before the first load, since the load callbacks use both.
 * loadAddresses sends the single ranged request in choice mode or the paged request in manage
 * mode. Both fill the shared addressList, which showList then pushes into the adapter. A shared
 * page counter drives paging, and the failure paths roll it back so a retried load-more asks for
 * the same page again.
 */
package com.braveno.app.android.fragment.shop.home.huigou;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.braveno.app.android.R;
import com.braveno.app.android.common.util.ToastUtils;
import com.braveno.app.android.entityM.HMAddressListResponse;
import com.braveno.app.android.fragment.adapter.AddressListAdapter;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.http.HttpMethods5;
import com.braveno.app.android.http.HttpResult3;
import com.braveno.app.android.http.HttpResult5;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * 收货地址列表。
 * 选择模式（isChoice，下单页以 startForResult 打开）：列出 area 范围内的地址，不在配送范围（optional 为 false）
 * 的地址变灰不可选；选中后把 name、phone、address（省市区加详细地址）、defaulted 交回并关闭。
 * 管理模式（“我的”-地址管理）：分页列出全部地址，可新增、编辑、删除。
 * shopMode 是下单页的商城类型（首页商城下单为 4），只随参数保存。
 */
public class AddressListFragment extends BaseMainFragment {

    /**
     * Boxed flag read from the arguments; it sets the title, whether load-more is on, which
     * request loadAddresses sends and what a row tap does.
     */
    private Boolean isChoice;
    /**
     * Defaults to "ALL" when the arguments carry no area, and is sent as the range filter only in
     * choice mode.
     */
    private String area;
    private RecyclerView recyclerView;
    private RefreshLayout refreshLayout;
    private AddressListAdapter myAdapter;
    /**
     * The one list instance given to the adapter; loads clear and refill it in place rather than
     * replacing it.
     */
    private List<HMAddressListResponse.ListBean> addressList;

    /**
     * Kept so onDestroy can cancel a load still in flight.
     */
    private Subscriber<HttpResult3> subscriber;
    private Subscriber<HttpResult5> subscriber2;
    private SubscriberOnNextListener getAddressListNext;
    private SubscriberOnNextListener getSatisfyAddressNext;
    private SubscriberOnNextListener deleteAddressNext;

    public static AddressListFragment newInstance(Boolean isChoice, int shopMode, String area) {
        AddressListFragment fragment = new AddressListFragment();
        Bundle args = new Bundle();
        args.putBoolean("isChoice", isChoice);
        args.putInt("shopMode", shopMode);
        args.putString("area", area);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_address_list;
    }

    @Override
    protected void setUpView() {
        initLoadView(true);
        isChoice = getArguments().getBoolean("isChoice");
        area = getArguments().getString("area", "ALL");
        setTitle(isChoice ? "选择收货地址" : "管理收货地址", true);
        initClickListener(R.id.add_btn);
        // The title bar's cart button has no use on this page, so it is hidden when the layout has
        // one.
        View homeBtn = $(R.id.cart_btn);
        if (homeBtn != null) {
            homeBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // Order matters: loadAddresses ends in callbacks that use refreshLayout, addressList and
        // myAdapter, so all three must exist first.
        setRefresh();
        initView();
        loadAddresses();
    }

    private void initView() {
        recyclerView = $(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
        addressList = new ArrayList<>();
        myAdapter = new AddressListAdapter(addressList, new AddressListAdapter.onCliceListener() {
            @Override
            public void onEditClice(HMAddressListResponse.ListBean bean) {
                // Request code 1000 marks an edit; onFragmentResult reloads when it comes back
                // with RESULT_OK.
                startForResult(AddAddressFragment.newInstance(String.valueOf(bean.getId()), bean, isChoice), 1000);
            }

            @Override
            public void oncClearClice(final String id, final int position) {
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
                                deleteAddress(id, position);
                            }
                        })
                        .show();
            }
        }, isChoice);
        recyclerView.setAdapter(myAdapter);
        myAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes addressList directly, which matches the adapter because both
                // hold the same list instance.
                HMAddressListResponse.ListBean bean = addressList.get(position);
                if (!isChoice) {
                    startForResult(AddAddressFragment.newInstance(String.valueOf(bean.getId()), bean, isChoice), 1000);
                    return;
                }
                // Only an explicit Boolean.TRUE counts as deliverable, so a null optional is
                // treated like false and the tap just shows a toast.
                if (!Boolean.TRUE.equals(bean.getOptional())) {
                    ToastUtils.showCenterToast("该地址不在配送范围内", 200);
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("name", bean.getRecipientName());
                bundle.putString("phone", bean.getRecipientPhoneNumber());
                // The parts are joined with no separator, so province A, city B, county C and
                // street D give "ABCD".
                bundle.putString("address", bean.getProvince() + bean.getCity() + bean.getCounty() + bean.getAddress());
                bundle.putBoolean("defaulted", bean.isDefaulted());
                // The result goes to the page that opened this one with startForResult, and pop
                // then closes this page so that page receives it.
                setFragmentResult(RESULT_OK, bundle);
                pop();
            }
        });
    }

    private void setRefresh() {
        refreshLayout = $(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refresh) {
                // A refresh always restarts from page 1, which makes getAddressList clear the list
                // before adding rows.
                page = 1;
                loadAddresses();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refresh) {
                // page is advanced before the load; if the load fails, onError or reconnect steps
                // it back.
                page++;
                loadAddresses();
            }
        });
        // 选择模式一次取回范围内的全部地址，不分页
        refreshLayout.setEnableLoadmore(!isChoice);
    }

    private void loadAddresses() {
        if (isChoice) {
            getSatisfyAddressList();
        } else {
            getAddressList();
        }
    }

    /**
     * The empty view or the data view is chosen from the list size after each load or delete.
     */
    private void showList() {
        myAdapter.setNewData(addressList);
        if (addressList.size() == 0) {
            LoadEmpty("您还没有收货地址", "快去添加收货地址吧");
        } else {
            hasDate();
        }
    }

    /** 管理模式：分页取全部地址 */
    private void getAddressList() {
        getAddressListNext = new SubscriberOnNextListener<HMAddressListResponse>() {
            @Override
            public void onNext(HMAddressListResponse response) {
                // Page 1 replaces the list and later pages append, so if each page returns 10
                // rows, pages 1 and 2 leave 20 rows.
                if (page == 1) {
                    addressList.clear();
                }
                if (response.getList() != null) {
                    addressList.addAll(response.getList());
                }
                showList();
                // Load-more stays on only while the server reports more pages, overriding the
                // setting made in setRefresh.
                refreshLayout.setEnableLoadmore(response.isHasNextPage());
            }

            @Override
            public void onCompleted() {
                finishLoading();
            }

            @Override
            public void onError() {
                // The load that asked is finished before a failed later page steps back.
                finishLoading();
                // A failed first page shows the error view. A failed later page keeps its rows and
                // steps page back, say from 3 to 2, so the next load-more asks for page 3 again.
                if (page == 1) {
                    LoadError();
                } else {
                    page--;
                }
            }

            @Override
            public void onSocketTimeout() {
                reconnect();
            }

            @Override
            public void onConnectException() {
                reconnect();
            }
        };
        subscriber = new ProgressSubscriber<>(getAddressListNext, _mActivity, false);
        HttpMethods5.getInstance().getAddressListInfo(subscriber, page, pageSize);
    }

    /** 选择模式：取 area 范围内的地址，带是否可选 */
    private void getSatisfyAddressList() {
        getSatisfyAddressNext = new SubscriberOnNextListener<List<HMAddressListResponse.ListBean>>() {
            @Override
            public void onNext(List<HMAddressListResponse.ListBean> list) {
                // Choice mode returns every in-range address at once, so each result replaces the
                // whole list and page plays no part.
                addressList.clear();
                if (list != null) {
                    addressList.addAll(list);
                }
                showList();
            }

            @Override
            public void onCompleted() {
                finishLoading();
            }

            @Override
            public void onError() {
                LoadError();
                finishLoading();
            }

            @Override
            public void onSocketTimeout() {
                reconnect();
            }

            @Override
            public void onConnectException() {
                reconnect();
            }
        };
        subscriber2 = new ProgressSubscriber<>(getSatisfyAddressNext, _mActivity, false);
        HttpMethods5.getInstance().getSatisfyAddressListInfo(subscriber2, area);
    }

    private void finishLoading() {
        if (page == 1) {
            refreshLayout.finishRefresh(100);
        } else {
            refreshLayout.finishLoadmore(100);
        }
    }

    private void reconnect() {
        // finishLoading runs before the rollback because it reads page to tell a refresh from a
        // load-more. After a failed page 2 it ends the load-more, then page drops to 1.
        finishLoading();
        if (page != 1) {
            page--;
        }
        connectionFailed(new onReconnectInface() {
            @Override
            public void onReconnect() {
                // The retry restarts at page 1 rather than resuming the page that failed.
                page = 1;
                loadAddresses();
            }
        }, true);
    }

    private void deleteAddress(String addressId, final int position) {
        deleteAddressNext = new SubscriberOnNextListener<HttpResult3>() {
            @Override
            public void onNext(HttpResult3 result) {
                // position was captured when the dialog opened; the range check stops a list that
                // has shrunk since then from throwing.
                if (position >= 0 && position < addressList.size()) {
                    addressList.remove(position);
                }
                showList();
                // 删掉默认地址时服务器另定默认地址，重新加载才显示出来
                page = 1;
                loadAddresses();
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError() {
            }

            @Override
            public void onSocketTimeout() {
                ToastUtils.showCenterToast("删除失败", 200);
            }

            @Override
            public void onConnectException() {
                ToastUtils.showCenterToast("删除失败", 200);
            }
        };
        HttpMethods5.getInstance().getDeleteAddressInfo(new ProgressSubscriber(deleteAddressNext, _mActivity), addressId);
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // 新增（1100）或编辑（1000）保存成功后重新加载
        if (resultCode == RESULT_OK && refreshLayout != null) {
            // autoRefresh fires the OnRefreshListener, which resets page to 1 and reloads. Any
            // RESULT_OK does this, whatever the request code, and the null check covers a result
            // that arrives before onLazyInitView has run.
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.add_btn) {
            // Request code 1100 marks a new address.
            startForResult(AddAddressFragment.newInstance(isChoice), 1100);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a load that is still running, so its callbacks stop reaching this page's views.
        if (subscriber != null && !subscriber.isUnsubscribed()) {
            subscriber.unsubscribe();
        }
        if (subscriber2 != null && !subscriber2.isUnsubscribed()) {
            subscriber2.unsubscribe();
        }
    }
}
