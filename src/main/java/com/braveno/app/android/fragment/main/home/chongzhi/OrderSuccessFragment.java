/*
 * Shows a paged list of the user's SUCCESS orders, fetched six at a time with Retrofit and sorted
 * by order number descending. A refresh (swipe or retry view) resets PAGE_NUMBER to 0 and requests
 * the first page; reaching the bottom requests PAGE_NUMBER after a delay unless the counters show
 * that everything is loaded. Response callbacks update the adapter, the paging counters and the
 * full-screen state, which goes through mHandler to helperController. A refreshGeneration check
 * makes callbacks from requests sent before the latest refresh do nothing. Row taps open the order
 * detail; child taps build a purchase item and start the payment activity.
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
 * 描述：成功交易
 *
 */
public class OrderSuccessFragment extends BaseMainFragment implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Page size for the query, the unit for converting PAGE_NUMBER to mCurrentCounter, and the row
     * count below which onLoadMoreRequested ends paging immediately.
     */
    private static final int PAGE_SIZE = 6;
    /**
     * Message codes for mHandler, which getView also uses to choose a layout; 0 means restore the
     * content.
     */
    private final int VIEW_NORMAL = 0;                    //正常
    private final int VIEW_EMPTY = -1;                  //空布局
    private final int VIEW_LOADING = -2;                    //加载中布局
    private final int VIEW_ERROR = -3;                  //错误布局
    /**
     * Built in onLazyInitView ahead of the first request; every mHandler message uses it.
     */
    private VaryViewHelperController helperController;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private PullToRefreshAdapter pullToRefreshAdapter;
    /**
     * Replaced by the server's totalElements after each non-empty page; 18 applies only before
     * that.
     */
    private   int TOTAL_COUNTER = 18;
    /**
     * Next page index. When it is 0, results replace the list and outcomes use full-screen views;
     * when it is greater, results are appended and outcomes use the footer.
     */
    private   int PAGE_NUMBER = 0;
    /**
     * Each refresh increments this. A request remembers the value when it was sent and ignores its
     * response if the value differs, so a slow load-more that finishes after a refresh is
     * discarded.
     */
    private int refreshGeneration = 0;
    /**
     * Delay in milliseconds before a load-more request is evaluated.
     */
    private int delayMillis = 100;   //延迟显示效果
    /**
     * Estimated loaded rows, PAGE_NUMBER * PAGE_SIZE, checked against TOTAL_COUNTER.
     */
    private int mCurrentCounter = 0;
    private boolean isErr;

    /**
     * 显示正在加载的页面的 点击重试
     */
    private final View.OnClickListener refreshListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Retry from the error or empty view restarts at page 0.
            OrderSuccessFragment.this.onRefresh();
        }
    };


    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_wodedingdan;
    }


    public static OrderSuccessFragment newInstance() {
        return new OrderSuccessFragment();
    }


    @Override
    protected void setUpView() {
        // The views found here are needed by initAdapter and createCaseViewHelperController, so
        // this must run first.
        mRecyclerView = $(R.id.rv_list);
        mSwipeRefreshLayout = $(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setEnabled(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getMContext()));
    }


    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        // Order matters: the adapter exists and helperController is built before the first request
        // posts its loading message.
        initAdapter();

        helperController = createCaseViewHelperController();

        getOrderList(PAGE_NUMBER);
    }

    private void initAdapter() {
        pullToRefreshAdapter = new PullToRefreshAdapter();
        pullToRefreshAdapter.setOnLoadMoreListener(this);
        pullToRefreshAdapter.openLoadAnimation(5);
        // Makes the all-loaded footer hidden instead of shown.
        mLoadMoreEndGone = true;
        pullToRefreshAdapter.setLoadMoreView(new CustomLoadMoreView());
        mRecyclerView.setAdapter(pullToRefreshAdapter);
        // Starts at 0, because the new adapter has no rows.
        mCurrentCounter = pullToRefreshAdapter.getData().size();

        //点击条目 进入订单详情
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The order travels to the detail fragment through the application singleton, so
                // it is set before the navigation event is posted.
                SampleApplicationLike.getInstances().setCurrentContentBean(((PullToRefreshAdapter) adapter).getData().get(position));
                EventBus.getDefault().post(new StartBrotherEvent(DingDanXiangQingFragment.newInstance()));
            }
        });

        //点击子控件 进入支付页面
        mRecyclerView.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Purchase item from the tapped order: its id as the product id, the first order
                // item's name with a fixed suffix and its price (at least one item is required),
                // quantity 1, return coin as a string.
                HMCoinBuyBody.OrderItemsBean bean = new HMCoinBuyBody.OrderItemsBean();
                bean.setProductId(((PullToRefreshAdapter) adapter).getData().get(position).getId());
                bean.setName(((PullToRefreshAdapter) adapter).getData().get(position).getOrderItems().get(0).getName() + "元慧盟币");
                bean.setPrice(((PullToRefreshAdapter) adapter).getData().get(position).getOrderItems().get(0).getPrice());
                bean.setQuantity(1);
                bean.setHasPayed(true);
                bean.setReturnCoin(((PullToRefreshAdapter) adapter).getData().get(position).getReturnCoin() + "");
                bean.setOrderType(Enums.ORDER_TYPE.DISCOUNT_COIN);
                // The item must be in the holder before WXPayEntryActivity starts.
                SampleApplicationLike.getInstances().setCurrentOrderItemsBeanList(bean);
                startActivity(new Intent(getActivity(), WXPayEntryActivity.class));
            }
        });
    }


    private void getOrderList(int index) {
        // Index 0 yields "SUCCESS?page=0&size=6&sort=orderNumber,desc", which is appended to
        // "/api/order/list/".
        String status = "SUCCESS?page=" + index + "&size=" + PAGE_SIZE + "&sort=orderNumber,desc";

        startMyOrderService(status);
    }

    private void getOrderStatus(String status) {
        startMyOrderService("/" + status);
    }


    /**
     * 我的订单
     *
     * @param status 请求的参数
     */

    private void startMyOrderService(String status) {
        // Remembers the generation so that replies to requests sent before a later refresh are
        // dropped.
        final int generation = refreshGeneration;

        // The full-screen loading view appears only for page 0.
        if (PAGE_NUMBER == 0) {
            mHandler.sendEmptyMessage(VIEW_LOADING);
        }

        // The call is enqueued; its outcome arrives in onResponse or onFailure.
        RetrofitUtils.createRegisterServiceReturnGson().orderList("/api/order/list/" + status)
                .enqueue(new Callback<MyOrderListResponse>() {
                    @Override
                    public void onResponse(Call<MyOrderListResponse> call, Response<MyOrderListResponse> response) {
                        LLog.__func__();
                        if (generation != refreshGeneration) {
                            return;
                        }

                        //停止刷新 不显示 刷新的小圆圈
                        mSwipeRefreshLayout.setRefreshing(false);

                        // Only code 200 with a non-empty content list shows data; a null body or
                        // null content shows the empty view on any page, another code or empty
                        // content only on the first page.
                        if (response.code() == 200) { //请求成功

                            if (response.body() != null) {
                                if (response.body().getContent() == null) { //没数据
                                    mHandler.sendEmptyMessage(VIEW_EMPTY);
                                } else {
                                    if (response.body().getContent().size() == 0) { //没数据
                                        // No rows on page 0 means nothing to show; no rows on a
                                        // later page means the end of the list.
                                        if (PAGE_NUMBER == 0) {
                                            mHandler.sendEmptyMessage(VIEW_EMPTY);
                                        } else {
                                            pullToRefreshAdapter.loadMoreEnd();
                                        }
                                    } else {
                                        //进行首次数据加载  首次加载的时候需要隐藏掉 加载View
                                        if (PAGE_NUMBER == 0) {
                                            // Page 0 restores the content view and replaces the
                                            // old rows.
                                            mHandler.sendEmptyMessage(VIEW_NORMAL);
                                            pullToRefreshAdapter.setNewData(response.body().getContent());
                                        } else {
                                            //进行加载更多数据的操作
                                            pullToRefreshAdapter.addData(response.body().getContent());
                                        }

                                        isErr = false;
                                        // Uses the page number the server echoes back. For
                                        // example, the server returns number 0 and the page is not
                                        // last: PAGE_NUMBER becomes 1 and mCurrentCounter 6. On
                                        // the last page the footer ends and PAGE_NUMBER keeps the
                                        // server's value.
                                        PAGE_NUMBER = response.body().getNumber();

                                        TOTAL_COUNTER = response.body().getTotalElements();
                                        if (response.body().isLast()) {
                                            pullToRefreshAdapter.loadMoreEnd();
                                        } else {
                                            PAGE_NUMBER++;
                                            // The footer is reset only when more pages remain; on
                                            // the last page it is set to its end state instead.
                                            pullToRefreshAdapter.loadMoreComplete();
                                        }
                                        mCurrentCounter = PAGE_NUMBER * PAGE_SIZE;

                                    }
                                }
                            } else {
                                //数据加载失败 显示为 空页面
                                mHandler.sendEmptyMessage(VIEW_EMPTY);
                            }

                        } else if (PAGE_NUMBER == 0) { //请求不成功状态码不是200

                            // Any code other than 200 shows the empty view on page 0 and a
                            // tappable footer failure on later pages.
                            mHandler.sendEmptyMessage(VIEW_EMPTY);

                        } else {
                            pullToRefreshAdapter.loadMoreFail();
                        }

                    }


                    @Override
                    public void onFailure(Call<MyOrderListResponse> call, Throwable t) {
                        LLog.__func__();
                        if (generation != refreshGeneration) {
                            return;
                        }

                        isErr = true;

                        //停止刷新 不显示 刷新的小圆圈
                        mSwipeRefreshLayout.setRefreshing(false);

                        // A network or parsing failure shows the error view on page 0 and the
                        // footer failure later; a snackbar is shown either way.
                        if (PAGE_NUMBER == 0) {
                            //显示网络不给力的状态 这里显示的我给的所有错误
                            mHandler.sendEmptyMessage(VIEW_ERROR);
                        } else {

                            //显示加载更多失败
                            pullToRefreshAdapter.loadMoreFail();
                        }
                        SnackBarUtil.showMessageShort(mSwipeRefreshLayout, getCanNotConnectServerStr());
                    }
                });
    }


    @Override
    public void onRefresh() {

        // Turns off footer loading so it doesn't start another page request while the refresh
        // runs.
        pullToRefreshAdapter.setEnableLoadMore(false);

        // Resetting the page and incrementing the generation before getOrderList means the new
        // request carries the new generation.
        PAGE_NUMBER = 0;
        refreshGeneration++;

        getOrderList(PAGE_NUMBER);

    }


    /**
     * Passed to loadMoreEnd when every row is loaded; initAdapter sets it to true.
     */
    private boolean mLoadMoreEndGone = false; //是否隐藏END

    //当我们上拉加载时回调这个方法
    @Override
    public void onLoadMoreRequested() {

        // The decision runs delayMillis later, posted through the RecyclerView.
        mRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                //如果拿到全数据的时候 获取的数据比设置的小就代表这是最后一页了
                if (pullToRefreshAdapter.getData().size() < PAGE_SIZE) {
                    pullToRefreshAdapter.loadMoreEnd(true);
                } else {
                    // For example, with TOTAL_COUNTER 20 and mCurrentCounter 18, the next page is
                    // fetched; at 24 paging stops.
                    if (mCurrentCounter >= TOTAL_COUNTER) {
                        //数据全部加载完毕
                        pullToRefreshAdapter.loadMoreEnd(mLoadMoreEndGone);
                    } else {
                        //获取更多数据
                        getOrderList(PAGE_NUMBER);
                    }
                }

            }

        }, delayMillis);

    }

    private VaryViewHelperController createCaseViewHelperController() {
        // Each state gets a freshly inflated view; the three error kinds each get their own
        // instance of load_error. Retry maps to onRefresh.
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
     * Bound to the looper of the thread that creates the fragment; it applies state messages one
     * after another.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case VIEW_ERROR:
                    helperController.showErrorView();
                    break;
                case VIEW_LOADING:
                    helperController.showLoadingView();
                    break;
                case VIEW_NORMAL:
                    helperController.restore();
                    break;
                case VIEW_EMPTY:
                    helperController.showEmptyView();
                    break;
                default:
                    // An unrecognised code shows the empty view.
                    helperController.showEmptyView();
                    break;
            }
        }
    };


    private View getView(int what) {

        // load_empty is used for the empty code and load_ing for loading; every other code,
        // VIEW_NORMAL included, inflates load_error, with no parent.
        switch (what) {
            case VIEW_NORMAL:
                return LayoutInflater.from(getMContext()).inflate(R.layout.load_error, null);

            case VIEW_EMPTY:
                return LayoutInflater.from(getMContext()).inflate(R.layout.load_empty, null);

            case VIEW_ERROR:
                return LayoutInflater.from(getMContext()).inflate(R.layout.load_error, null);
            case VIEW_LOADING:
                return LayoutInflater.from(getMContext()).inflate(R.layout.load_ing, null);

            default:
                return LayoutInflater.from(getMContext()).inflate(R.layout.load_error, null);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears queued state messages so that helperController is not touched after the view has
        // been destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }

}
