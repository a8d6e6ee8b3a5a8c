/*
 * Shows a parcel's tracking history in a pull-to-refresh list. The fragment is opened either with
 * an order id or with a carrier code, tracking number and receiver phone. With an order id it
 * first fetches the delivery info, which fills those three fields, and then queries the tracking
 * list. Otherwise an automatic refresh runs the tracking query at once. Every later
 * pull-to-refresh calls getLogisticsList, which reads the three fields, so they must be set before
 * it runs. Results are reversed and handed to the adapter, which colours the first row green.
 */
package com.braveno.app.android.fragment.shop.home.huigou;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.braveno.app.android.R;
import com.braveno.app.android.common.util.ToastUtils;
import com.braveno.app.android.entityM.DeliverInfoBean;
import com.braveno.app.android.entityM.LogisticsResponse;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.http.HttpMethods3;
import com.braveno.app.android.http.HttpMethods5;
import com.braveno.app.android.http.HttpResult3;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;

import java.util.Collections;
import java.util.List;

import rx.Subscriber;

public class OrderTrackingFragment extends BaseMainFragment {

    private RefreshLayout refreshLayout; // 刷新
    private RecyclerView recyclerView;
    /**
     * Set from the arguments in onLazyInitView, or overwritten by the delivery-info response when
     * an order id was given.
     */
    private String orderId, companyCode, expressNo, receiverPhone;
    private TextView number_name, company_name;
    /**
     * Stays null until the first tracking response arrives, then holds that response's list,
     * reversed in place.
     */
    private List<LogisticsResponse.ItemBean> logisticsList;

    private MyAdapter myAdapter;
    private Subscriber<HttpResult3> subscriber2;
    private SubscriberOnNextListener getLogisticsListNext, getDeliverNext;

    /**
     * Order-id entry point: the carrier, tracking number and phone arguments stay unset, so they
     * are fetched through DeliverInfo.
     */
    public static OrderTrackingFragment newInstance(String orderId) {
        OrderTrackingFragment fragment = new OrderTrackingFragment();
        Bundle bundle = new Bundle();
        bundle.putString("orderId", orderId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Direct entry point: the orderId argument stays unset, which makes setRefresh start the
     * tracking query immediately.
     */
    public static OrderTrackingFragment newInstance(String companyCode, String expressNo, String receiverPhone) {
        OrderTrackingFragment fragment = new OrderTrackingFragment();
        Bundle bundle = new Bundle();
        bundle.putString("companyCode", companyCode);
        bundle.putString("expressNo", expressNo);
        bundle.putString("receiverPhone", receiverPhone);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_order_tracking;
    }

    @Override
    protected void setUpView() {
        initLoadView(false);
        initClickListener(R.id.copy_number);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        setTitle("订单跟踪", true);
        // Only one factory's keys are present in the bundle, so the other keys read as null.
        orderId = getArguments().getString("orderId");
        companyCode = getArguments().getString("companyCode");
        expressNo = getArguments().getString("expressNo");
        receiverPhone = getArguments().getString("receiverPhone");

        recyclerView = (RecyclerView) $(R.id.logistics_recyclerView);
        number_name = (TextView) $(R.id.number_name);
        company_name = (TextView) $(R.id.company_name);
        // logisticsList is still null here, so the adapter starts with no rows until setNewData is
        // called.
        myAdapter = new MyAdapter(R.layout.item_logistics, logisticsList);
        recyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
        recyclerView.setAdapter(myAdapter);
        // Called last because its request callbacks write to number_name, company_name and
        // myAdapter, which must already exist.
        setRefresh();
    }

    class MyAdapter extends BaseQuickAdapter<LogisticsResponse.ItemBean, BaseViewHolder> {

        public MyAdapter(Integer layoutResId, List<LogisticsResponse.ItemBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, LogisticsResponse.ItemBean item) {
            helper.setText(R.id.logistics_content, item.getRemark());
            helper.setText(R.id.logistics_time, item.getDatetime());
            // Both branches set a colour because recycled holders keep the colour of the row they
            // showed before.
            if (helper.getPosition() == 0) {
                helper.setTextColor(R.id.logistics_content, getResources().getColor(R.color.md_green_400));
                helper.setTextColor(R.id.logistics_time, getResources().getColor(R.color.md_green_400));
            } else {
                helper.setTextColor(R.id.logistics_content, getResources().getColor(R.color.monsoon));
                helper.setTextColor(R.id.logistics_time, getResources().getColor(R.color.monsoon));
            }
        }
    }

    /**
     * 刷新
     */
    private void setRefresh() {
        refreshLayout = (RefreshLayout) $(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getLogisticsList();
            }
        });
        // An empty orderId means the three tracking fields came from the arguments, so autoRefresh
        // fires onRefresh and then getLogisticsList. Otherwise the delivery info is fetched first.
        if (TextUtils.isEmpty(orderId)) {
            refreshLayout.autoRefresh();
        } else {
            DeliverInfo(orderId);
        }
    }

    private void DeliverInfo(String orderId) {

        getDeliverNext = new SubscriberOnNextListener<DeliverInfoBean>() {
            @Override
            public void onNext(DeliverInfoBean result) {
                // These writes persist in the fields, so later pull-to-refresh calls reuse the
                // fetched carrier, number and phone.
                companyCode = result.getInfo().getKey();
                expressNo = result.getInfo().getDelivery_sn();
                receiverPhone = result.getInfo().getDelivery_phone();
                getLogisticsList();
            }

            @Override
            public void onCompleted() {
                hasDate();
            }

            @Override
            public void onError() {
                LoadError();
            }

            @Override
            public void onSocketTimeout() {
                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        // Retries with the fragment's stored orderId, which is the same value that
                        // was originally passed in.
                        DeliverInfo(OrderTrackingFragment.this.orderId);
                    }
                }, true);
            }

            @Override
            public void onConnectException() {
                // A connection failure is handled exactly like a timeout, with the same reconnect
                // prompt.
                onSocketTimeout();
            }
        };
        HttpMethods3.getInstance().DeliverInfo(new ProgressSubscriber(getDeliverNext, _mActivity), orderId);
    }

    private void getLogisticsList() {
        getLogisticsListNext = new SubscriberOnNextListener<LogisticsResponse>() {
            @Override
            public void onNext(LogisticsResponse result) {
                logisticsList = result.getList();
                // A null or empty list shows the empty-state view and leaves the header texts and
                // the adapter unchanged.
                if (logisticsList == null || logisticsList.size() == 0) {
                    LoadEmpty("", "物流信息未更新");
                } else {
                    hasDate();
                    // The list is reversed in place before display: a response [a, b, c] is shown
                    // as c, b, a, so c gets the green highlight.
                    Collections.reverse(logisticsList);
                    number_name.setText(result.getNo());
                    company_name.setText(result.getCompany());
                    myAdapter.setNewData(logisticsList);
                }
            }

            @Override
            public void onCompleted() {
                // Every terminating callback stops the refresh spinner; the error and connection
                // paths also call finishRefresh themselves.
                refreshLayout.finishRefresh(100);
            }

            @Override
            public void onError() {
                LoadError();
                refreshLayout.finishRefresh(100);
            }

            @Override
            public void onSocketTimeout() {
                refreshLayout.finishRefresh(100);
                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        getLogisticsList();
                    }
                }, true);
            }

            @Override
            public void onConnectException() {
                refreshLayout.finishRefresh(100);
                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        getLogisticsList();
                    }
                }, true);
            }
        };

        // The third argument false differs from the DeliverInfo call, which uses the two-argument
        // ProgressSubscriber constructor.
        subscriber2 = new ProgressSubscriber(getLogisticsListNext, _mActivity, false);
        // 收件人手机号后四位
        String phone = "";
        // Only the last four digits are sent. For example "5551234567" has length 10, so
        // substring(6, 10) gives "4567". A null number, or one shorter than four characters, sends
        // "".
        if (!TextUtils.isEmpty(receiverPhone) && receiverPhone.length() >= 4) {
            phone = receiverPhone.substring(receiverPhone.length() - 4, receiverPhone.length());
        }

        HttpMethods5.getInstance().getLogisticsListInfo(subscriber2, companyCode, expressNo, phone);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.copy_number) {
            // The click only shows a centred toast, with 200 passed as the toast's second
            // argument.
            ToastUtils.showCenterToast("物流编号复制成功", 200);
        }
    }

}
