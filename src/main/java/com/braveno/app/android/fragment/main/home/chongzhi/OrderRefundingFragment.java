/*
 * Shows a paged, pull-to-refresh list of orders with the REFUNDING status, fetched six at a time
 * from "/api/order/list/" through Retrofit. onLazyInitView builds the adapter and the state views,
 * then requests page 0. Responses replace the list on the first page or append to it, advance
 * PAGE_NUMBER and set the load-more footer. State views are switched by posting Message codes to
 * mHandler. Requests are not kept for cancelling; each callback compares a generation number
 * captured at send time with mRefreshGeneration and drops its result if a refresh has happened
 * since.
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
import com.braveno.app.android.event.StartBrotherEvent;
import com.braveno.app.android.fragment.adapter.PullToRefreshAdapter;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.view.CustomLoadMoreView;
import com.braveno.app.android.view.varyview.VaryViewHelperController;
import com.braveno.app.android2.wxapi.WXPayEntryActivity;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OrderRefundingFragment extends BaseMainFragment implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Sent as the size of each query, and used in onLoadMoreRequested to treat a list under six
     * rows as complete.
     */
    private static final int PAGE_SIZE = 6;

    private RecyclerView mRecyclerView;
    private PullToRefreshAdapter pullToRefreshAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * These codes serve as Message.what values for mHandler and as getView keys; 0 restores the
     * list and negative values pick a state view.
     */
    private final int VIEW_NORMAL = 0;
    private final int VIEW_EMPTY = -1;
    private final int VIEW_LOADING = -2;
    private final int VIEW_ERROR = -3;
    private VaryViewHelperController helperController;
    private boolean isErr;

    /**
     * Replaced by getTotalElements() from each non-empty page; 18 is only the starting value.
     */
    private int TOTAL_COUNTER = 18;

    /**
     * The next page to request; while it is 0, requests show the loading view and results fill the
     * whole screen rather than the footer.
     */
    private int PAGE_NUMBER = 0;
    /**
     * Increased by each onRefresh. Example: a load-more sent at generation 3 whose response
     * arrives after a refresh (now 4) sees 3 != 4 and returns without touching the list or the
     * paging state.
     */
    private int mRefreshGeneration = 0;

    private int delayMillis = 100;

    /**
     * Set to PAGE_NUMBER * PAGE_SIZE after each non-empty page; paging stops once it reaches
     * TOTAL_COUNTER.
     */
    private int mCurrentCounter = 0;

    public static OrderRefundingFragment newInstance() {
        return new OrderRefundingFragment();
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_wodedingdan;
    }

    @Override
    protected void setUpView() {
        mRecyclerView = (RecyclerView) $(R.id.rv_list);
        mSwipeRefreshLayout = (SwipeRefreshLayout) $(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setEnabled(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getMContext()));
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        // Adapter and helper controller must exist before the request, because the callbacks and
        // mHandler use them.
        initAdapter();
        helperController = createCaseViewHelperController();
        getOrderList(PAGE_NUMBER);
    }

    private void initAdapter() {
        pullToRefreshAdapter = new PullToRefreshAdapter();
        pullToRefreshAdapter.setOnLoadMoreListener(this);
        pullToRefreshAdapter.openLoadAnimation(5);
        // The field starts as false; from here on loadMoreEnd(mLoadMoreEndGone) passes true.
        mLoadMoreEndGone = true;
        pullToRefreshAdapter.setLoadMoreView(new CustomLoadMoreView());
        mRecyclerView.setAdapter(pullToRefreshAdapter);
        mCurrentCounter = pullToRefreshAdapter.getData().size();

        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped order is stored on the application instance before the detail
                // fragment is requested through EventBus.
                SampleApplicationLike.getInstances().setCurrentContentBean(((PullToRefreshAdapter) adapter).getData().get(position));
                EventBus.getDefault().post(new StartBrotherEvent(DingDanXiangQingFragment.newInstance()));
            }
        });

        mRecyclerView.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Builds a single DISCOUNT_COIN item from the row's id and its first order item's
                // name and price; the row must have at least one order item.
                HMCoinBuyBody.OrderItemsBean orderItemsBean = new HMCoinBuyBody.OrderItemsBean();
                orderItemsBean.setProductId(((PullToRefreshAdapter) adapter).getData().get(position).getId());
                orderItemsBean.setName(((PullToRefreshAdapter) adapter).getData().get(position).getOrderItems().get(0).getName() + "元慧盟币");
                orderItemsBean.setPrice(((PullToRefreshAdapter) adapter).getData().get(position).getOrderItems().get(0).getPrice());
                orderItemsBean.setQuantity(1);
                orderItemsBean.setHasPayed(true);
                // The return coin comes from the tapped row.
                orderItemsBean.setReturnCoin(((PullToRefreshAdapter) adapter).getData().get(position).getReturnCoin() + "");
                orderItemsBean.setOrderType(Enums.ORDER_TYPE.DISCOUNT_COIN);
                // Set before startActivity, so the value is in place when WXPayEntryActivity is
                // launched.
                SampleApplicationLike.getInstances().setCurrentOrderItemsBeanList(orderItemsBean);
                startActivity(new Intent(getActivity(), WXPayEntryActivity.class));
            }
        });
    }

    private void getOrderList(int page) {
        // Example: page 0 gives "REFUNDING?page=0&size=6&sort=orderNumber,desc".
        String q = "REFUNDING?page=" + page + "&size=" + PAGE_SIZE + "&sort=orderNumber,desc";
        getOrder(q);
    }

    private void getOrderStatus(String status) {
        // Requests "/api/order/list/" followed by "/" and the status, through the same handling
        // and paging state.
        String q = "/" + status;
        getOrder(q);
    }

    private void getOrder(String q) {
        if (PAGE_NUMBER == 0) {
            Message msg = new Message();
            msg.what = VIEW_LOADING;
            mHandler.sendMessage(msg);
        }
        // Captured before enqueue, so a refresh after this point marks the request as stale.
        final int generation = mRefreshGeneration;
        Call<MyOrderListResponse> call = RetrofitUtils.createRegisterServiceReturnGson().orderList("/api/order/list/" + q);
        call.enqueue(new Callback<MyOrderListResponse>() {
            @Override
            public void onResponse(Call<MyOrderListResponse> call, Response<MyOrderListResponse> response) {
                LLog.__func__();
                // Checked before the spinner is stopped, so a stale response cannot end the
                // spinner of a newer request.
                if (generation != mRefreshGeneration) {
                    return;
                }
                Message msg = new Message();
                mSwipeRefreshLayout.setRefreshing(false);
                // A missing body or null content show the empty view, even for a load-more page;
                // an empty page or a status other than 200 does so only for a first page.
                if (response.code() == 200) {
                    if (response.body() != null) {
                        if (response.body().getContent() == null) {
                            msg.what = VIEW_EMPTY;
                            mHandler.sendMessage(msg);
                        } else {
                            if (response.body().getContent().size() == 0) {
                                if (PAGE_NUMBER == 0) {
                                    msg.what = VIEW_EMPTY;
                                    mHandler.sendMessage(msg);
                                } else {
                                    pullToRefreshAdapter.loadMoreEnd();
                                }
                            } else {
                                if (PAGE_NUMBER == 0) {
                                    msg.what = VIEW_NORMAL;
                                    mHandler.sendMessage(msg);
                                    // A first page replaces every row.
                                    pullToRefreshAdapter.setNewData(response.body().getContent());
                                } else {
                                    pullToRefreshAdapter.addData(response.body().getContent());
                                }
                                isErr = false;
                                // Trace with 14 orders: page 0 gives PAGE_NUMBER 1 and a counter
                                // of 6; page 1 gives 2 and 12; page 2 is last, so loadMoreEnd runs
                                // and PAGE_NUMBER stays 2.
                                PAGE_NUMBER = response.body().getNumber();
                                TOTAL_COUNTER = response.body().getTotalElements();
                                if (response.body().isLast()) {
                                    pullToRefreshAdapter.loadMoreEnd();
                                } else {
                                    ++PAGE_NUMBER;
                                    pullToRefreshAdapter.loadMoreComplete();
                                }
                                mCurrentCounter = PAGE_NUMBER * PAGE_SIZE;
                            }
                        }
                    } else {
                        msg.what = VIEW_EMPTY;
                        mHandler.sendMessage(msg);
                    }
                } else if (PAGE_NUMBER == 0) {
                    msg.what = VIEW_EMPTY;
                    mHandler.sendMessage(msg);
                } else {
                    pullToRefreshAdapter.loadMoreFail();
                }
            }

            @Override
            public void onFailure(Call<MyOrderListResponse> call, Throwable t) {
                LLog.__func__();
                // Failures of stale requests are dropped too, so no error view or snackbar follows
                // an older request.
                if (generation != mRefreshGeneration) {
                    return;
                }
                Message msg = new Message();
                msg.what = VIEW_ERROR;
                isErr = true;
                mSwipeRefreshLayout.setRefreshing(false);
                // Only a first-page failure shows the error view; a later page marks the footer as
                // failed.
                if (PAGE_NUMBER == 0) {
                    mHandler.sendMessage(msg);
                } else {
                    pullToRefreshAdapter.loadMoreFail();
                }
                SnackBarUtil.showMessageShort(mSwipeRefreshLayout, getCanNotConnectServerStr());
            }
        });
    }

    @Override
    public void onRefresh() {
        // Stops load-more while page 0 reloads.
        pullToRefreshAdapter.setEnableLoadMore(false);
        PAGE_NUMBER = 0;
        // Increased before getOrderList, so the new request captures the new value and any earlier
        // ones no longer match; those earlier calls still complete, but their results are ignored.
        mRefreshGeneration++;
        getOrderList(PAGE_NUMBER);
    }

    @Override
    public void onLoadMoreRequested() {
        // Checked 100 ms later on the RecyclerView's queue.
        mRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (pullToRefreshAdapter.getData().size() < PAGE_SIZE) {
                    // not enough data to load more
                    pullToRefreshAdapter.loadMoreEnd(true);
                } else {
                    // Example: a counter of 12 against 14 fetches PAGE_NUMBER; 18 against 18 ends
                    // the footer, hidden because mLoadMoreEndGone is true.
                    if (mCurrentCounter >= TOTAL_COUNTER) {
                        pullToRefreshAdapter.loadMoreEnd(mLoadMoreEndGone);
                    } else {
                        getOrderList(PAGE_NUMBER);
                    }
                }
            }
        }, delayMillis);
    }

    private boolean mLoadMoreEndGone = false;

    //点击状态页时重新加载第一页
    private final View.OnClickListener refreshListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onRefresh();
        }
    };

    /**
     * Each slot gets its own inflated view; the three error slots share the error layout, and a
     * tap on any state view runs refreshListener.
     */
    private VaryViewHelperController createCaseViewHelperController() {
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
     * 提供要显示的View,可以从布局文件中inflate或new
     *
     * @param viewType
     * @return View
     */
    private View getView(int viewType) {
        // Views are inflated with no parent; any unknown type falls back to the error layout.
        View view = null;
        switch (viewType) {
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

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears pending state-view messages so they do not reach helperController after the view
        // is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Bound to the constructing thread's looper, since no Looper is passed; unknown codes fall
     * back to the empty view.
     */
    private final Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case VIEW_EMPTY:
                    helperController.showEmptyView();
                    break;
                case VIEW_ERROR:
                    helperController.showErrorView();
                    break;
                case VIEW_LOADING:
                    helperController.showLoadingView();
                    break;
                case VIEW_NORMAL:
                    helperController.restore();
                    break;
                default:
                    helperController.showEmptyView();
                    break;
            }
        }
    };
}
