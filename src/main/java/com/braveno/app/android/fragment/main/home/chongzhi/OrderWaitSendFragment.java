/*
 * Shows a paged, pull-to-refresh list of orders in the WAIT_SEND state, fetched from
 * "/api/order/list/WAIT_SEND" six at a time. The swipe gesture and the placeholder views' retry
 * listener both go through onRefresh. Refreshing resets the page to 0 and bumps a generation
 * counter. The adapter's load-more callback requests the next page. Each response either replaces
 * or appends the adapter data and updates the next-page number and totals. Placeholder views
 * (loading, empty, error) are switched through a Handler keyed by negative constants. Tapping a
 * row opens a detail fragment via EventBus, and tapping a child view starts the payment activity.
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

/**
 * 功能：待发货
 */
public class OrderWaitSendFragment extends BaseMainFragment implements BaseQuickAdapter.RequestLoadMoreListener,
    SwipeRefreshLayout.OnRefreshListener
{

    /**
     * Message codes for mHandler; the three negative ones double as view types for getView, so the
     * Handler switch and getView must stay in step.
     */
    private final int VIEW_NORMAL = 0;

    private final int VIEW_EMPTY = -1;

    private final int VIEW_LOADING = -2;

    private final int VIEW_ERROR = -3;

    private final static int PAGE_SIZE = 6;

    /**
     * Total element count reported by the server, replaced on every non-empty response; 18 only
     * applies to load-more checks made before the first successful page.
     */
    private int TOTAL_COUNTER = 18;

    /**
     * Zero-based index of the next page to request; 0 also means "first page", which decides
     * whether results replace the list or are appended and whether the full-screen placeholders
     * are used.
     */
    private int PAGE_NUMBER = 0;

    /**
     * Incremented on each refresh; a callback whose captured value differs is ignored, so a slow
     * response to an older request cannot overwrite the refreshed list.
     */
    private int mRefreshGeneration = 0;

    private int delayMillis = 100;

    /**
     * Rough number of items already loaded, computed as PAGE_NUMBER * PAGE_SIZE and compared
     * against TOTAL_COUNTER in onLoadMoreRequested.
     */
    private int mCurrentCounter = 0;

    private RecyclerView mRecyclerView;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    private PullToRefreshAdapter pullToRefreshAdapter;

    private VaryViewHelperController helperController;

    /**
     * Given to the placeholder views through the builder, so tapping retry on the empty or error
     * view runs a full refresh.
     */
    private final View.OnClickListener refreshListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            onRefresh();
        }
    };

    /**
     * Passed to loadMoreEnd when the counter reaches the total; initAdapter sets it to true.
     */
    private boolean mLoadMoreEndGone = false;

    private boolean isErr;

    /**
     * Every placeholder switch goes through this Handler, so the change runs as a posted message
     * rather than inside the network callback.
     */
    private final Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(final Message msg)
        {
            switch (msg.what)
            {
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
                // Any unrecognised code falls back to the empty view.
                default:
                    helperController.showEmptyView();
                    break;
            }
        }
    };

    public static OrderWaitSendFragment newInstance()
    {
        return new OrderWaitSendFragment();
    }

    @Override
    protected int setLayoutResourceID()
    {
        return R.layout.fragment_wodedingdan;
    }

    @Override
    protected void setUpView()
    {
        // Runs before onLazyInitView, which needs mRecyclerView and mSwipeRefreshLayout to be set
        // already.
        mRecyclerView = (RecyclerView) $(R.id.rv_list);
        mSwipeRefreshLayout = (SwipeRefreshLayout) $(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setEnabled(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getMContext()));
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState)
    {
        // Order matters: the adapter must be attached and helperController built before
        // getOrderList, because the first request posts VIEW_LOADING, and the handler uses
        // helperController.
        initAdapter();
        helperController = createCaseViewHelperController();
        getOrderList(PAGE_NUMBER);
    }

    private void initAdapter()
    {
        pullToRefreshAdapter = new PullToRefreshAdapter();
        pullToRefreshAdapter.setOnLoadMoreListener(this);
        pullToRefreshAdapter.openLoadAnimation(5);
        mLoadMoreEndGone = true;
        pullToRefreshAdapter.setLoadMoreView(new CustomLoadMoreView());
        mRecyclerView.setAdapter(pullToRefreshAdapter);
        // Records how many items the adapter starts with.
        mCurrentCounter = pullToRefreshAdapter.getData().size();
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener()
        {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position)
            {
                // Stores the tapped order in the application singleton, where the detail fragment
                // posted next can read it; position indexes the adapter's current data list.
                SampleApplicationLike.getInstances().setCurrentContentBean(
                    ((PullToRefreshAdapter) adapter).getData().get(position));
                EventBus.getDefault().post(new StartBrotherEvent(DingDanXiangQingFragment.newInstance()));
            }
        });
        mRecyclerView.addOnItemTouchListener(new OnItemChildClickListener()
        {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position)
            {
                // Builds a one-item purchase from the tapped order. The order's id is used as the
                // product id, and name and price come from its first order item, so an order with
                // an empty item list would throw here.
                HMCoinBuyBody.OrderItemsBean orderItemsBean = new HMCoinBuyBody.OrderItemsBean();
                orderItemsBean.setProductId(((PullToRefreshAdapter) adapter).getData().get(position).getId());
                // A fixed suffix is appended to the first item's name to form the display name.
                orderItemsBean.setName(((PullToRefreshAdapter) adapter).getData().get(position).getOrderItems().get(0).getName() + "元慧盟币");
                orderItemsBean.setPrice(((PullToRefreshAdapter) adapter).getData().get(position).getOrderItems().get(0).getPrice());
                orderItemsBean.setQuantity(1);
                orderItemsBean.setHasPayed(true);
                // Concatenating with an empty string turns the return-coin value into text for the
                // bean.
                orderItemsBean.setReturnCoin(((PullToRefreshAdapter) adapter).getData().get(position).getReturnCoin() + "");
                orderItemsBean.setOrderType(Enums.ORDER_TYPE.DISCOUNT_COIN);
                SampleApplicationLike.getInstances().setCurrentOrderItemsBeanList(orderItemsBean);
                // The bean is stored in the singleton before the payment activity starts.
                startActivity(new Intent(getActivity(), WXPayEntryActivity.class));
            }
        });
    }

    private void getOrderList(final int pageNum)
    {
        // Builds the status path with paging and sort query parameters; for example page 2 gives
        // "WAIT_SEND?page=2&size=6&sort=orderNumber,desc".
        getOrder("WAIT_SEND?page=" + pageNum + "&size=" + PAGE_SIZE + "&sort=orderNumber,desc");
    }

    private void getOrderStatus(String status)
    {
        getOrder("/" + status);
    }

    /**
     * Shared request path for both the first page and later pages; the callback branches on
     * PAGE_NUMBER as it stands when the response arrives, not when the request was sent.
     */
    private void getOrder(String status)
    {
        // The full-screen loading view is shown only for a first-page request; later pages rely on
        // the adapter's load-more footer.
        if (PAGE_NUMBER == 0)
        {
            mHandler.sendEmptyMessage(VIEW_LOADING);
        }

        // Captures the generation at send time so the callback can tell whether a refresh happened
        // in between.
        final int generation = mRefreshGeneration;
        RetrofitUtils.createRegisterServiceReturnGson().orderList("/api/order/list/" + status)
            .enqueue(new Callback<MyOrderListResponse>()
            {
                @Override
                public void onResponse(Call<MyOrderListResponse> call, Response<MyOrderListResponse> response)
                {
                    LLog.__func__();
                    if (generation != mRefreshGeneration)
                    {
                        return;
                    }
                    // Stops the swipe spinner for every handled response, whether it succeeded or
                    // not.
                    mSwipeRefreshLayout.setRefreshing(false);
                    if (response.code() == 200)
                    {
                        if (response.body() != null)
                        {
                            // A null content list and a null body show the empty view, whatever
                            // page was requested; an empty list and a non-200 code do so only for
                            // the first page.
                            if (response.body().getContent() == null)
                            {
                                mHandler.sendEmptyMessage(VIEW_EMPTY);
                            }
                            else
                            {
                                if (response.body().getContent().size() == 0)
                                {
                                    if (PAGE_NUMBER == 0)
                                    {
                                        mHandler.sendEmptyMessage(VIEW_EMPTY);
                                    }
                                    else
                                    {
                                        pullToRefreshAdapter.loadMoreEnd();
                                    }
                                }
                                else
                                {
                                    // A first page replaces the list and restores the content
                                    // view; later pages are appended and the load-more footer is
                                    // reset.
                                    if (PAGE_NUMBER == 0)
                                    {
                                        mHandler.sendEmptyMessage(VIEW_NORMAL);
                                        pullToRefreshAdapter.setNewData(response.body().getContent());
                                    }
                                    else
                                    {
                                        pullToRefreshAdapter.addData(response.body().getContent());
                                        pullToRefreshAdapter.loadMoreComplete();
                                    }
                                    isErr = false;
                                    // The next page is taken from the server's reported page
                                    // number rather than a local count, then advanced unless it
                                    // was the last page.
                                    PAGE_NUMBER = response.body().getNumber();
                                    TOTAL_COUNTER = response.body().getTotalElements();
                                    if (response.body().isLast())
                                    {
                                        pullToRefreshAdapter.loadMoreEnd();
                                    }
                                    else
                                    {
                                        PAGE_NUMBER++;
                                    }
                                    // Worked example: with 14 total elements, page 0 (not last)
                                    // sets PAGE_NUMBER 1 and counter 6, and page 1 (not last)
                                    // gives 2 and 12. Page 2 is last, so loadMoreEnd is called and
                                    // the counter stays 12.
                                    mCurrentCounter = PAGE_NUMBER * PAGE_SIZE;
                                }

                            }
                        }
                        else
                        {
                            mHandler.sendEmptyMessage(VIEW_EMPTY);
                        }
                    }
                    else if (PAGE_NUMBER == 0)
                    {
                        mHandler.sendEmptyMessage(VIEW_EMPTY);
                    }
                    else
                    {
                        // Failure on a later page keeps the loaded rows and lets the footer offer
                        // a retry.
                        pullToRefreshAdapter.loadMoreFail();
                    }
                }

                @Override
                public void onFailure(Call<MyOrderListResponse> call, Throwable t)
                {
                    LLog.__func__();
                    if (generation != mRefreshGeneration)
                    {
                        return;
                    }
                    isErr = true;
                    mSwipeRefreshLayout.setRefreshing(false);
                    // A network failure on the first page shows the full-screen error view, whose
                    // retry calls onRefresh; on later pages only the footer fails. A snackbar is
                    // shown in both cases.
                    if (PAGE_NUMBER == 0)
                    {
                        mHandler.sendEmptyMessage(VIEW_ERROR);
                    }
                    else
                    {
                        pullToRefreshAdapter.loadMoreFail();
                    }
                    SnackBarUtil.showMessageShort(mSwipeRefreshLayout, getCanNotConnectServerStr());
                }
            });
    }

    @Override
    public void onRefresh()
    {
        // Load-more is disabled while the first page reloads, so a footer request cannot run
        // alongside the refresh.
        pullToRefreshAdapter.setEnableLoadMore(false);
        PAGE_NUMBER = 0;
        // Invalidates any request still in flight; its callback will return early.
        mRefreshGeneration++;
        getOrderList(PAGE_NUMBER);
    }

    @Override
    public void onLoadMoreRequested()
    {
        // The check runs after delayMillis (100 ms) on the view's message queue, not inside the
        // adapter callback.
        mRecyclerView.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                // Fewer than six rows means the first page was already short, so there is nothing
                // more to fetch and the end footer is hidden.
                if (pullToRefreshAdapter.getData().size() < PAGE_SIZE)
                {
                    pullToRefreshAdapter.loadMoreEnd(true);
                }
                else
                {
                    // Stops once the estimated loaded count reaches the server total; otherwise
                    // the page recorded by the last response is fetched.
                    if (mCurrentCounter >= TOTAL_COUNTER)
                        pullToRefreshAdapter.loadMoreEnd(mLoadMoreEndGone);
                    else
                    {
                        getOrderList(PAGE_NUMBER);
                    }
                }

            }
        }, delayMillis);
    }

    /**
     * 创建缺省页
     */
    private VaryViewHelperController createCaseViewHelperController()
    {
        // The network-error and poor-network states reuse the error layout; each getView call
        // inflates a separate view, so no view instance is shared between states.
        VaryViewHelperController helperController = new VaryViewHelperController.Builder().setContentView(mRecyclerView)
            .setEmptyView(getView(VIEW_EMPTY)).setLoadingView(getView(VIEW_LOADING)).setErrorView(getView(VIEW_ERROR))
            .setNetworkErrorView(getView(VIEW_ERROR)).setNetworkPoorView(getView(VIEW_ERROR))
            .setRefreshListener(refreshListener).build();
        return helperController;
    }

    /**
     * Inflates a fresh placeholder for the given message code with no parent; unknown codes get
     * the error layout.
     */
    private View getView(int viewType)
    {
        View view;
        switch (viewType)
        {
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
    public void onClick(final View v)
    {
        super.onClick(v);
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Drops queued placeholder messages so none reaches helperController after the view is
        // gone.
        mHandler.removeCallbacksAndMessages(null);
    }

}
