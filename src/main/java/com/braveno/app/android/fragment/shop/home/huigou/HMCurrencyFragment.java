/*
 * Shows the user's coin balance and a paged list of bill records, and reloads both on
 * pull-to-refresh, on load-more, or when a refresh flag on the application object is set. Each
 * load first requests the account from HttpMethods3. That request caches the balance and whether a
 * pay password exists, then in onCompleted or onError requests one page of bills from
 * HttpMethods5. Both requests share the page field, which the failure handlers roll back. Results
 * from screens started for a result arrive in onFragmentResult by request code. The two stored
 * subscribers are cancelled in onDestroy.
 */
package com.braveno.app.android.fragment.shop.home.huigou;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.ta.utdid2.android.utils.StringUtils;
import com.braveno.app.android.R;
import com.braveno.app.android.application.SampleApplicationLike;
import com.braveno.app.android.common.util.ToastUtils;
import com.braveno.app.android.entityM.AccountInformationResponse;
import com.braveno.app.android.entityM.HMBillsResponse;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.http.HttpMethods3;
import com.braveno.app.android.http.HttpMethods5;
import com.braveno.app.android.http.HttpResult3;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;
import com.braveno.app.android.utils.ACacheUtils;
import com.braveno.app.android.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class HMCurrencyFragment extends BaseMainFragment {
    private RecyclerView recyclerView;
    private TextView hmCurrencyTv;

    //RecyclerView数据刷新
    private RefreshLayout refreshLayout;
    /**
     * The adapter is built on this list, but a first-page bill response reassigns the field to the
     * response's own list before handing it to setNewData.
     */
    private List<HMBillsResponse.ListBean> contentList;
    private MyAdapter myAdapter;

    /**
     * Bill-request subscriber; kept so onDestroy can cancel it. Each load overwrites it, so only
     * the latest request can be cancelled.
     */
    private Subscriber<HttpResult3> subscriber;
    /**
     * Account-request subscriber, kept for cancellation in onDestroy just like the bill
     * subscriber.
     */
    private Subscriber<HttpResult3> subscriber2;
    private SubscriberOnNextListener getAuCoinsOnNext,getHMCurrencyBillOnNext;

    public static HMCurrencyFragment newInstance() {
        HMCurrencyFragment fragment = new HMCurrencyFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_hm_currency;
    }

    @Override
    protected void setUpView() {
        initLoadView(true);
        initClickListener(R.id.youhuigou_tv,R.id.chongzhika_tv);
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // The flag is checked on every return to view and cleared afterwards, so one setting
        // causes one refresh. refreshLayout is assigned only in onLazyInitView, so the null check
        // skips the refresh while it is unset, but the flag is still cleared.
        if (SampleApplicationLike.getInstances().getRefreshHMList()) {
            if (refreshLayout != null) {
                refreshLayout.autoRefresh();
            }
            SampleApplicationLike.getInstances().setRefreshHMList(false);
        }
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        setTitle("慧盟币",true);

        //RecyclerViewRefresh
        setRefresh();
        recyclerView = $(R.id.recyclerView);
        hmCurrencyTv = $(R.id.hm_currency);
        //RecyclerView列表
        recyclerView.setLayoutManager(new LinearLayoutManager(getMContext(), LinearLayoutManager.VERTICAL, false));
        contentList = new ArrayList<>();
        myAdapter = new MyAdapter(contentList);
        recyclerView.setAdapter(myAdapter);

        // Shows the cached balance at once; GetAuCoins replaces it when the account response
        // arrives.
        hmCurrencyTv.setText(ACacheUtils.getInstances().getHMCurrency(_mActivity)+"");
        GetAuCoins();
    }

    private void setRefresh() {
        this.refreshLayout = $(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Resetting to page 1 makes the bill handler replace the list instead of appending
                // to it.
                HMCurrencyFragment.this.page = 1;
                GetAuCoins();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The page is advanced before the request; the failure handlers decrement it again
                // so the same page is asked for next time.
                page++;
                GetAuCoins();
            }
        });
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Callers must also send a non-null bundle, or the result is
        // ignored.
        if (resultCode == RESULT_OK && data != null) {
            // Code 1000 reloads the list after a card recharge reports success. Code 2000 opens
            // the discount recharge screen. Code 3000 opens the card screen for result 1000, so
            // its success later reloads this list. Code 4000 shows an account-opened dialog.
            if (requestCode == 1000) {//领取充值卡成功
                refreshLayout.autoRefresh();
            } else if (requestCode == 2000) {
                start(HMCurrencyRechargeFragment.newInstance());
            } else if (requestCode == 3000) {
                startForResult(HMCurrencyRechargeCartFragment.newInstance(), 1000);
            } else if (requestCode == 4000) {//开通帐户
                new SweetAlertDialog(_mActivity, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText("")
                        .setContentText("慧盟币账户开通成功，欢迎使用")
                        .setConfirmText("关闭")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                            }
                        }).show();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.youhuigou_tv://优惠购
                start(HMCurrencyRechargeFragment.newInstance());
                break;
            case R.id.chongzhika_tv://充值卡
                start(HMCurrencyRechargeCartFragment.newInstance());
                break;
        }
    }

    /**
     * 获取慧盟币账户信息
     */
    private void GetAuCoins() {
        // A new listener is built on every call; its callbacks read the current page field when
        // they run, not the value at the time of the call.
        getAuCoinsOnNext = new SubscriberOnNextListener<AccountInformationResponse>() {
            @Override
            public void onNext(AccountInformationResponse response) {
                if (response != null) {
                    ACacheUtils.getInstances().saveHMCurrency(_mActivity, response.getHmcoinAccountBalance());
                    // A pay password counts as set only when the response carries a non-empty
                    // payPassword.
                    ACacheUtils.getInstances().saveHasPassword(_mActivity, !StringUtils.isEmpty(response.getPayPassword()) ? true : false);
                } else {
                    // A null account response is stored as a zero balance with no password, so the
                    // label shows 0.
                    ACacheUtils.getInstances().saveHMCurrency(_mActivity, 0);
                    ACacheUtils.getInstances().saveHasPassword(_mActivity, false);
                }
                hmCurrencyTv.setText(ACacheUtils.getInstances().getHMCurrency(_mActivity)+"");
            }

            @Override
            public void onCompleted() {
                // Chains the requests: bills are fetched only after the account request has
                // finished.
                HMCurrencyBill();
            }

            @Override
            public void onError() {
                // Bills are still loaded when the account request fails. A timeout or a lost
                // connection shows a toast, ends the spinner and loads no bills.
                HMCurrencyBill();
            }

            @Override
            public void onSocketTimeout() {
                // Ends whichever animation is running. Example: a load-more that raised page to 3
                // and then times out sets page back to 2, so the next load-more asks for page 3
                // again.
                if (page == 1) {
                    refreshLayout.finishRefresh(100);
                } else {
                    page--;
                    refreshLayout.finishLoadmore(100);
                }
                ToastUtils.showShortToast("网络连接超时，请稍后再试");
            }

            @Override
            public void onConnectException() {
                if (page == 1) {
                    refreshLayout.finishRefresh(100);
                } else {
                    page--;
                    refreshLayout.finishLoadmore(100);
                }
                ToastUtils.showShortToast("暂无网络连接，请确认设备连接了网络");
            }
        };
        subscriber2 = new ProgressSubscriber<>(getAuCoinsOnNext, _mActivity,false);
        HttpMethods3.getInstance().GetAuCoins(subscriber2);
    }

    /**
     * 获取慧盟币记录
     */
    private void HMCurrencyBill() {
        getHMCurrencyBillOnNext = new SubscriberOnNextListener<HMBillsResponse>() {
            @Override
            public void onNext(HMBillsResponse hmCurrencyBillResponse) {
                // Page 1 replaces the list and chooses between the empty view and the data view;
                // later pages are appended.
                if (page == 1) {
                    contentList = hmCurrencyBillResponse.getList();
                    if (contentList == null || contentList.size() == 0) {
                        LoadEmpty("暂无慧盟币消费记录","");
                    } else {
                        hasDate();
                        myAdapter.setNewData(contentList);
                    }
                } else {
                    myAdapter.addData(hmCurrencyBillResponse.getList());
                }
                // Load-more stays enabled only while the server reports another page, so scrolling
                // past the last page sends no request.
                if (hmCurrencyBillResponse.isHasNextPage()) {
                    refreshLayout.setEnableLoadmore(true);
                } else {
                    refreshLayout.setEnableLoadmore(false);
                }
            }

            @Override
            public void onCompleted() {
                // Success path: stops the refresh or load-more animation with a 100 delay
                // argument, matching the failure paths.
                if (page == 1) {
                    refreshLayout.finishRefresh(100);
                } else {
                    refreshLayout.finishLoadmore(100);
                }
            }

            @Override
            public void onError() {
                // On page 1 the error view appears only when no rows are shown yet, so rows from
                // an earlier load stay visible. A failed later page rolls back its page increment.
                if (page == 1) {
                    if (contentList == null || contentList.size() == 0) {
                        LoadError();
                    }
                    refreshLayout.finishRefresh(100);
                } else {
                    page--;
                    refreshLayout.finishLoadmore(100);
                }
            }

            @Override
            public void onSocketTimeout() {
                // Unlike onError, this path leaves page unchanged. Reconnecting resets page to 1
                // and restarts from the account request, so the whole screen reloads.
                if (page == 1) {
                    refreshLayout.finishRefresh(100);
                } else {
                    refreshLayout.finishLoadmore(100);
                }
                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        page = 1;
                        GetAuCoins();
                    }
                },true);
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
                        GetAuCoins();
                    }
                },true);
            }
        };
        subscriber = new ProgressSubscriber<>(getHMCurrencyBillOnNext, _mActivity,false);
        // Each bill request asks for twice the pageSize field; with a pageSize of 10, for example,
        // 20 records per page.
        HttpMethods5.getInstance().getHMBillInfo(subscriber, page, pageSize * 2);
    }


    //列表适配器
    class MyAdapter extends BaseQuickAdapter<HMBillsResponse.ListBean, BaseViewHolder> {

        public MyAdapter(List<HMBillsResponse.ListBean> data) {
            super(R.layout.item_fragment_hmcoin_bill, data);
        }

        @Override
        protected void convert(BaseViewHolder holder, HMBillsResponse.ListBean bean) {
            holder.setText(R.id.order_title_tv, bean.getTitle());
            // Income rows get "+" and all other rows get "-" in front of the amount column.
            holder.setText(R.id.billtype_tv, bean.getIncome() ? "+" : "-");
            holder.setText(R.id.hmcoin_tv, bean.getBillAmount() + "");
            holder.setText(R.id.bill_time, TimeUtils.stringReplaceT(bean.getPayTime()) + "");
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels requests that are still pending, so their callbacks do not reach views after the
        // fragment is destroyed.
        if (subscriber != null && !subscriber.isUnsubscribed()) {
            subscriber.unsubscribe();
        }

        if (subscriber2 != null && !subscriber2.isUnsubscribed()) {
            subscriber2.unsubscribe();
        }
    }
}
