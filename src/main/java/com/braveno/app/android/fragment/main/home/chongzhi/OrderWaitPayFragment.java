/*
 * Lists orders from the order-list endpoint with status WAIT_PAY in a paged, pull-to-refresh
 * RecyclerView, and lets a row open its detail screen or start payment for it. The first page is
 * requested half a second after lazy init through mHandler, which also switches the loading,
 * empty, error and normal views held by helperController. Each request's callback updates
 * PAGE_NUMBER, TOTAL_COUNTER and mCurrentCounter, which onLoadMoreRequested reads to decide
 * whether to fetch the next page or end the footer. A refresh resets PAGE_NUMBER to 0 and bumps
 * mRefreshGeneration so that replies to older requests are dropped.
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
import retrofit2.Response;

/**
 * 试图加载Base：Loading:正在加载数据，Empty:无数据，Error:点击重试
 * 分页包含：
 * 1、第一次加载优化，配合懒加载，第一页数据延迟加载
 */

public class OrderWaitPayFragment extends BaseMainFragment
        implements BaseQuickAdapter.RequestLoadMoreListener,
        SwipeRefreshLayout.OnRefreshListener {
    /**
     * Page size sent to the server, and also the threshold in onLoadMoreRequested: fewer than 6
     * loaded rows means no further page is fetched.
     */
    private static final int PAGE_SIZE = 6;

    public static OrderWaitPayFragment newInstance() {
        return new OrderWaitPayFragment();
    }

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private PullToRefreshAdapter pullToRefreshAdapter;

    /**
     * These codes serve both as mHandler message codes and as getView selectors; each value is
     * distinct so the switch statements can tell them apart.
     */
    private final int VIEW_NORMAL = 0;
    private final int VIEW_EMPTY = -1;
    private final int VIEW_LOADING = -2;
    private final int VIEW_ERROR = -3;
    /**
     * Message code that makes mHandler fetch the page in PAGE_NUMBER rather than switch views.
     */
    private final int LOAD_DATA = -4;

    // use to decide load more UI style
    private int TOTAL_COUNTER = 18;

    //pagination
    private int PAGE_NUMBER = 0;
    /**
     * Incremented on each refresh; every request captures it, and its callbacks return early once
     * it has changed, so a reply to a request made before the refresh cannot overwrite the new
     * first page.
     */
    private int mRefreshGeneration = 0;
    /**
     * Delay in milliseconds between the adapter's load-more request and the check that decides
     * whether to fetch.
     */
    private int delayMillis = 100;
    /**
     * Row count taken as loaded, set to PAGE_NUMBER * PAGE_SIZE after each non-empty page and
     * compared with TOTAL_COUNTER.
     */
    private int mCurrentCounter = 0;
    //Network parameter Failed
    private boolean isErr;

    /**
     * Binds the list and swipe layout and registers this fragment as the refresh listener;
     * initAdapter and createCaseViewHelperController both use mRecyclerView, so they depend on it
     * having been bound here.
     */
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
        initAdapter();
        // helperController is built before the delayed LOAD_DATA message is sent, because the
        // first fetch immediately posts VIEW_LOADING, which mHandler handles through
        // helperController.
        helperController = createCaseViewHelperController();
        // Delays the first page by 500 ms; the fetch then runs from mHandler with PAGE_NUMBER
        // still 0, so the full loading view appears first.
        mHandler.sendEmptyMessageDelayed(LOAD_DATA, 500);
    }


    /**
     * initialization of RecyclerView adapter
     */
    private void initAdapter() {
        pullToRefreshAdapter = new PullToRefreshAdapter();
        pullToRefreshAdapter.setOnLoadMoreListener(this);
        pullToRefreshAdapter.openLoadAnimation(5);
        // Makes the footer disappear, instead of showing an end message, when onLoadMoreRequested
        // finds all TOTAL_COUNTER items loaded.
        mLoadMoreEndGone = true;
        pullToRefreshAdapter.setLoadMoreView(new CustomLoadMoreView());
        mRecyclerView.setAdapter(pullToRefreshAdapter);
        mCurrentCounter = pullToRefreshAdapter.getData().size();

        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Stores the tapped order in the application singleton, then posts an event
                // carrying a new detail fragment for a subscriber to open.
                SampleApplicationLike.getInstances().setCurrentContentBean(((PullToRefreshAdapter) adapter).getData().get(position));
                EventBus.getDefault().post(new StartBrotherEvent(DingDanXiangQingFragment.newInstance()));
            }
        });
        mRecyclerView.addOnItemTouchListener(new OnItemChildClickListener() {

            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Turns the tapped row into a single-item purchase: product id from the order,
                // name and price from its first order item, quantity 1, and the return coin
                // converted to a string. The row must have at least one order item, or get(0)
                // throws.
                HMCoinBuyBody.OrderItemsBean orderItemsBean = new HMCoinBuyBody.OrderItemsBean();
                orderItemsBean.setProductId(((PullToRefreshAdapter) adapter).getData().get(position).getId());
                orderItemsBean.setName(((PullToRefreshAdapter) adapter).getData().get(position)
                        .getOrderItems().get(0).getName() + "元慧盟币");
                orderItemsBean.setPrice(((PullToRefreshAdapter) adapter).getData().get(position)
                        .getOrderItems().get(0).getPrice());
                orderItemsBean.setQuantity(1);
                orderItemsBean.setHasPayed(true);

                orderItemsBean.setReturnCoin(((PullToRefreshAdapter) adapter).getData().get(position).getReturnCoin() + "");
                // 折扣购买
                orderItemsBean.setOrderType(Enums.ORDER_TYPE.DISCOUNT_COIN);

                // The item reaches the payment activity through the application singleton, since
                // the Intent below carries no extras.
                SampleApplicationLike.getInstances().setCurrentOrderItemsBeanList(orderItemsBean);
                startActivity(new Intent(getActivity(), WXPayEntryActivity.class));
            }
        });
    }


    /**
     * 分页获取待支付订单
     */
    private void getOrderList(int pageNumber) {
        // For page 1 the final path is
        // /api/order/list/WAIT_PAY?page=1&size=6&sort=orderNumber,desc, with the highest order
        // number first.
        String query = "WAIT_PAY?page=" + pageNumber + "&size=" + PAGE_SIZE + "&sort=orderNumber,desc";
        getOrder(query);
    }

    /**
     * 通过状态获取订单
     */
    private void getOrderStatus(String status) {
        String query = "/" + status;
        getOrder(query);
    }

    /**
     * 获取订单
     */
    private void getOrder(String query) {
        // Only a first-page request shows the full loading view; later pages rely on the adapter's
        // footer.
        if (PAGE_NUMBER == 0) {
            mHandler.sendEmptyMessage(VIEW_LOADING);
        }
        String url = "/api/order/list/" + query;
        // Captures the generation at send time so both callbacks can compare it with the current
        // one.
        final int generation = mRefreshGeneration;
        RetrofitUtils.createRegisterServiceReturnGson().orderList(url)
                .enqueue(new retrofit2.Callback<MyOrderListResponse>() {
                    @Override
                    public void onResponse(Call<MyOrderListResponse> call, Response<MyOrderListResponse> response) {
                        LLog.__func__();
                        if (generation != mRefreshGeneration) {
                            return;
                        }
                        // Stops the pull-to-refresh spinner for any reply to a current request,
                        // whatever its status.
                        mSwipeRefreshLayout.setRefreshing(false);
                        // Any status other than 200 shows the empty view for a first page and marks
                        // the footer failed for a later page; only a transport failure reaches
                        // onFailure.
                        switch (response.code()) {
                            case 200:
                                if (response.body() != null) {
                                    // A null body, null content and an empty first page are all
                                    // treated as no data; an empty later page ends the footer.
                                    if (response.body().getContent() == null) {
                                        mHandler.sendEmptyMessage(VIEW_EMPTY);
                                    } else if (response.body().getContent().size() == 0) {
                                        if (PAGE_NUMBER == 0) {
                                            mHandler.sendEmptyMessage(VIEW_EMPTY);
                                        } else {
                                            pullToRefreshAdapter.loadMoreEnd();
                                        }
                                    } else {
                                        if (PAGE_NUMBER == 0) {
                                            mHandler.sendEmptyMessage(VIEW_NORMAL);
                                            // A first page replaces the adapter's rows, which also
                                            // drops rows left over from before a refresh.
                                            pullToRefreshAdapter.setNewData(response.body().getContent());
                                        } else {
                                            pullToRefreshAdapter.addData(response.body().getContent());
                                        }
                                        isErr = false;
                                        // The server's page number replaces the local one and is
                                        // advanced below when more pages exist. With 14 items in
                                        // total: page 0 returns number 0, not last, so PAGE_NUMBER
                                        // becomes 1 and mCurrentCounter 6; page 1 gives 2 and 12;
                                        // page 2 returns two rows marked last, so PAGE_NUMBER
                                        // stays 2 and the footer ends.
                                        PAGE_NUMBER = response.body().getNumber();
                                        TOTAL_COUNTER = response.body().getTotalElements();

                                        if (response.body().isLast()) {
                                            pullToRefreshAdapter.loadMoreEnd();
                                        } else {
                                            PAGE_NUMBER++;
                                            pullToRefreshAdapter.loadMoreComplete();
                                        }
                                        mCurrentCounter = PAGE_NUMBER * PAGE_SIZE;
                                    }
                                } else {
                                    mHandler.sendEmptyMessage(VIEW_EMPTY);
                                }
                                break;
                            default:
                                if (PAGE_NUMBER == 0) {
                                    mHandler.sendEmptyMessage(VIEW_EMPTY);
                                } else {
                                    pullToRefreshAdapter.loadMoreFail();
                                }
                                break;
                        }
                    }

                    @Override
                    public void onFailure(Call<MyOrderListResponse> call, Throwable t) {
                        LLog.__func__();
                        if (generation != mRefreshGeneration) {
                            return;
                        }
                        // Transport failures show the retryable error view on a first page and a
                        // failed footer otherwise, plus a snackbar in both cases.
                        isErr = true;
                        mSwipeRefreshLayout.setRefreshing(false);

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
        // Turns off load-more before resetting the page, so the footer does not ask for a next
        // page while the first one reloads.
        pullToRefreshAdapter.setEnableLoadMore(false);
        PAGE_NUMBER = 0;
        mRefreshGeneration++;
        getOrderList(PAGE_NUMBER);
    }

    @Override
    public void onLoadMoreRequested() {
        // Runs after delayMillis. Fewer than PAGE_SIZE rows means the first page was already
        // short, so the footer ends hidden; otherwise the next page is fetched only while
        // mCurrentCounter is below TOTAL_COUNTER, for example 12 of 14 fetches and 18 of 18 ends.
        mRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (pullToRefreshAdapter.getData().size() < PAGE_SIZE) {
                    pullToRefreshAdapter.loadMoreEnd(true);
                } else {
                    if (mCurrentCounter >= TOTAL_COUNTER) {
                        pullToRefreshAdapter.loadMoreEnd(mLoadMoreEndGone);
                    } else {
                        getOrderList(PAGE_NUMBER);
                    }
                }

            }
        }, delayMillis);
    }

    //创建试图的帮助类，分别定义显示正常试图，空试图，错误，点击重试
    private VaryViewHelperController helperController;
    /**
     * A retry click on the empty or error views runs a full refresh from page 0.
     */
    private final View.OnClickListener refreshListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onRefresh();
        }
    };

    /**
     * The error, network-error and poor-network slots each get a separately inflated load_error
     * layout, so all three failures look the same and share refreshListener for retry.
     */
    private VaryViewHelperController createCaseViewHelperController() {
        VaryViewHelperController controller = new VaryViewHelperController.Builder()
                .setContentView(mRecyclerView)      //视图控件Layout
                .setEmptyView(getView(VIEW_EMPTY))      //空数据视图
                .setLoadingView(getView(VIEW_LOADING))  //内容等待加载视图
                .setErrorView(getView(VIEW_ERROR))      //加载功能或逻辑异常视图
                .setNetworkErrorView(getView(VIEW_ERROR))   //网络错误
                .setNetworkPoorView(getView(VIEW_ERROR))    //网络错误（链接超时）
                .setRefreshListener(refreshListener)
                .build();
        return controller;
    }

    /**
     * Inflates a fresh, unparented layout for the given view code; each call returns a new View,
     * so no two slots share one instance.
     */
    private View getView(int status) {
        View v = null;
        switch (status) {
            case VIEW_NORMAL:
                v = LayoutInflater.from(getMContext()).inflate(R.layout.load_error, null);
                break;
            case VIEW_EMPTY:
                v = LayoutInflater.from(getMContext()).inflate(R.layout.load_empty, null);
                break;
            case VIEW_LOADING:
                v = LayoutInflater.from(getMContext()).inflate(R.layout.load_ing, null);
                break;
            case VIEW_ERROR:
                v = LayoutInflater.from(getMContext()).inflate(R.layout.load_error, null);
                break;
            default:
                v = LayoutInflater.from(getMContext()).inflate(R.layout.load_error, null);
                break;
        }
        return v;
    }

    /**
     * 按钮事件回调
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
    }

    /**
     * 处理视图切换和数据加载的消息
     */
    private final Handler mHandler = new Handler() {
        // Created with the no-argument constructor, so messages run on the looper of the thread
        // that builds the fragment; each what code maps to one view switch or to a fetch, and
        // unknown codes fall back to the empty view.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOAD_DATA:
                    // Fetches whatever page PAGE_NUMBER holds, which is 0 for the initial delayed
                    // load.
                    getOrderList(PAGE_NUMBER);
                    break;
                case VIEW_LOADING:
                    helperController.showLoadingView();
                    break;
                case VIEW_ERROR:
                    helperController.showErrorView();
                    break;
                case VIEW_EMPTY:
                    helperController.showEmptyView();
                    break;
                case VIEW_NORMAL:
                    // Brings back the list content view once a first page with rows arrives.
                    helperController.restore();
                    break;
                default:
                    helperController.showEmptyView();
                    break;
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops queued messages, including a pending LOAD_DATA, so no fetch or view switch runs
        // after the view is gone.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 判断是否显示空载页面（只显示页头和页尾）
     */
    private boolean mLoadMoreEndGone = false;

    @Override
    protected int setLayoutResourceID() {
        // Layout for this fragment; it must contain rv_list and swipeLayout, which setUpView looks
        // up.
        return R.layout.fragment_wodedingdan;
    }
}
