/*
 * Shows the suggestion entries recorded for one of the user's house addresses, held in a
 * swipe-to-refresh list. The label, the fetch and the picker dialog all index the application's
 * shared roomer list through selectAddressIndex. Every load goes through getAddresses, which
 * cancels any pending request and enqueues a new one. Its callbacks post view codes to mHandler,
 * which switches helperController between the loading, empty, content and error views. Picking an
 * address in the dialog, pulling to refresh, and clicking a state view's refresh control all lead
 * back to getAddresses.
 */
package com.braveno.app.android.fragment.main.setting;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.braveno.app.android.R;
import com.braveno.app.android.application.SampleApplicationLike;
import com.braveno.app.android.common.retrofit2.RetrofitUtils;
import com.braveno.app.android.common.util.LLog;
import com.braveno.app.android.common.util.SnackBarUtil;
import com.braveno.app.android.entity.HouseRoomer;
import com.braveno.app.android.entity.MySuggestResponse;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.view.varyview.VaryViewHelperController;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MySuggestFragment extends BaseMainFragment implements
        SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mRefreshLayout;
    private VaryViewHelperController helperController;
    /**
     * These four codes are used both as Handler message "what" values and as keys for getView, so
     * they must stay distinct.
     */
    private final int VIEW_NORMAL = 0;
    private final int VIEW_EMPTY = -1;
    private final int VIEW_LOADING = -2;
    private final int VIEW_ERROR = -3;
    private MyAddressAdapterWithFooterAdapter headerAndFooterAdapter;
    private MaterialDialog alert;
    private TextView addressTV;
    /**
     * Holds the most recent request so that a newer fetch or destroying the view can cancel it.
     * Cancelled callbacks return without touching the UI.
     */
    private Call<MySuggestResponse> mSuggestCall;

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_my_suggest;
    }

    public static MySuggestFragment newInstance() {
        return new MySuggestFragment();
    }

    @Override
    @SuppressLint("InflateParams")
    protected void setUpView() {
        this.initClickListener(R.id.back_iv, R.id.qiehuan_tv);
        mRecyclerView = $(R.id.recy);
        mRefreshLayout = $(R.id.refresh_layout);
        addressTV = $(R.id.address_tv);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // The controller is built before the first fetch posts VIEW_LOADING, because the handler
        // dereferences it.
        helperController = createCaseViewHelperController();
        mRefreshLayout.setOnRefreshListener(this);

        List<MySuggestResponse.DataBean> list = new ArrayList<>();

        // selectAddressIndex starts at 0, so the first roomer's address is shown on first load.
        addressTV.setText(SampleApplicationLike.getInstances().getHouseRoomerList()
                .get(selectAddressIndex).getAddress());
        // Retrofit delivers the callback after this method returns, so the adapter assigned below
        // already exists when onResponse calls setNewData.
        getAddresses();

        headerAndFooterAdapter = new MyAddressAdapterWithFooterAdapter(list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getMContext()));
        mRecyclerView.setAdapter(headerAndFooterAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                pop();
                break;
            case R.id.qiehuan_tv:
                selectAddress();
                break;
        }
    }

    private void getAddresses() {
        mHandler.sendEmptyMessage(VIEW_LOADING);
        // The property id is taken from the selected roomer entry. An empty list throws here.
        String pid = SampleApplicationLike.getInstances().getHouseRoomerList()
                .get(selectAddressIndex).getPropertyId() + "";
        for (HouseRoomer app : SampleApplicationLike.getInstances().getHouseRoomerList()) {
        }
        // Cancelling the older call stops a slow response for a previously selected address from
        // replacing the list for the current one.
        if (mSuggestCall != null) {
            mSuggestCall.cancel();
        }
        Call<MySuggestResponse> call = RetrofitUtils.createService().findSuggest(pid);
        mSuggestCall = call;
        call.enqueue(new Callback<MySuggestResponse>() {
            @Override
            public void onResponse(Call<MySuggestResponse> call, Response<MySuggestResponse> response) {
                LLog.__func__();
                if (call.isCanceled()) {
                    return;
                }
                mRefreshLayout.setRefreshing(false);
                List<MySuggestResponse.DataBean> list = new ArrayList<>();
                // Only status 200 with a body holding at least one entry counts as content. A 200
                // response with zero entries, or any other status, shows the empty view.
                // setNewData is skipped in that case, so the old rows stay in the adapter behind
                // the empty view.
                if (response.code() == 200 && response.body() != null
                        && response.body().getData().size() > 0) {
                    list.addAll(response.body().getData());
                    mHandler.sendEmptyMessage(VIEW_NORMAL);
                    headerAndFooterAdapter.setNewData(list);
                } else {
                    mHandler.sendEmptyMessage(VIEW_EMPTY);
                }
            }

            @Override
            public void onFailure(Call<MySuggestResponse> call, Throwable t) {
                LLog.__func__();
                if (call.isCanceled()) {
                    return;
                }
                mRefreshLayout.setRefreshing(false);
                // Only a transport-level failure reaches the error view, and a short snackbar is
                // shown with it.
                mHandler.sendEmptyMessage(VIEW_ERROR);
                SnackBarUtil.showMessageShort(mRefreshLayout, getCanNotConnectServerStr());
            }
        });
    }

    @Override
    public void onRefresh() {
        // The loading view is forced only when there are no rows yet. For example, 0 rows gives
        // loading then fetch, and 5 rows goes straight to fetch.
        if (headerAndFooterAdapter.getData() == null || headerAndFooterAdapter.getData().size() < 1) {
            mHandler.sendEmptyMessage(VIEW_LOADING);
        }
        getAddresses();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mSuggestCall != null) {
            mSuggestCall.cancel();
        }
        // Detaching the adapter and clearing queued handler messages stops pending view switches
        // from running against a destroyed view.
        mRecyclerView.setAdapter(null);
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Binds each entry's content and creation time into the suggestion row layout.
     */
    class MyAddressAdapterWithFooterAdapter extends BaseQuickAdapter<MySuggestResponse.DataBean, BaseViewHolder> {

        public MyAddressAdapterWithFooterAdapter(List<MySuggestResponse.DataBean> data) {
            super(R.layout.item_fragment_my_suggest, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, MySuggestResponse.DataBean item) {
            helper.setText(R.id.content_tv, item.getContent());
            helper.setText(R.id.create_time_tv, item.getCreateTime());
        }
    }

    /**
     * The state views replace the recycler while they are shown. Both network-error and
     * poor-network states reuse the error layout. The refresh listener it is given calls
     * onRefresh.
     */
    private VaryViewHelperController createCaseViewHelperController() {
        VaryViewHelperController caseViewHelperController = new VaryViewHelperController.Builder()
                .setContentView(mRecyclerView)
                .setEmptyView(getView(VIEW_EMPTY))
                .setLoadingView(getView(VIEW_LOADING))
                .setErrorView(getView(VIEW_ERROR))
                .setNetworkErrorView(getView(VIEW_ERROR))
                .setNetworkPoorView(getView(VIEW_ERROR))
                .setRefreshListener(refreshListener)
                .build();
        return caseViewHelperController;
    }

    /**
     * Inflates a fresh state view each call. VIEW_NORMAL and any other unknown code fall through
     * the default label to the error layout.
     */
    @SuppressLint("InflateParams")
    private View getView(int type) {
        View view;
        switch (type) {
            case VIEW_EMPTY:
                view = LayoutInflater.from(getMContext()).inflate(R.layout.load_empty, null);
                break;
            case VIEW_LOADING:
                view = LayoutInflater.from(getMContext()).inflate(R.layout.load_ing, null);
                break;
            default:
            case VIEW_ERROR:
                view = LayoutInflater.from(getMContext()).inflate(R.layout.load_error, null);
                break;
        }
        return view;
    }

    /**
     * The dialog is built once and cached. Later calls only show it again, so its rows list the
     * roomer addresses as they were when it was first opened.
     */
    @SuppressLint("SetTextI18n")
    private void selectAddress() {
        if (alert == null) {
            final ArrayAdapter<String> adapter = new ArrayAdapter<>(getMContext(),
                    android.R.layout.simple_list_item_1);
            for (int i = 0; i < SampleApplicationLike.getInstances().getHouseRoomerList().size(); i++) {
                adapter.add(SampleApplicationLike.getInstances().getHouseRoomerList()
                        .get(i).getAddress());
            }
            ListView listView = new ListView(getMContext());
            listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // Converts 8dp to pixels, rounding to nearest. For example, at density 2.0 this gives
            // 16.5, which truncates to 16 px.
            int padding = (int) (8 * getResources().getDisplayMetrics().density + 0.5F);
            listView.setPadding(0, padding, 0, padding);
            listView.setDividerHeight(0);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Rows were added in roomer-list order, so the clicked position indexes that
                    // same list directly.
                    selectAddressIndex = position;
                    addressTV.setText(SampleApplicationLike.getInstances().getHouseRoomerList()
                            .get(position).getAddress());
                    // The dialog is dismissed before the new fetch, which then shows the loading
                    // view for the newly chosen address.
                    alert.dismiss();
                    getAddresses();
                }
            });

            alert = new MaterialDialog(getMContext()).setTitle("房屋列表").setContentView(listView);
            alert.setPositiveButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alert.dismiss();
                }
            });
            alert.show();
        } else {
            alert.show();
        }
    }

    /**
     * This index is shared by the label, the fetch's property id and the dialog selection, and it
     * is only changed by a dialog click.
     */
    private int selectAddressIndex = 0;

    private final View.OnClickListener refreshListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onRefresh();
        }
    };

    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment. View
     * switches posted from the callbacks therefore run there, one after another in posting order.
     */
    private final Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case VIEW_EMPTY:
                    helperController.showEmptyView();
                    break;
                case VIEW_LOADING:
                    helperController.showLoadingView();
                    break;
                case VIEW_NORMAL:
                    helperController.restore();
                    break;
                case VIEW_ERROR:
                    helperController.showErrorView();
                    break;
                default:
                    // Any unrecognised code falls back to the empty view.
                    helperController.showEmptyView();
                    break;
            }
        }
    };

}
