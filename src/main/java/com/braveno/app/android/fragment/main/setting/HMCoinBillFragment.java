/*
 * Shows a paged list of HMCOIN bill entries fetched from the customer bills endpoint, with
 * pull-to-refresh and loading more when scrolled to the bottom. onLazyInitView builds the adapter
 * and the state-view controller, then requests page 0. onRefresh and onLoadMoreRequested both go
 * through getOrderList, which builds the query string for getOrder. The Retrofit callbacks share
 * PAGE_NUMBER, TOTAL_COUNTER and mCurrentCounter. On the first page they switch whole-screen
 * states through mHandler; on later pages they append rows or end or fail the adapter's load-more.
 * setUpView must have run before onLazyInitView, because the adapter and controller use
 * mRecyclerView.
 */
package com.braveno.app.android.fragment.main.setting;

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
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.braveno.app.android.R;
import com.braveno.app.android.common.retrofit2.RetrofitUtils;
import com.braveno.app.android.common.util.LLog;
import com.braveno.app.android.common.util.SnackBarUtil;
import com.braveno.app.android.entity.HMBillResponse;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.view.CustomLoadMoreView;
import com.braveno.app.android.view.varyview.VaryViewHelperController;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HMCoinBillFragment extends BaseMainFragment implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Rows requested per page, and also the row count below which onLoadMoreRequested treats the
     * list as complete.
     */
    private static final int PAGE_SIZE = 6;

    /**
     * These codes are sent as Message.what to mHandler and passed to getView, and each one selects
     * one display state.
     */
    private final int VIEW_NORMAL = 0;
    private final int VIEW_EMPTY = -1;
    private final int VIEW_LOADING = -2;
    private final int VIEW_ERROR = -3;
    /**
     * Total bill count reported by the server; the initial 18 only lasts until the first non-empty
     * response replaces it.
     */
    private int TOTAL_COUNTER = 18;

    /**
     * Zero-based page for the next request. It stays 0 until a non-empty page arrives, so 0 also
     * marks a first-page load, which uses the whole-screen state views instead of the adapter
     * footer.
     */
    private int PAGE_NUMBER = 0;

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private int delayMillis = 100;
    /**
     * Rows assumed loaded, derived as PAGE_NUMBER * PAGE_SIZE after each non-empty page and
     * compared with TOTAL_COUNTER before fetching more.
     */
    private int mCurrentCounter = 0;
    private PullToRefreshAdapter pullToRefreshAdapter;

    private VaryViewHelperController helperController;
    private boolean isErr;// 网络不可用


    /**
     * Handed to the helper controller as its refresh listener, so its state views can restart
     * loading from page 0.
     */
    private final View.OnClickListener refreshListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onRefresh();
        }
    };

    public static HMCoinBillFragment newInstance() {
        return new HMCoinBillFragment();
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_hmcoin_bill;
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
        initAdapter();
        helperController = createCaseViewHelperController();
        // PAGE_NUMBER is still 0 here, so this first request shows the loading view.
        getOrderList(PAGE_NUMBER);
    }

    private void initAdapter() {
        pullToRefreshAdapter = new PullToRefreshAdapter();
        pullToRefreshAdapter.setOnLoadMoreListener(this);
        pullToRefreshAdapter.openLoadAnimation(5);
        // onLoadMoreRequested passes this flag to loadMoreEnd once the server total is reached.
        mLoadMoreEndGone = true;
        // 自定义加载项
        pullToRefreshAdapter.setLoadMoreView(new CustomLoadMoreView());
        mRecyclerView.setAdapter(pullToRefreshAdapter);
        mCurrentCounter = pullToRefreshAdapter.getData().size();

        // The row and child click listeners have empty bodies, so taps have no effect.
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
        mRecyclerView.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
    }

    private void getOrderList(int page) {
        // For example, page 2 gives ?page=2&size=6&sort=orderNumber,desc, so the highest order
        // numbers come first.
        String orderUrl = "?page=" + page + "&size=" + PAGE_SIZE + "&sort=orderNumber,desc";
        getOrder(orderUrl);
    }

    private void getOrder(String orderUrl) {
        // Only a first-page load swaps the list for the loading view; later pages rely on the
        // adapter's load-more footer.
        if (PAGE_NUMBER == 0) {
            mHandler.sendEmptyMessage(VIEW_LOADING);
        }
        RetrofitUtils.createRegisterServiceReturnGson().customerBill("/api/customer/bills/HMCOIN" + orderUrl).enqueue(new Callback<HMBillResponse>() {


            @Override
            public void onResponse(Call<HMBillResponse> call, Response<HMBillResponse> response) {
                LLog.__func__();
                // The refresh spinner is stopped for every response, whatever its status.
                mSwipeRefreshLayout.setRefreshing(false);
                // 200 is ok
                if (response.code() == 200) {
                    if (response.body() != null) {
                        // A null or empty content list means no rows: the first page shows the
                        // empty view and later pages end loading more.
                        if (response.body().getContent() == null) {
                            if (PAGE_NUMBER == 0) {
                                mHandler.sendEmptyMessage(VIEW_EMPTY);
                            } else {
                                pullToRefreshAdapter.loadMoreEnd();
                            }
                        } else {
                            if (response.body().getContent().size() == 0) {
                                if (PAGE_NUMBER == 0) {
                                    mHandler.sendEmptyMessage(VIEW_EMPTY);
                                } else {
                                    pullToRefreshAdapter.loadMoreEnd();
                                }
                            } else {
                                // The first page replaces any existing rows, which is how a
                                // refresh clears the old list; later pages append.
                                if (PAGE_NUMBER == 0) {
                                    mHandler.sendEmptyMessage(VIEW_NORMAL);
                                    pullToRefreshAdapter.setNewData(response.body().getContent());
                                } else {
                                    pullToRefreshAdapter.addData(response.body().getContent());
                                }
                                isErr = false;
                                // The server's page number overrides the local one before it is
                                // advanced.
                                PAGE_NUMBER = response.body().getNumber();
                                TOTAL_COUNTER = response.body().getTotalElements();
                                // 页码从0开始，未到最后一页时指向下一页
                                if (response.body().isLast()) {
                                    pullToRefreshAdapter.loadMoreEnd();
                                } else {
                                    PAGE_NUMBER++;
                                    pullToRefreshAdapter.loadMoreComplete();
                                }
                                // With 18 bills, page 0 comes back not last, so PAGE_NUMBER
                                // becomes 1 and this is 6. Page 2 comes back last, so PAGE_NUMBER
                                // stays 2 and this is 12.
                                mCurrentCounter = PAGE_NUMBER * PAGE_SIZE;
                            }
                        }
                    } else if (PAGE_NUMBER == 0) {
                        mHandler.sendEmptyMessage(VIEW_EMPTY);
                    } else {
                        pullToRefreshAdapter.loadMoreFail();
                    }
                } else {
                    if (PAGE_NUMBER == 0) {
                        mHandler.sendEmptyMessage(VIEW_EMPTY);
                    } else {
                        pullToRefreshAdapter.loadMoreFail();
                    }
                }
            }

            @Override
            public void onFailure(Call<HMBillResponse> call, Throwable t) {
                LLog.__func__();
                // A transport failure shows the error view on the first page, or marks loading
                // more as failed on later pages; the snackbar appears in both cases.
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

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // Load-more is switched off while page 0 reloads, so a bottom scroll does not request a
        // later page while the list is being reset.
        pullToRefreshAdapter.setEnableLoadMore(false);
        PAGE_NUMBER = 0;
        getOrderList(PAGE_NUMBER);
    }

    /**
     * Starts false here but is set to true in initAdapter, which runs after field initialization.
     */
    private boolean mLoadMoreEndGone = false;

    /**
     * This method will get invoked when scroll to bottom
     */
    @Override
    public void onLoadMoreRequested() {
        // The checks run on the main thread after delayMillis, 100 ms.
        mRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Fewer rows than one page means the first page already held everything, so
                // loading ends with true passed as the flag.
                if (pullToRefreshAdapter.getData().size() < PAGE_SIZE) {
                    pullToRefreshAdapter.loadMoreEnd(true);
                } else {
                    // With a total of 18, a counter of 12 is still below it, so page 2 is fetched.
                    if (mCurrentCounter >= TOTAL_COUNTER) {
                        pullToRefreshAdapter.loadMoreEnd(mLoadMoreEndGone);
                    } else {
                        getOrderList(PAGE_NUMBER);
                    }
                }
            }
        }, delayMillis);
    }


    /**
     * Applies the display states posted by getOrder on the thread that created the fragment;
     * unknown codes fall back to the empty view.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case VIEW_ERROR:
                    helperController.showErrorView();
                    break;
                case VIEW_NORMAL:
                    helperController.restore();
                    break;
                case VIEW_EMPTY:
                    helperController.showEmptyView();
                    break;
                case VIEW_LOADING:
                    helperController.showLoadingView();
                    break;
                default:
                    helperController.showEmptyView();
                    break;
            }
        }
    };

    /**
     * 在该类中控制swipeRefreshLayout,
     * 将swipe的控制代码和加载不同状态view的代码分开
     */
    private VaryViewHelperController createCaseViewHelperController() {
        // Each state gets its own freshly inflated view, and the error, network error and poor
        // network states each get a separate copy of the error layout.
        VaryViewHelperController controller = new VaryViewHelperController.Builder()
                .setContentView(mRecyclerView)//要切换的视图
                .setEmptyView(getView(VIEW_EMPTY))
                .setLoadingView(getView(VIEW_LOADING))
                .setErrorView(getView(VIEW_ERROR))
                .setNetworkErrorView(getView(VIEW_ERROR))
                .setNetworkPoorView(getView(VIEW_ERROR))
                .setRefreshListener(refreshListener)
                .build();
        return controller;
    }

    private View getView(int status) {
        View view;
        switch (status) {
            case VIEW_ERROR:
                // Inflating with a null root means no parent layout parameters are applied.
                view = LayoutInflater.from(getMContext()).inflate(R.layout.load_error, null);//错误
                break;
            case VIEW_LOADING:
                view = LayoutInflater.from(getMContext()).inflate(R.layout.load_ing, null);//加载中
                break;
            case VIEW_EMPTY:
                view = LayoutInflater.from(getMContext()).inflate(R.layout.load_empty, null);//空
                break;
            // Any other code also gets the error layout.
            default:
                view = LayoutInflater.from(getMContext()).inflate(R.layout.load_error, null);
                break;
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops pending state messages so that none reach the controller after the fragment's view
        // is gone.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Starts with null data; getOrder fills it through setNewData for the first page and addData
     * for later pages.
     */
    public class PullToRefreshAdapter extends BaseQuickAdapter<HMBillResponse.ContentBean, BaseViewHolder> {
        public PullToRefreshAdapter() {
            super(R.layout.item_fragment_hmcoin_bill, null);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, HMBillResponse.ContentBean item) {
            // Each row shows the bill's title, bill type and hmcoin value as text.
            baseViewHolder.setText(R.id.order_title_tv, item.getTitle());
            baseViewHolder.setText(R.id.billtype_tv, item.getBillType());
            baseViewHolder.setText(R.id.hmcoin_tv, item.getHmcoin());
        }
    }
}
