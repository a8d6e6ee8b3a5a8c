/*
 * Shows the current house's paid fee records in a list, sorted so the latest pay time comes first.
 * The data is fetched with Retrofit and handed to the inner adapter. The list is built lazily in
 * onLazyInitView with an empty adapter, a white placeholder header and an empty-state footer; each
 * response then adds or removes that footer. The fragment registers with EventBus in onCreateView
 * and unregisters in onDestroyView, and each RefreshMonthPaymentEvent repeats the request once the
 * adapter exists. Scroll events go to the ScrollTabHolder passed to newInstance, when one is set.
 */
package com.braveno.app.android.fragment.main.home.propertypayment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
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
import com.braveno.app.android.common.util.RegisterErrCodeParseUtil;
import com.braveno.app.android.common.util.SnackBarUtil;
import com.braveno.app.android.common.util.XCheckUtils;
import com.braveno.app.android.entity.WeiJiaoFei;
import com.braveno.app.android.entity.WeiJiaoFeiResponse;
import com.braveno.app.android.event.RefreshMonthPaymentEvent;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.fragment.listener.ScrollTabHolder;

import de.halfbit.pinnedsection.PinnedSectionListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AllMonthPaymentFragment extends BaseMainFragment {
    /**
     * Per instance, so each fragment keeps the holder given to its own newInstance call. It is
     * cleared in onDestroy, so scroll forwarding continues when the view is recreated.
     */
    private ScrollTabHolder mScrollTabHolder;

    /**
     * Holds the last non-empty list received. parse sorts it in place and hands the same list to
     * the adapter, so both refer to one list, and mHandler checks it before dropping the footer.
     */
    private List<WeiJiaoFei> yijiaofeiList = new ArrayList<>();
    /**
     * This is the only footer the shown code ever adds, so getFooterViewsCount() greater than 0
     * means it is attached, and 0 means it is not.
     */
    private View empthView;
    private ListView mListView;
    private MyAdapter myAdapter;

    /**
     * The holder is set on the field directly rather than through the arguments Bundle, so a
     * fragment created without this method has none, and OnScroll then does nothing.
     */
    public static AllMonthPaymentFragment newInstance(ScrollTabHolder scrollTabHolder) {
        AllMonthPaymentFragment fragment = new AllMonthPaymentFragment();
        fragment.mScrollTabHolder = scrollTabHolder;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Pairs with the unregister in onDestroyView, so the subscription lasts exactly as long as
        // the view.
        EventBus.getDefault().register(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_all_month_payment;
    }

    @Override
    protected void setUpView() {
        mListView = (ListView) $(R.id.listview);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // Starts empty so getCount is 0 until the first successful response replaces the data.
        myAdapter = new MyAdapter(new ArrayList<WeiJiaoFei>(), getMContext());
        mListView.setAdapter(myAdapter);
        mListView.setOnScrollListener(new OnScroll());

        // Inflated against mListView with attachToRoot false so it gets list layout params. As a
        // header it takes ListView position 0, so row positions in the ListView are one ahead of
        // adapter positions.
        View header = LayoutInflater.from(getMContext()).inflate(R.layout.view_header_placeholder, mListView, false);
        header.setBackgroundColor(Color.WHITE);
        mListView.addHeaderView(header);

        // Added before any data arrives so the empty state shows while the request is pending.
        empthView = LayoutInflater.from(getMContext()).inflate(R.layout.load_empty, null);
        mListView.addFooterView(empthView);

        getRecord();
    }


    /**
     * Requests the records for the house id held by the application instance, with a fixed status
     * string. A 200/201 response with data is sorted, shown, and the footer removed. A 200/201
     * response with no data clears the adapter and ensures the footer. Any other code ensures the
     * footer and shows an error message. Callbacks update views directly, so they assume the view
     * still exists.
     */
    private void getRecord() {
        RetrofitUtils
                .createService()
                .feesList(String.valueOf(SampleApplicationLike.getInstances().getHouseId()), "已缴费")
                .enqueue(new Callback<WeiJiaoFeiResponse>() {
                    @Override
                    public void onResponse(Call<WeiJiaoFeiResponse> call, Response<WeiJiaoFeiResponse> response) {
                        LLog.__func__();
                        // Only 200 and 201 count as success. For example a 204 goes to the error
                        // branch, where errorText stays "" because the code is below 400, so the
                        // generic message is shown.
                        if (response.code() == 200 || response.code() == 201) {
                            if (response.body() != null && response.body().getData() != null && response.body().getData().size() > 0) {
                                yijiaofeiList = response.body().getData();
                                parse(yijiaofeiList);
                                if (mListView.getFooterViewsCount() > 0) {
                                    mListView.removeFooterView(empthView);
                                }
                            } else {
                                //noData
                                SnackBarUtil.showMessageShort(mListView, "没有账单");
                                // Passing null makes setNewData install an empty list, so the old
                                // rows disappear and getCount returns 0.
                                myAdapter.setNewData(null);
                                if (mListView.getFooterViewsCount() < 1) {
                                    mListView.addFooterView(empthView);
                                }
                            }
                        } else {
                            if (mListView.getFooterViewsCount() < 1) {
                                mListView.addFooterView(empthView);
                            }
                            // The error body is parsed only for 4xx and 5xx codes. Its trimmed
                            // text selects the message through getErrMsgFromCode, and a blank
                            // result falls back to the generic text.
                            String errorText = response.code() >= 400 ? RegisterErrCodeParseUtil.errorBodyText(response).trim() : "";
                            if (XCheckUtils.isNotNull2(errorText)) {
                                SnackBarUtil.showMessageShort(mListView, RegisterErrCodeParseUtil.getErrMsgFromCode(errorText));
                            } else {
                                SnackBarUtil.showMessageShort(mListView, "出现了不可预知的错误，请稍候再试");
                            }
                        }

                    }

                    @Override
                    public void onFailure(Call<WeiJiaoFeiResponse> call, Throwable t) {
                        LLog.__func__();
                        // A connection failure only shows a message; the rows and the footer keep
                        // their previous state.
                        SnackBarUtil.showMessageShort(mListView, getCanNotConnectServerStr());
                    }
                });
    }

    /**
     * Sorts the caller's list in place, then gives that same reference to the adapter, which
     * repaints it through notifyDataSetChanged.
     */
    private void parse(List<WeiJiaoFei> weiJiaoFeiList) {
        Collections.sort(weiJiaoFeiList, new ShijianComparator());
        myAdapter.setNewData(weiJiaoFeiList);
    }


    /**
     * Orders by payTime, newest first. If obj1 was paid later than obj2, compare returns -1, so
     * obj1 sorts ahead. If either time fails to parse, the pair is reported equal and its order is
     * left to the sort.
     */
    class ShijianComparator implements Comparator<WeiJiaoFei> {
        /**
         * Pay times must match "yyyy-MM-dd HH:mm:ss". A string in any other shape raises
         * ParseException, which the catch below turns into 0.
         */
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

        @Override
        public int compare(WeiJiaoFei obj1, WeiJiaoFei obj2) {
            try {
                // Each comparison may parse both strings twice, once in each if.
                if (sdf.parse(obj1.getPayTime()).getTime() > sdf.parse(obj2.getPayTime()).getTime()) {
                    return -1;
                } else {
                    if (sdf.parse(obj1.getPayTime()).getTime() < sdf.parse(obj2.getPayTime()).getTime()) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return 0;
        }
    }


    /**
     * Uses a single view type. When the list is a PinnedSectionListView, returning true from
     * isItemViewTypePinned marks every row as a pinned section.
     */
    public class MyAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
        private List<WeiJiaoFei> feeList;
        private LayoutInflater inflater;

        /**
         * Leaves feeList and inflater null; getCount then reports 0 rows.
         */
        public MyAdapter() {
        }

        public MyAdapter(List<WeiJiaoFei> feeList, Context context) {
            this.feeList = feeList;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return feeList == null ? 0 : feeList.size();
        }

        @Override
        public WeiJiaoFei getItem(int position) {
            // Receives adapter positions. Because addHeaderView wraps this adapter, the ListView
            // subtracts the header before calling here, so position 0 is the first record.
            return feeList.get(position);
        }

        public void setNewData(List<WeiJiaoFei> data) {
            // Replacing null with an empty list keeps getCount and getItem from ever reading a
            // null list.
            feeList = (data == null ? new ArrayList<WeiJiaoFei>() : data);
            notifyDataSetChanged();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean isItemViewTypePinned(int viewType) {
            return true;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh = null;
            // A fresh row is inflated and its holder stored as the tag, while a recycled row
            // reuses its tag. Both branches bind the same four fields, so a recycled row never
            // keeps an earlier record's text.
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_fragment_all_month_payment, null);
                vh.shijianTV = (TextView) convertView.findViewById(R.id.jiaofeishijian_tv);
                vh.xiangmuTV = (TextView) convertView.findViewById(R.id.jiaofeixiangmu_tv);
                vh.jineTV = (TextView) convertView.findViewById(R.id.jiaofeijine_tv);
                vh.qujianTV = (TextView) convertView.findViewById(R.id.jiaofeiqujian_tv);

                vh.shijianTV.setText(getItem(position).getPayTime());
                vh.xiangmuTV.setText(getItem(position).getBillType());
                vh.jineTV.setText(getItem(position).getAmount() + "元");
                // The pay period's start and end are split onto two lines by the embedded newline.
                vh.qujianTV.setText("从" + getItem(position).getStartTime() + "\n到" + getItem(position).getEndTime());

                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();

                vh.shijianTV.setText(getItem(position).getPayTime());
                vh.xiangmuTV.setText(getItem(position).getBillType());
                vh.jineTV.setText(getItem(position).getAmount() + "元");
                vh.qujianTV.setText("从" + getItem(position).getStartTime() + "\n到" + getItem(position).getEndTime());
            }

            //这段代码设定了listView中条目的背景色改变效果
            if (position % 2 == 0) {
                // Shading alternates by parity: positions 0, 2, 4 get grey 238 and odd positions
                // get grey 158, each with alpha 1 out of 255.
                convertView.setBackgroundColor(Color.argb(1, 238, 238, 238));
            } else {
                convertView.setBackgroundColor(Color.argb(1, 158, 158, 158));
            }

            return convertView;
        }

        class ViewHolder {
            TextView shijianTV, xiangmuTV, jineTV, qujianTV;
        }
    }

    /**
     * Ignores the visible-range arguments and passes view with the constant 1 to the holder on
     * every scroll callback.
     */
    private class OnScroll implements AbsListView.OnScrollListener {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (mScrollTabHolder != null) {
                mScrollTabHolder.onScroll(view, 1);
            }
        }
    }

    /**
     * EventBus delivers on the posting thread by default. The null check skips events that arrive
     * before onLazyInitView has built the list.
     */
    @Subscribe
    public void reFresh(RefreshMonthPaymentEvent event) {
        if (myAdapter != null) {
            getRecord();
        }
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
        // Drops any queued messages so handleMessage does not touch the list or adapter after the
        // view is gone.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroy() {
        mScrollTabHolder = null;
        super.onDestroy();
    }

    /**
     * Bound to the looper of the thread that creates the fragment. On each message it removes the
     * footer when records exist, then repaints the adapter.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (yijiaofeiList != null && yijiaofeiList.size() > 0) {
                mListView.removeFooterView(empthView);
            }
            myAdapter.notifyDataSetChanged();
        }
    };
}
