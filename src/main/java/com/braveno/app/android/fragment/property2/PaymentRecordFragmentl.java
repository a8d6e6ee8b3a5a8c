/*
 * Shows a paged payment history for one house, with pull-to-refresh and load-more. onLazyInitView
 * registers the fragment on EventBus and calls initView, which sets up the refresh listeners and
 * the list, then loads the cached default house and requests the first page. The inherited page
 * and pageSize drive every request, and houseid and clientid choose the house. Picking another
 * house through the chooser (request code 2000), or receiving a BillNewRefrsehEvent, triggers an
 * automatic refresh. Tapping a row posts an EventBus event carrying the detail fragment, and
 * onDestroy unregisters and cancels the pending request.
 */
package com.braveno.app.android.fragment.property2;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.braveno.app.android.R;
import com.braveno.app.android.event.BillNewRefrsehEvent;
import com.braveno.app.android.event.StartBrotherEvent11;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.http.HttpMethods5;
import com.braveno.app.android.http.HttpResult3;
import com.braveno.app.android.leRuanBean.HouseBeanl;
import com.braveno.app.android.leRuanBean.PaymentRecordBeanl;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;
import com.braveno.app.android.utils.ACacheUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Subscriber;

public class PaymentRecordFragmentl extends BaseMainFragment {
    /**
     * Starts as the empty list handed to the adapter and is replaced by each non-empty first page;
     * the item click listener indexes into it.
     */
    private ArrayList<PaymentRecordBeanl.ListBean> paymentRecords;
    private RecyclerView recyclerView;
    private MyAdapter myAdapter;
    private RefreshLayout refreshLayout;
    private String houseName, houseid, clientid;
    private HouseBeanl houseBean;
    private TextView parent_classification;
    private SubscriberOnNextListener getPaymentRecordNext;
    /**
     * Holds the subscriber of the latest request so onDestroy can cancel it.
     */
    private Subscriber<HttpResult3> subscriber;

    public static PaymentRecordFragmentl newInstance(HouseBeanl houseBean) {
        PaymentRecordFragmentl fragment = new PaymentRecordFragmentl();
        Bundle args = new Bundle();
        args.putSerializable("houseBean", houseBean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void setUpView() {
        initLoadView(false);
        initClickListener(R.id.parent_classification);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // Registration lets BillNewRefrsehEvent reach this fragment; onDestroy undoes it.
        EventBus.getDefault().register(this);
        initView();
    }

    /**
     * Loads the cached default house, shows its door number and requests the current page, so
     * refreshLayout and myAdapter must already exist.
     */
    private void ChoiceHouseFlowLayoutList() {
        houseBean = ACacheUtils.getInstances().getDefaultPropertyl(_mActivity);
        houseName = houseBean.getDoorNumber();
        houseid = houseBean.getHouseID();
        clientid = houseBean.getInhabitantID();
        parent_classification.setText(houseName);
        getPaymentRecord();
    }

    private void initView() {

        recyclerView = $(R.id.recyclerView);
        parent_classification = $(R.id.parent_classification);
        // Order matters: the refresh layout and adapter are created before
        // ChoiceHouseFlowLayoutList, because the response callbacks use both.
        setRefresh();
        initDateRecycle();
        ChoiceHouseFlowLayoutList();
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);

        // Takes the chosen house from the chooser's result; autoRefresh then fires onRefresh,
        // which resets page to 1.
        if (requestCode == 2000 && resultCode == RESULT_OK) {
            houseBean = (HouseBeanl) data.getSerializable("houseBean");
            houseid = houseBean.getHouseID();
            clientid = houseBean.getInhabitantID();
            parent_classification.setText(houseBean.getDoorNumber());
            refreshLayout.autoRefresh();
        }
    }

    private void setRefresh() {

        refreshLayout = $(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {//刷新
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 1;
                getPaymentRecord();
            }
        });

        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {//加载
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                page++;
                getPaymentRecord();
            }
        });
    }

    /**
     * Switches to the content state and gives the adapter the first-page list.
     */
    private void setCache() {
        hasDate();
        myAdapter.setNewData(paymentRecords);
    }

    private void initDateRecycle() {
        paymentRecords = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
        myAdapter = new MyAdapter(R.layout.item_payment_recordl, paymentRecords);
        recyclerView.setAdapter(myAdapter);
        myAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The detail fragment is not started here; it is wrapped in a StartBrotherEvent11
                // and posted, so whichever subscriber handles that event opens it.
                EventBus.getDefault().post(new StartBrotherEvent11(PaymentRecordDetailFragmentl.newInstance(paymentRecords.get(position))));
            }
        });
    }

    private void getPaymentRecord() {
        getPaymentRecordNext = new SubscriberOnNextListener<PaymentRecordBeanl>() {

            @Override
            public void onNext(PaymentRecordBeanl result) {
                // A null or empty first page shows the empty state and leaves the adapter holding
                // its earlier rows.
                if (page == 1) {
                    if (result.getList() != null && result.getList().size() > 0) {
                        paymentRecords = result.getList();
                        if (paymentRecords == null || paymentRecords.size() == 0) {
                            LoadEmpty("暂无缴费记录", "");
                        } else {
                            setCache();
                        }
                    } else {
                        LoadEmpty("暂无缴费记录", "");
                    }
                } else {
                    // An empty later page adds nothing; load-more is then controlled only by
                    // hasNextPage below.
                    if (result.getList() != null && result.getList().size() > 0) {
                        myAdapter.addData(result.getList());
                    }
                }
                // The server's hasNextPage flag switches load-more on or off after every response.
                if (result.isHasNextPage()) {
                    refreshLayout.setEnableLoadmore(true);
                } else {
                    refreshLayout.setEnableLoadmore(false);
                }
            }

            @Override
            public void onCompleted() {
                if (page == 1) {
                    // Closes the indicator after a 100 ms delay.
                    refreshLayout.finishRefresh(100);
                } else {
                    refreshLayout.finishLoadmore(100);
                }
            }

            @Override
            public void onError() {
                if (page == 1) {
                    LoadError();
                    refreshLayout.finishRefresh(100);
                } else {
                    refreshLayout.finishLoadmore(100);
                    // Steps back so the next load-more asks for the failed page again; for
                    // example, failing on page 4 leaves page at 3.
                    page--;
                }
            }

            @Override
            public void onSocketTimeout() {
                if (page == 1) {
                    refreshLayout.finishRefresh(100);
                } else {
                    refreshLayout.finishLoadmore(100);
                    // After a failed later page, page is stepped back; the reconnect callback
                    // below reloads from page 1 anyway.
                    page--;
                }
                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        // Reconnecting always restarts from the first page, so the list is
                        // replaced rather than extended.
                        page = 1;
                        getPaymentRecord();
                    }
                }, true);
            }

            @Override
            public void onConnectException() {
                if (page == 1) {
                    refreshLayout.finishRefresh(100);
                } else {
                    refreshLayout.finishLoadmore(100);
                    page--;
                }
                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        page = 1;
                        getPaymentRecord();
                    }
                }, true);
            }
        };
        subscriber = new ProgressSubscriber(getPaymentRecordNext, _mActivity);
        // The page and page size are sent as numbers, along with the client and house IDs.
        HttpMethods5.getInstance().leRuanPaymentRecord(subscriber, clientid, houseid, page, pageSize);
    }

    @Subscribe
    public void BillNewRefrsehEvent(BillNewRefrsehEvent event) {
        refreshLayout.autoRefresh();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.parent_classification:
                // Opens the house chooser with the current houseid; the pick returns through
                // onFragmentResult under code 2000.
                startForResult(FindMyHouseFragment2.newInstance("unPaidBill", houseid), 2000);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters so events stop reaching this fragment, then cancels the request if it is
        // still live.
        EventBus.getDefault().unregister(this);
        if (subscriber != null && !subscriber.isUnsubscribed()) {
            subscriber.unsubscribe();
        }
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_payment_recordl;
    }


    class MyAdapter extends BaseQuickAdapter<PaymentRecordBeanl.ListBean, BaseViewHolder> {
        public MyAdapter(Integer layoutResId, List<PaymentRecordBeanl.ListBean> datas) {
            super(layoutResId, datas);
        }

        @Override
        protected void convert(BaseViewHolder helper, PaymentRecordBeanl.ListBean bean) {
            // Each row shows the paid amount with a yuan sign, the rule name and the cost date.
            helper.setText(R.id.total_price, "￥" + bean.getPayAmount());
            helper.setText(R.id.item_content_ruleName, bean.getRuleName());
            helper.setText(R.id.item_content, bean.getCost_date());
        }
    }


}
