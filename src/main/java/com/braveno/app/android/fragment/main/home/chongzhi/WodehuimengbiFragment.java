/*
 * Shows a paged, pull-to-refresh list of orders in a RecyclerView with a fixed header, with a
 * loading, empty or error state view managed by a helper controller. setUpView binds the views,
 * then onLazyInitView builds the adapter and state controller and fills the list with blank rows.
 * Pull-to-refresh and the adapter's load-more callback both reach getOrder, whose Retrofit
 * callback either replaces the data (page 0) or appends to it. PAGE_NUMBER, mCurrentCounter and
 * TOTAL_COUNTER are shared between that callback and onLoadMoreRequested to decide whether another
 * page is fetched, and every state change is queued through mHandler.
 */
package com.braveno.app.android.fragment.main.home.chongzhi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.braveno.app.android.R;
import com.braveno.app.android.application.SampleApplicationLike;
import com.braveno.app.android.common.enums.Enums;
import com.braveno.app.android.common.retrofit2.RetrofitUtils;
import com.braveno.app.android.common.util.LLog;
import com.braveno.app.android.common.util.SnackBarUtil;
import com.braveno.app.android.entity.HMCoinBuyBody;
import com.braveno.app.android.entity.MyOrderListResponse;
import com.braveno.app.android.fragment.adapter.PullToRefreshAdapter;
import com.braveno.app.android.fragment.adapter.WodehuimengbiAdapter;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.view.CustomLoadMoreView;
import com.braveno.app.android.view.varyview.VaryViewHelperController;
import com.braveno.app.android2.wxapi.WXPayEntryActivity;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WodehuimengbiFragment extends BaseMainFragment implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    private WodehuimengbiAdapter pullToRefreshAdapter;
    private static final int PAGE_SIZE = 6;

    /**
     * Zero-based index of the next page to request; 0 marks a first-page load, which switches the
     * whole-screen state views instead of the load-more footer.
     */
    private int PAGE_NUMBER = 0;
    /**
     * Starts at 18 (three pages) and is replaced by the server's total element count after each
     * non-empty response; onLoadMoreRequested stops fetching once mCurrentCounter reaches it.
     */
    private int TOTAL_COUNTER = PAGE_SIZE * 3;

    /**
     * Delay before onLoadMoreRequested runs its checks, posted on the RecyclerView.
     */
    private int delayMillis = 100;

    /**
     * Estimate of loaded rows, set to PAGE_NUMBER * PAGE_SIZE after each non-empty response; for
     * example, server page 1 that is not last gives PAGE_NUMBER 2 and a count of 12.
     */
    private int mCurrentCounter = 0;

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private TextView huimengbiTV;
    private VaryViewHelperController helperController;

    /**
     * Each value is a message code for mHandler and, apart from VIEW_NORMAL, also a key for
     * getView.
     */
    private final int VIEW_NORMAL = 0;
    private final int VIEW_EMPTY = -1;
    private final int VIEW_LOADING = -2;
    private final int VIEW_ERROR = -3;

    private boolean isErr;
    /**
     * Given to the state controller as its refresh listener, so the controller's reload action
     * restarts from page 0 through onRefresh.
     */
    private final View.OnClickListener refreshListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            WodehuimengbiFragment.this.onRefresh();
        }
    };

    public static WodehuimengbiFragment newInstance() {
        return new WodehuimengbiFragment();
    }

    /**
     * Passed to loadMoreEnd when the server count is reached; initAdapter sets it to true, which
     * hides the footer.
     */
    private boolean mLoadMoreEndGone = false;

    /**
     * Maps each message code to a state of helperController, and unknown codes fall back to the
     * empty view. Because state changes are queued messages, helperController only has to exist by
     * the time a message is handled.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case VIEW_NORMAL:
                    helperController.restore();
                    break;
                case VIEW_EMPTY:
                    helperController.showEmptyView();
                    break;
                case VIEW_LOADING:
                    helperController.showLoadingView();
                    break;
                case VIEW_ERROR:
                    helperController.showErrorView();
                    break;
                default:
                    helperController.showEmptyView();
            }
        }
    };

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_wodehuimengbi;
    }

    @Override
    protected void setUpView() {
        mRecyclerView = (RecyclerView) $(R.id.rv_list);
        mSwipeRefreshLayout = (SwipeRefreshLayout) $(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setEnabled(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getMContext()));

        huimengbiTV = (TextView) $(R.id.huimengbishuliang_tv);

        initClickListener(R.id.back_iv);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back_iv:
                pop();
                break;
        }
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        // Order matters: the adapter is attached before mRecyclerView is handed to the state
        // controller, and the controller is assigned before the VIEW_NORMAL message is sent.
        initAdapter();
        helperController = createCaseViewHelperController();
        mHandler.sendEmptyMessage(VIEW_NORMAL);

        // Placeholder items shown instead of loading the list from the server
        List<MyOrderListResponse.ContentBean> input = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            input.add(new MyOrderListResponse.ContentBean());
        }
        // With these 10 rows a load-more request passes both checks (10 is at least 6 rows, and
        // mCurrentCounter 0 is below 18), so page 0 is requested and its response replaces them
        // via setNewData.
        pullToRefreshAdapter.setNewData(input);
    }

    private void initAdapter() {
        // The load-more listener, footer view and header are all installed before setAdapter, so
        // the header sits above every row.
        pullToRefreshAdapter = new WodehuimengbiAdapter();
        pullToRefreshAdapter.setOnLoadMoreListener(this);
        pullToRefreshAdapter.openLoadAnimation(5);
        // Stored for onLoadMoreRequested, which passes it to loadMoreEnd.
        mLoadMoreEndGone = true;
        pullToRefreshAdapter.setLoadMoreView(new CustomLoadMoreView());

        View headerView = View.inflate(getMContext(), R.layout.header_wodehuimengbi, null);

        pullToRefreshAdapter.addHeaderView(headerView);

        mRecyclerView.setAdapter(pullToRefreshAdapter);
        mCurrentCounter = pullToRefreshAdapter.getData().size();

        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The detail fragment is started without arguments, so the tapped row is handed
                // over by storing it on the application-wide instance.
                SampleApplicationLike.getInstances().setCurrentContentBean(((PullToRefreshAdapter) adapter).getData().get(position));
                start(DingDanXiangQingFragment.newInstance());
            }
        });

        mRecyclerView.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Builds a single-item purchase from the tapped row: its id as the product id,
                // name and price from its first order item (the name gets a fixed suffix),
                // quantity 1, marked as paid, and the discount-coin order type.
                HMCoinBuyBody.OrderItemsBean currentBuy = new HMCoinBuyBody.OrderItemsBean();
                currentBuy.setProductId(((PullToRefreshAdapter) adapter).getData().get(position).getId());
                currentBuy.setName(((PullToRefreshAdapter) adapter).getData().get(position).getOrderItems().get(0).getName() + "元慧盟币");
                currentBuy.setPrice(((PullToRefreshAdapter) adapter).getData().get(position).getOrderItems().get(0).getPrice());
                currentBuy.setQuantity(1);
                currentBuy.setHasPayed(true);
                // Read from the tapped row.
                currentBuy.setReturnCoin("" + ((PullToRefreshAdapter) adapter).getData().get(position).getReturnCoin());

                currentBuy.setOrderType(Enums.ORDER_TYPE.DISCOUNT_COIN);

                // Stored globally before the payment activity starts, since the Intent carries no
                // extras.
                SampleApplicationLike.getInstances().setCurrentOrderItemsBeanList(currentBuy);

                startActivity(new Intent(getActivity(), WXPayEntryActivity.class));
            }
        });
    }

    private void getOrderList(int toPage) {
        // For page 2 this yields "WAIT_PAY?page=2&size=6&sort=orderNumber,desc", which getOrder
        // appends to "/api/order/list/"; results come sorted by order number, descending.
        String action = "WAIT_PAY?page=" + toPage + "&size=" + PAGE_SIZE + "&sort=orderNumber,desc";
        getOrder(action);
    }

    private void getOrderStatus(String status) {
        String action = "/" + status;
        getOrder(action);
    }

    private void getOrder(String action) {
        // Only a first-page load covers the list with the loading view; later pages show their
        // progress in the load-more footer.
        if (PAGE_NUMBER == 0) {
            mHandler.sendEmptyMessage(VIEW_LOADING);
        }

        RetrofitUtils.createRegisterServiceReturnGson()
                .orderList("/api/order/list/" + action)
                .enqueue(new Callback<MyOrderListResponse>() {
                    @Override
                    public void onResponse(Call<MyOrderListResponse> call, Response<MyOrderListResponse> response) {
                        LLog.__func__();
                        // Stopped first so the refresh spinner ends on every response path.
                        mSwipeRefreshLayout.setRefreshing(false);
                        if (response.code() == 200) {
                            if (response.body() != null) {
                                // A null body and any non-200 code end in the empty view. A null
                                // or empty content list does so on the first page and ends
                                // load-more on later pages.
                                if (response.body().getContent() == null || response.body().getContent().size() == 0) {
                                    if (PAGE_NUMBER == 0) {
                                        mHandler.sendEmptyMessage(VIEW_EMPTY);
                                    } else {
                                        pullToRefreshAdapter.loadMoreEnd();
                                    }
                                } else {
                                    if (PAGE_NUMBER == 0) {
                                        mHandler.sendEmptyMessage(VIEW_NORMAL);
                                        pullToRefreshAdapter.setNewData(response.body().getContent());
                                    } else {
                                        pullToRefreshAdapter.addData(response.body().getContent());
                                    }
                                    isErr = false;
                                    // The server's page index is taken as-is and advanced only
                                    // when more pages exist; for example, page 1 of 3 sets
                                    // PAGE_NUMBER to 2, while the last page keeps its own index
                                    // and ends load-more.
                                    PAGE_NUMBER = response.body().getNumber();
                                    TOTAL_COUNTER = response.body().getTotalElements();
                                    if (response.body().isLast()) {
                                        pullToRefreshAdapter.loadMoreEnd();
                                    } else {
                                        PAGE_NUMBER += 1;
                                        pullToRefreshAdapter.loadMoreComplete();
                                    }
                                    // For example, PAGE_NUMBER 2 gives 12, which
                                    // onLoadMoreRequested compares with TOTAL_COUNTER.
                                    mCurrentCounter = PAGE_NUMBER * PAGE_SIZE;
                                }
                            } else {
                                mHandler.sendEmptyMessage(VIEW_EMPTY);
                            }

                        } else {
                            mHandler.sendEmptyMessage(VIEW_EMPTY);
                        }
                    }

                    @Override
                    public void onFailure(Call<MyOrderListResponse> call, Throwable t) {
                        LLog.__func__();
                        isErr = true;
                        mSwipeRefreshLayout.setRefreshing(false);
                        // A failed first page shows the error view, whose refresh action calls
                        // onRefresh; a failed later page marks the footer as failed. PAGE_NUMBER
                        // is left unchanged, so the next attempt asks for the same page.
                        if (PAGE_NUMBER == 0) {
                            mHandler.sendEmptyMessage(VIEW_ERROR);
                        } else {
                            pullToRefreshAdapter.loadMoreFail();
                        }
                        SnackBarUtil.showMessageShort(mSwipeRefreshLayout, getCanNotConnectServerStr());
                    }
                });
    }

    @Override
    public void onRefresh() {
        // Load-more is turned off before resetting to page 0, so the footer cannot request a later
        // page while the first page is reloading.
        pullToRefreshAdapter.setEnableLoadMore(false);
        PAGE_NUMBER = 0;

        getOrderList(PAGE_NUMBER);
    }

    @Override
    public void onLoadMoreRequested() {
        mRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Fewer rows than one page means there is nothing more to fetch, so load-more ends
                // with the footer hidden.
                if (pullToRefreshAdapter.getData().size() < PAGE_SIZE) {
                    pullToRefreshAdapter.loadMoreEnd(true);
                } else {
                    // Trace with a total of 14: page 0 leaves the count at 6 and page 1 leaves it
                    // at 12, both below 14, so page 2 is fetched; being the last page, its
                    // response ends load-more itself.
                    if (mCurrentCounter >= TOTAL_COUNTER) {
                        pullToRefreshAdapter.loadMoreEnd(mLoadMoreEndGone);//true is gone,false is visible
                    } else {
                        getOrderList(PAGE_NUMBER);
                    }
                }
            }
        }, delayMillis);
    }

    private VaryViewHelperController createCaseViewHelperController() {
        // The error layout is reused for the network-error and poor-network states, and
        // refreshListener serves as the controller's reload action.
        return new VaryViewHelperController.Builder()
                .setContentView(mRecyclerView)
                .setEmptyView(getView(VIEW_EMPTY))
                .setLoadingView(getView(VIEW_LOADING))
                .setErrorView(getView(VIEW_ERROR))
                .setNetworkErrorView(getView(VIEW_ERROR))
                .setNetworkPoorView(getView(VIEW_ERROR))
                .setRefreshListener(refreshListener)
                .build();
    }

    /**
     * Each call inflates a new view without a parent; codes without a layout of their own,
     * including VIEW_NORMAL, get the error layout.
     */
    private View getView(int viewType) {
        switch (viewType) {
            case VIEW_EMPTY:
                return LayoutInflater.from(getMContext()).inflate(R.layout.load_empty, null);
            case VIEW_LOADING:
                return LayoutInflater.from(getMContext()).inflate(R.layout.load_ing, null);
            case VIEW_ERROR:
                return LayoutInflater.from(getMContext()).inflate(R.layout.load_error, null);
            default:
                return LayoutInflater.from(getMContext()).inflate(R.layout.load_error, null);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops queued state messages so that none reaches helperController after the view is
        // gone.
        mHandler.removeCallbacksAndMessages(null);
    }
}
