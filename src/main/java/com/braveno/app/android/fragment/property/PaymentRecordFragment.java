/*
 * Shows a paged list of payment records for the house passed in through the fragment arguments.
 * onLazyInitView registers on EventBus, reads the house bean and sets the reference fields. It
 * then builds the list and asks for the first page; pull-to-refresh and load-more change the page
 * counter and ask again. Each response either replaces the list (page 1) or appends to it, and
 * sets whether load-more is allowed. A BillNewRefrsehEvent, or picking another house through
 * choiceH, reloads from page 1, and tapping a row posts an event that carries a detail fragment.
 */
package com.braveno.app.android.fragment.property;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.ta.utdid2.android.utils.StringUtils;
import com.braveno.app.android.R;
import com.braveno.app.android.dialog.ShowHousePop;
import com.braveno.app.android.entityM.PaymentRecordBean2;
import com.braveno.app.android.event.BillNewRefrsehEvent;
import com.braveno.app.android.event.StartBrotherEvent11;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.http.HttpMethods5;
import com.braveno.app.android.http.HttpResult3;
import com.braveno.app.android.leRuanBean.HouseBeanl;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Subscriber;

/**
 * 功能：物业服务缴费记录
 */
public class PaymentRecordFragment extends BaseMainFragment implements ShowHousePop.ChoiceHouseListener {
    private View out_view;
    private RecyclerView recyclerView;
    /**
     * Starts as the empty list created in initDateRecycle, is replaced by a non-empty page-1
     * result, and is what the row click indexes into.
     */
    private List<PaymentRecordBean2.ListBean> paymentRecords;
    private MyAdapter myAdapter;
    private RefreshLayout refreshLayout;
    private HouseBeanl houseBean;
    private String referenceId;
    private ShowHousePop showHousePop;
    private int choicePosition = 0;
    private String houseName;
    private String referenceType;
    private String rzoneId;

    /**
     * The house bean is stored under the key "houseBean", which onLazyInitView reads back, so the
     * fragment should be created through this method.
     */
    public static PaymentRecordFragment newInstance(HouseBeanl houseBean) {
        PaymentRecordFragment fragment = new PaymentRecordFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("houseBean", houseBean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onDestroyView() {
        // Pairs with the register call in onLazyInitView; without it the bus would keep delivering
        // refresh events to a destroyed view.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    protected void setUpView() {
        initLoadView(false);
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_payment_record;
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // Registration has to happen before a BillNewRefrsehEvent can reach this fragment.
        EventBus.getDefault().register(this);
        houseBean = (HouseBeanl) getArguments().getSerializable("houseBean");
        initView();
    }

    private void initView() {
        out_view = $(R.id.out_view);
        recyclerView = $(R.id.recyclerView);
        ChoiceHouseFlowLayoutList();
        setRefresh();
    }

    private void setRefresh() {
        refreshLayout = $(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Going back to page 1 makes onNext replace the list instead of appending to it.
                page = 1;
                getPaymentRecord(referenceId, referenceType);

            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // If this page fails, onError moves the counter back, so the next load-more asks
                // for the same page again.
                page++;
                getPaymentRecord(referenceId, referenceType);
            }
        });
    }

    /**
     * Does nothing unless a house bean was passed and its house ID is non-empty. In that case no
     * adapter is created and no request is sent.
     */
    private void ChoiceHouseFlowLayoutList() {
        if (houseBean != null) {
            if (!houseBean.getHouseID().isEmpty()) {
                referenceId = houseBean.getHouseID();
                rzoneId = houseBean.getRzoneId();
                if (StringUtils.isEmpty(referenceId)) {
                    houseName = "我的车位";
                    referenceType = "PARKING_PLACE";
                } else {
                    referenceType = "HOUSE";
                    houseName = houseBean.getDoorNumber();//房屋名称（XXX栋XXX单元XXXX）
                }
                initDateRecycle(referenceId, referenceType);
            }
        }

    }

    /**
     * Calls the base hasDate and then hands the page-1 list to the adapter, replacing whatever
     * rows were shown.
     */
    private void setCache() {
        hasDate();
        myAdapter.setNewData(paymentRecords);
    }


    @Subscribe
    public void BillNewRefrsehEvent(BillNewRefrsehEvent event) {
        // autoRefresh runs the refresh listener set in setRefresh, which resets to page 1 and
        // reloads.
        refreshLayout.autoRefresh();
    }

    /**
     * 初始化列表并加载缴费记录
     */
    private void initDateRecycle(String referenceId, String referenceType) {
        // Gives the adapter an empty list to show until the first response arrives.
        paymentRecords = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
        myAdapter = new MyAdapter(R.layout.item_payment_record2, paymentRecords);
        recyclerView.setAdapter(myAdapter);
        getPaymentRecord(referenceId, referenceType);

        myAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes paymentRecords. The detail fragment gets that row's order
                // number and the rzoneId of the current house, and showing it is left to whoever
                // handles StartBrotherEvent11.
                EventBus.getDefault().post(new StartBrotherEvent11(PaymentRecordDetailFragment.newInstance(paymentRecords.get(position).getOrderNumber(), rzoneId)));
            }
        });
    }

    class MyAdapter extends BaseQuickAdapter<PaymentRecordBean2.ListBean, BaseViewHolder> {

        public MyAdapter(Integer layoutResId, List<PaymentRecordBean2.ListBean> list) {
            super(layoutResId, list);
        }

        @Override
        protected void convert(BaseViewHolder helper, PaymentRecordBean2.ListBean item) {

            helper.setText(R.id.item_content_time, item.getPayDate());
            // Shows the amount with a yuan sign in front, for example an amount of 120 appears as
            // "￥120".
            helper.setText(R.id.total_price, "￥" + item.getTotalPaymentAmount());
        }
    }

    /**
     * Both fields are rebuilt on every request. subscriber keeps only the latest one, so onDestroy
     * can unsubscribe it.
     */
    private SubscriberOnNextListener getPaymentRecordNext;
    private Subscriber<HttpResult3> subscriber;

    //获取缴费记录
    private void getPaymentRecord(String referenceId, String referenceType) {

        getPaymentRecordNext = new SubscriberOnNextListener<PaymentRecordBean2>() {
            @Override
            public void onNext(PaymentRecordBean2 result) {
                // On page 1, a null or empty list shows the "no payment records" empty state
                // instead of rows.
                if (page == 1) {
                    if (result.getList() != null && result.getList().size() > 0) {
                        paymentRecords = result.getList();
                        if (paymentRecords != null && paymentRecords.size() != 0) {
                            setCache();
                        } else {
                            LoadEmpty("暂无缴费记录", "");
                        }
                    } else {
                        LoadEmpty("暂无缴费记录", "");
                    }
                } else {
                    // Later pages are appended to the adapter. An empty later page adds nothing,
                    // and the load-more setting below still follows hasNextPage.
                    if (result.getList() != null && result.getList().size() > 0) {
                        myAdapter.addData(result.getList());
                    }
                }
                // The server's hasNextPage decides whether load-more stays on. For example, if
                // page 3 reports no next page, load-more is turned off until a response says
                // otherwise.
                if (result.isHasNextPage()) {
                    refreshLayout.setEnableLoadmore(true);
                } else {
                    refreshLayout.setEnableLoadmore(false);
                }
            }

            @Override
            public void onError() {
                // Only a failed first page switches to the error view. A failed later page steps
                // the page counter back and ends the load-more spinner.
                if (page == 1) {
                    LoadError();
                    refreshLayout.finishRefresh(100);
                } else {
                    page--;
                    refreshLayout.finishLoadmore(100);
                }
            }

            @Override
            public void onCompleted() {
                if (page == 1) {
                    refreshLayout.finishRefresh(100);
                } else {
                    refreshLayout.finishLoadmore(100);
                }
            }

            @Override
            public void onSocketTimeout() {
                // Stops whichever spinner matches the current page, then offers a reconnect that
                // restarts from page 1.
                if (page == 1) {
                    refreshLayout.finishRefresh(100);
                } else {
                    refreshLayout.finishLoadmore(100);
                }
                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        page = 1;
                        getPaymentRecord(referenceId, referenceType);
                    }
                }, true);
            }

            @Override
            public void onConnectException() {
                // Handled the same way as a socket timeout: stop the matching spinner and offer a
                // reconnect from page 1.
                if (page == 1) {
                    refreshLayout.finishRefresh(100);
                } else {
                    refreshLayout.finishLoadmore(100);
                }
                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        page = 1;
                        getPaymentRecord(referenceId, referenceType);
                    }
                }, true);
            }
        };

        subscriber = new ProgressSubscriber<>(getPaymentRecordNext, _mActivity);
        // The request carries the house ID, the current page and the page size from the base
        // fragment.
        HttpMethods5.getInstance().getPaymentRecord(subscriber, referenceId, page, pageSize);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels only the most recent request, because each call to getPaymentRecord overwrites
        // subscriber.
        if (subscriber != null && !subscriber.isUnsubscribed()) {
            subscriber.unsubscribe();//解绑
        }
    }

    @Override
    public void choiceH(HouseBeanl houseBean, int position) {
        // Callback for choosing a house. It always treats the choice as a house and reloads from
        // page 1, so the new house's records replace the old ones.
        choicePosition = position;
        referenceId = houseBean.getHouseID();
        rzoneId = houseBean.getRzoneId();
        referenceType = "HOUSE";
        houseName = houseBean.getDoorNumber();//房屋名称（XXX栋XXX单元XXXX）
        page = 1;
        getPaymentRecord(referenceId, referenceType);
    }
}
