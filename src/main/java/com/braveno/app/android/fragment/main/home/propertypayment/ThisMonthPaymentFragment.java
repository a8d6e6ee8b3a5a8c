/*
 * Shows the current house's unpaid fee items in a list and lets a row's detail button open the
 * payment screen. The list is filled by an asynchronous request made in onLazyInitView. The
 * request runs again whenever a RefreshMonthPaymentEvent arrives on the default EventBus, which
 * the fragment joins in onCreateView and leaves in onDestroyView. Scrolling the list is forwarded
 * to the ScrollTabHolder given to newInstance. Rows read the fee list held by the inner adapter,
 * and each successful response replaces that list.
 */
package com.braveno.app.android.fragment.main.home.propertypayment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.braveno.app.android.R;
import com.braveno.app.android.application.SampleApplicationLike;
import com.braveno.app.android.common.retrofit2.RetrofitUtils;
import com.braveno.app.android.common.util.LLog;
import com.braveno.app.android.common.util.SnackBarUtil;
import com.braveno.app.android.entity.WeiJiaoFei;
import com.braveno.app.android.entity.WeiJiaoFeiResponse;
import com.braveno.app.android.event.RefreshMonthPaymentEvent;
import com.braveno.app.android.event.StartBrotherEventWithType;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.fragment.listener.ScrollTabHolder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 这个月缴费
 */
public class ThisMonthPaymentFragment extends BaseMainFragment {
    private ListView mListView;
    private MyAdapter myAdapter;
    /**
     * Shared with the adapter at first: the adapter starts on this same empty list, and each
     * response reassigns both this field and the adapter's list to the new data.
     */
    private List<WeiJiaoFei> weiJiaoFeiList;

    /**
     * Per instance, so each fragment keeps the holder given to its own newInstance call. It is
     * cleared in onDestroy, so scroll forwarding continues when the view is recreated.
     */
    private ScrollTabHolder mScrollTabHolder;

    /**
     * The holder is set directly on the instance rather than put in a Bundle, so a fragment the
     * system recreates from saved state through the no-argument constructor starts with no holder.
     */
    public static ThisMonthPaymentFragment newInstance(ScrollTabHolder scrollTabHolder) {
        ThisMonthPaymentFragment fragment = new ThisMonthPaymentFragment();
        fragment.mScrollTabHolder = scrollTabHolder;
        return fragment;
    }

    public ThisMonthPaymentFragment() {
        weiJiaoFeiList = new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registering here and unregistering in onDestroyView keeps the two calls paired per view,
        // so a recreated view registers again without a duplicate registration.
        EventBus.getDefault().register(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        mScrollTabHolder = null;
        super.onDestroy();
    }

    @Override
    protected void setUpView() {
        mListView = $(R.id.listview);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // The adapter wraps the list object the constructor created, so rows stay empty until the
        // first response arrives.
        myAdapter = new MyAdapter(weiJiaoFeiList, getMContext());
        mListView.setAdapter(myAdapter);
        mListView.setOnScrollListener(new OnScroll());

        // Inflated with the list as parent but not attached, so its layout params come from the
        // list; as a header it sits at list position 0, ahead of every fee row.
        View placeHolderView = LayoutInflater.from(getMContext()).inflate(R.layout.view_header_placeholder, mListView, false);
        placeHolderView.setBackgroundColor(Color.WHITE);
        mListView.addHeaderView(placeHolderView);

        getRecord();
    }

    @Subscribe
    public void reFresh(RefreshMonthPaymentEvent refreshMonthPaymentEvent) {
        // The event can arrive after onCreateView registers but before onLazyInitView builds the
        // adapter; a request then would call setNewData on a null adapter, so such early events
        // are dropped.
        if (myAdapter != null) {
            getRecord();
        }
    }

    private void getRecord() {
        // Asks for fee items of the house id stored in the application singleton, sent as a
        // string, with a fixed status text; Retrofit runs the call off the main thread and on
        // Android delivers the callback on the main thread, so the adapter can be updated
        // directly.
        RetrofitUtils.createService().feesList(String.valueOf(SampleApplicationLike.getInstances().getHouseId()), "未缴费").enqueue(new Callback<WeiJiaoFeiResponse>() {
            @Override
            public void onResponse(Call<WeiJiaoFeiResponse> call, Response<WeiJiaoFeiResponse> response) {
                LLog.__func__();
                // A missing body, as on a non-2xx response, leaves the rows from the previous load
                // in place.
                if (response.body() == null) {
                    return;
                }
                weiJiaoFeiList = response.body().getData();
                myAdapter.setNewData(weiJiaoFeiList);
            }

            @Override
            public void onFailure(Call<WeiJiaoFeiResponse> call, Throwable t) {
                LLog.__func__();
                SnackBarUtil.showMessageShort(mListView, getCanNotConnectServerStr());
            }
        });
    }

    private class MyAdapter extends BaseAdapter {
        private List<WeiJiaoFei> feeList;
        private LayoutInflater inflater;

        public MyAdapter() {
        }

        private MyAdapter(List<WeiJiaoFei> feeList, Context context) {
            this.feeList = feeList;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return feeList == null ? 0 : feeList.size();
        }

        @Override
        public WeiJiaoFei getItem(int position) {
            return feeList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private void setNewData(List<WeiJiaoFei> newFeeList) {
            // A null data list becomes an empty list, so getCount returns 0 and only the header
            // shows.
            this.feeList = newFeeList == null ? new ArrayList<WeiJiaoFei>() : newFeeList;
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each row is inflated fresh and convertView is never reused, so every bound row gets
            // new views and a new click listener that captures its own item.
            convertView = inflater.inflate(R.layout.item_fragment_payment, null);
            WeiJiaoFei weiJiaoFei = getItem(position);
            TextView wuyefeiTV = convertView.findViewById(R.id.wuyefei_tv);
            wuyefeiTV.setText(weiJiaoFei.getBillType());
            TextView totalFeeTV = convertView.findViewById(R.id.total_fee_tv);
            totalFeeTV.setText(weiJiaoFei.getSubTotal());
            TextView detailTV = convertView.findViewById(R.id.detail_tv);
            detailTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Three outcomes: an amount string exactly "0" shows a notice; otherwise an
                    // item with a start time, or with the one named bill type, is stored in the
                    // application singleton and a new PayPropertyChargesFragment is sent in a
                    // StartBrotherEventWithType; any other item does nothing. getAmount() must not
                    // be null here.
                    if (weiJiaoFei.getAmount().equals("0")) {
                        SnackBarUtil.showMessageShort(mListView, "暂时不需要缴费");
                    } else if (weiJiaoFei.getStartTime() != null || weiJiaoFei.getBillType().equals("装修垃圾清运费")) {
                        SampleApplicationLike.getInstances().setWeiJiaoFei(weiJiaoFei);
                        EventBus.getDefault().post(new StartBrotherEventWithType(PayPropertyChargesFragment.newInstance()));
                    }
                }
            });
            return convertView;
        }
    }

    private class OnScroll implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Every scroll callback is forwarded with a fixed 0 and the position arguments are
            // ignored; the null check covers a holder cleared in onDestroy or never set.
            if (mScrollTabHolder != null) {
                mScrollTabHolder.onScroll(view, 0);
            }
        }
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_this_month_payment;
    }
}
