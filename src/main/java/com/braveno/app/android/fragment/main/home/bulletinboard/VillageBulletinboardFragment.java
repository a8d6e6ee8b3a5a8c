/*
 * Shows the current village's notices in a RecyclerView with pull-to-refresh, swapping in empty,
 * loading or error placeholder views. Work flows through mHandler: onLazyInitView builds the
 * placeholder controller and adapter, then posts LOAD_DATA after 500 ms; the handler calls
 * getRecord, which posts state codes that the handler maps onto helperController. Pull-to-refresh
 * and the retry listener on the placeholder views both lead back to getRecord. onDestroyView drops
 * queued messages so none run after the view is gone.
 */
package com.braveno.app.android.fragment.main.home.bulletinboard;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.braveno.app.android.R;
import com.braveno.app.android.application.SampleApplicationLike;
import com.braveno.app.android.common.retrofit2.RetrofitUtils;
import com.braveno.app.android.common.util.LLog;
import com.braveno.app.android.common.util.SnackBarUtil;
import com.braveno.app.android.entity.VillageNotiesResponse;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.view.varyview.VaryViewHelperController;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 小区公告
 */
public class VillageBulletinboardFragment extends BaseMainFragment implements SwipeRefreshLayout.OnRefreshListener {

    public static VillageBulletinboardFragment newInstance() {
        return new VillageBulletinboardFragment();
    }

    /**
     * The values are 0, -1, -2, -3 and -4; they serve both as Handler message codes and as
     * placeholder kinds for getView, so they must stay distinct.
     */
    private final int VIEW_NORMAL = 0, VIEW_EMPTY = VIEW_NORMAL - 1, VIEW_LOADING = VIEW_EMPTY - 1, VIEW_ERROR = VIEW_LOADING - 1, LOAD_DATA = VIEW_ERROR - 1;

    /**
     * Adapter is constructed without data; rows appear only after getRecord passes the server list
     * to setNewData.
     */
    class PullToRefreshAdapter extends BaseQuickAdapter<VillageNotiesResponse.DataBean, BaseViewHolder> {

        public PullToRefreshAdapter() {
            super(R.layout.item_fragment_village_bulletinboard, null);
        }

        @Override
        protected void convert(BaseViewHolder helper, VillageNotiesResponse.DataBean item) {
            helper.setText(R.id.notice_title_tv, item.getNoticeTitle());
            helper.setText(R.id.notice_content_tv, item.getNoticeContent());
            helper.setText(R.id.push_person_tv, item.getPushPerson());
            helper.setText(R.id.push_time_tv, item.getPushTime());
        }
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_village_bulletinboard;
    }

    @Override
    protected void setUpView() {
        $(R.id.back_iv).setOnClickListener(this);

        // onLazyInitView hands mRecyclerView to the placeholder controller and the adapter, so
        // these lookups must already have run.
        mRecyclerView = (RecyclerView) $(R.id.rv_list);
        mSwipeRefreshLayout = (SwipeRefreshLayout) $(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setEnabled(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getMContext()));
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // The controller is built before LOAD_DATA is posted, because every state message the
        // handler receives dereferences helperController.
        helperController = createCaseViewHelperController();

        pullToRefreshAdapter = new PullToRefreshAdapter();
        pullToRefreshAdapter.openLoadAnimation(BaseQuickAdapter.SLIDEIN_RIGHT);
        mRecyclerView.setAdapter(pullToRefreshAdapter);

        // The first load runs through the handler 500 ms later rather than directly.
        mHandler.sendEmptyMessageDelayed(LOAD_DATA, 500);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                pop();
                break;
            default:
                break;
        }
    }

    private VaryViewHelperController helperController;

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    private PullToRefreshAdapter pullToRefreshAdapter;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A null token removes every pending message, so a delayed LOAD_DATA or a late state code
        // does not reach views that were torn down.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * With no village selected it shows the empty view and a prompt and sends no request;
     * otherwise it shows the loading view and asks the server for that village's notices.
     */
    private void getRecord() {
        if (SampleApplicationLike.getInstances().getCurrentVillage() == null) {
            mHandler.sendEmptyMessage(VIEW_EMPTY);
            SnackBarUtil.showMessageShort(mSwipeRefreshLayout, "请先选择小区");
            return;
        }
        mHandler.sendEmptyMessage(VIEW_LOADING);
        // The village id is turned into a string by concatenating it with an empty string before
        // it goes into the request.
        RetrofitUtils.createService().findVillageNotices(SampleApplicationLike.getInstances().getCurrentVillage().getId() + "").enqueue(new Callback<VillageNotiesResponse>() {
            @Override
            public void onResponse(Call<VillageNotiesResponse> call, Response<VillageNotiesResponse> response) {
                LLog.__func__();
                // HTTP 200 with status 1 and a positive total fills the list; 200 with any other
                // status or with a total of 0 (for example status 1, total 0) shows the empty
                // view; any other HTTP code shows the error view.
                if (response.code() == 200) {
                    if (response.body().getStatus() == 1 && response.body().getTotal() > 0) {
                        // Data is set before VIEW_NORMAL is posted, so the restored content
                        // already holds the new rows.
                        pullToRefreshAdapter.setNewData(response.body().getData());
                        mHandler.sendEmptyMessage(VIEW_NORMAL);
                    } else {
                        mHandler.sendEmptyMessage(VIEW_EMPTY);
                    }
                } else {
                    mHandler.sendEmptyMessage(VIEW_ERROR);
                }
            }

            @Override
            public void onFailure(Call<VillageNotiesResponse> call, Throwable t) {
                LLog.__func__();
                mHandler.sendEmptyMessage(VIEW_ERROR);
                SnackBarUtil.showMessageShort(mSwipeRefreshLayout, getCanNotConnectServerStr());
            }
        });
    }

    @Override
    public void onRefresh() {
        // The swipe spinner is stopped at once; progress is shown by the loading placeholder that
        // getRecord posts.
        mSwipeRefreshLayout.setRefreshing(false);
        getRecord();
    }

    /**
     * Retry handler given to the placeholder views; a tap on them reloads the same way a swipe
     * does.
     */
    private final View.OnClickListener refreshListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            onRefresh();
        }
    };

    /**
     * Handler built without a Looper argument uses the Looper of the thread constructing the
     * fragment, and all view-state changes go through it.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case VIEW_ERROR:
                    helperController.showErrorView();
                    break;
                case VIEW_EMPTY:
                    helperController.showEmptyView();
                    break;
                case VIEW_NORMAL:
                    helperController.restore();
                    break;
                case VIEW_LOADING:
                    helperController.showLoadingView();
                    break;
                case LOAD_DATA:
                    getRecord();
                    break;
                default:
                    // Any unknown code falls back to the empty view.
                    helperController.showEmptyView();
                    break;
            }
        }
    };

    private VaryViewHelperController createCaseViewHelperController() {
        // Each placeholder slot gets its own inflated view because getView inflates a new one per
        // call, so the error, network-error and poor-network slots never share one View instance.
        return new VaryViewHelperController.Builder().setContentView(mRecyclerView)// 设置显示的内容
                .setEmptyView(getView(VIEW_EMPTY)) // 空视图
                .setLoadingView(getView(VIEW_LOADING)) // 加载数据中视图
                .setErrorView(getView(VIEW_ERROR)) // 加载异常视图
                .setNetworkErrorView(getView(VIEW_ERROR)) // 网络错误视图
                .setNetworkPoorView(getView(VIEW_ERROR)) // 网络很差视图
                .setRefreshListener(refreshListener)// 重新加载
                .build();// 建造视图
    }

    /**
     * Inflates with a null parent, so the view is detached until the controller places it; any
     * type other than empty or loading, such as VIEW_NORMAL, gets the error layout.
     */
    private View getView(int type) {
        View view = null;
        switch (type) {
            case VIEW_EMPTY:
                view = LayoutInflater.from(getMContext()).inflate(R.layout.load_empty, null);
                break;
            case VIEW_LOADING:
                view = LayoutInflater.from(getMContext()).inflate(R.layout.load_ing, null);
                break;
            case VIEW_ERROR:
                view = LayoutInflater.from(getMContext()).inflate(R.layout.load_error, null);
                break;
            default:
                view = LayoutInflater.from(getMContext()).inflate(R.layout.load_error, null);
                break;
        }
        return view;
    }
}
