/*
 * Shows the MONEY bills from "/api/customer/bills/MONEY/" as a paged list with pull-to-refresh and
 * load-more. onLazyInitView builds the adapter and the state-view controller, then asks for the
 * first page; getOrderStatus builds the query and getOrder sends it with Retrofit. The callbacks
 * fill the adapter and update the paging fields, and they post view-state codes to mHandler, which
 * switches helperController between the loading, empty, error and content views. PAGE_NUMBER is
 * shared by every path: at 0 results and failures drive the full-screen state views, and after
 * that they drive only the adapter's load-more footer.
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

/**
 * description:货币账单
 **/
public class MoneyBillFragment extends BaseMainFragment implements
        BaseQuickAdapter.RequestLoadMoreListener,
        SwipeRefreshLayout.OnRefreshListener{

    public static MoneyBillFragment newInstance () {
        return new MoneyBillFragment();
    }

    private RecyclerView mRecyclerView;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    private PullToRefreshAdapter pullToRefreshAdapter;
    private VaryViewHelperController helperController;

    //是否报错
    private boolean isErr;

    //普通布局
    private final int VIEW_NORMAL = 0x00;

    //空布局
    private final int VIEW_EMPTY = -0x01;
    //加载中布局
    private final int VIEW_LOADING = -0x02;
    //错误布局
    private final int VIEW_ERROR = -0x03;

    /**
     * Rows asked for per request, sent as the size query value.
     */
    private static final int PAGE_SIZE = 6;

    /**
     * Only the starting value; each non-empty response replaces it with the server's
     * totalElements.
     */
    private int TOTAL_COUNTER = 18;

    /**
     * Zero-based index of the next page to request. Refresh sets it back to 0, and success sets it
     * to the returned page number plus one unless that page is the last.
     */
    private int PAGE_NUMBER = 0;

    /**
     * Wait in milliseconds before onLoadMoreRequested decides whether to fetch.
     */
    private int delayMillis = 100;

    /**
     * Rows believed loaded, set to PAGE_NUMBER * PAGE_SIZE and compared with TOTAL_COUNTER before
     * each load-more.
     */
    private int mCurrentCounter = 0;

    //是否没有更多数据自动隐藏
    private boolean mLoadMoreEndGone = false;


    @Override
    protected void setUpView () {
        mRecyclerView = $(R.id.rv_list);
        mSwipeRefreshLayout = $(R.id.swipeLayout);

        mSwipeRefreshLayout.setOnRefreshListener(this);

        mSwipeRefreshLayout.setEnabled(true);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getMContext()));

    }

    @Override
    public void onLazyInitView (@Nullable Bundle savedInstanceState) {
        initAdapter();
        // The controller must exist before the first request, since getOrder posts VIEW_LOADING at
        // once and the Handler calls helperController.
        helperController = createCaseViewHelperController();
        getOrderStatus("");

    }


    private  void initAdapter(){
        pullToRefreshAdapter = new PullToRefreshAdapter();
        pullToRefreshAdapter.setOnLoadMoreListener(this);
        //动画加载
        pullToRefreshAdapter.openLoadAnimation(BaseQuickAdapter.SLIDEIN_RIGHT);
        // Later passed to loadMoreEnd, so the footer is hidden once every row is loaded.
        mLoadMoreEndGone = true;
        pullToRefreshAdapter.setLoadMoreView(new CustomLoadMoreView());
        mRecyclerView.setAdapter(pullToRefreshAdapter);
        // The adapter was just built with null data, so this begins at its empty list's size.
        mCurrentCounter = pullToRefreshAdapter.getData().size();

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


    private void getOrderStatus (String status) {
        // An empty status yields "/", so the request path ends in "/MONEY/". The page to fetch
        // and its size go in the query, as in HMCoinBillFragment.
        String url = "/" + status + "?page=" + PAGE_NUMBER + "&size=" + PAGE_SIZE + "&sort=orderNumber,desc";
        getOrder(url);
    }


    private void getOrder(String status) {
        // Only the first page takes over the screen with the loading view; later pages use the
        // adapter's footer.
        if(PAGE_NUMBER == 0){
            mHandler.sendEmptyMessage( VIEW_LOADING);
        }

        // The call is enqueued, so both callbacks run later on Android's main thread and may touch
        // the views.
        RetrofitUtils.createRegisterServiceReturnGson().customerBill("/api/customer/bills"+"/MONEY"+status).enqueue(
                new Callback<HMBillResponse>() {
                    @Override
                    public void onResponse(Call<HMBillResponse> call, Response<HMBillResponse> response) {
                        LLog.__func__();
                        // The pull-to-refresh spinner stops whatever the outcome.
                        mSwipeRefreshLayout.setRefreshing(false);
                        if(response.code() == 200){
                            if(response.body() != null){
                                // On the first page a null body, a non-200 code, and null or
                                // empty content end in the empty view. On a later page the rows
                                // stay and the load-more footer is ended or marked failed.
                                if (response.body().getContent() == null) {
                                    // 显示空布局
                                    onEmptyResponse(false);
                                }else{
                                    if (response.body().getContent().size() == 0) {
                                        // 空布局
                                        onEmptyResponse(false);
                                    } else {
                                        // The first page replaces all rows, so a refresh drops the
                                        // old list, and it also brings back the content view.
                                        if (PAGE_NUMBER == 0) {
                                            mHandler.sendEmptyMessage(VIEW_NORMAL);
                                            pullToRefreshAdapter.setNewData(response.body().getContent());
                                        } else {
                                            pullToRefreshAdapter.addData(response.body().getContent());
                                        }
                                        isErr = false;
                                        // Paging follows the server's page number, not the local
                                        // counter.
                                        PAGE_NUMBER = response.body().getNumber();
                                        TOTAL_COUNTER = response.body().getTotalElements();
                                        // On the last page PAGE_NUMBER is not raised, so a later
                                        // load-more finds mCurrentCounter unchanged.
                                        if (response.body().isLast()) {
                                            pullToRefreshAdapter.loadMoreEnd();
                                        } else {
                                            PAGE_NUMBER++;
                                            pullToRefreshAdapter.loadMoreComplete();
                                        }
                                        // Example with totalElements 18: page 0 sets PAGE_NUMBER
                                        // to 1 and the counter to 6, page 1 sets them to 2 and 12,
                                        // and page 2, the last, ends the footer with the counter
                                        // still 12.
                                        mCurrentCounter = PAGE_NUMBER * PAGE_SIZE;
                                    }

                                }
                            }else{
                                onEmptyResponse(true);
                            }
                        }else{
                            onEmptyResponse(true);
                        }

                    }

                    @Override
                    public void onFailure(Call<HMBillResponse> call, Throwable t) {
                        LLog.__func__();
                        // isErr is only set here.
                        isErr = true;
                        mSwipeRefreshLayout.setRefreshing(false);
                        // A failed first page shows the full error view, whose click re-runs
                        // onRefresh; a later page only marks the footer as failed, keeping the
                        // rows already shown.
                        if(PAGE_NUMBER == 0){
                            mHandler.sendEmptyMessage(VIEW_ERROR);
                        }else{
                            pullToRefreshAdapter.loadMoreFail();
                        }
                        // A short notice is shown on every failure, on any page.
                        SnackBarUtil.showMessageShort(mSwipeRefreshLayout, getCanNotConnectServerStr());
                    }
                }
        );
    }

    /**
     * failed is true for a non-200 code or a null body, and false for null or empty content. Off
     * the first page, a failure lets the footer be retried, while empty content ends the list.
     */
    private void onEmptyResponse(boolean failed) {
        if (PAGE_NUMBER == 0) {
            mHandler.sendEmptyMessage(VIEW_EMPTY);
        } else if (failed) {
            pullToRefreshAdapter.loadMoreFail();
        } else {
            pullToRefreshAdapter.loadMoreEnd();
        }
    }

    @Override
    public void onRefresh() {
        pullToRefreshAdapter.setEnableLoadMore(false);//这里的作用是防止下拉刷新的时候还可以上拉加载
        // A zero page makes the reply take the first-page path, so the rows are replaced rather
        // than appended.
        PAGE_NUMBER = 0;
        getOrderStatus("");
    }

    @Override
    public void onLoadMoreRequested() {
        mRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Fewer rows than one page, for example 4 of 6, means no more pages, so loading
                // ends with the footer hidden.
                if (pullToRefreshAdapter.getData().size() < PAGE_SIZE) {
                    pullToRefreshAdapter.loadMoreEnd(true);
                } else {
                    // Example: with 12 counted of 18 the next page is requested; at 18 of 18
                    // loading ends.
                    if (mCurrentCounter >= TOTAL_COUNTER) {
                        //数据全部加载完毕
                        pullToRefreshAdapter.loadMoreEnd(mLoadMoreEndGone);
                    } else {
                        //获取更多数据
                        getOrderStatus("");
                    }
                }

            }
        }, delayMillis);
    }

    /**
     * The network-error and poor-network views use the error layout too, and refreshListener is
     * attached so these state views can start a refresh.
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
     * Assigned during construction, so it is set before onLazyInitView builds the controller.
     */
    private View.OnClickListener refreshListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onRefresh();
        }
    };

    /**
     * Each call inflates a new view with no parent, so every state in the controller gets its own
     * instance.
     */
    private View getView(int state) {
        View view;
        switch (state) {
            case VIEW_ERROR:
                view = LayoutInflater.from(getMContext()).inflate(R.layout.load_error, null);
                break;
            case VIEW_LOADING:
                view = LayoutInflater.from(getMContext()).inflate(R.layout.load_ing, null);
                break;
            case VIEW_EMPTY:
                view = LayoutInflater.from(getMContext()).inflate(R.layout.load_empty, null);
                break;
            case VIEW_NORMAL:
                view = LayoutInflater.from(getMContext()).inflate(R.layout.load_error, null);
                break;
            default:
                view = LayoutInflater.from(getMContext()).inflate(R.layout.load_error, null);
                break;
        }
        return view;
    }

    /**
     * The what codes are the VIEW_ constants posted by the callbacks; an unknown code shows the
     * empty view.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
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

    /**
     * Pending state messages are removed so the Handler does not drive the state views after this
     * view is destroyed.
     */
    @Override
    public void onDestroyView () {
        super.onDestroyView();
        //退出fragment时,清空handler 的消息
        mHandler.removeCallbacksAndMessages(null);
    }



    // =========================================================

    public class PullToRefreshAdapter extends BaseQuickAdapter<HMBillResponse.ContentBean, BaseViewHolder> {

        public PullToRefreshAdapter() {
            // Bills use the same row layout as the coin bill list, and the null data starts the
            // adapter empty.
            super(R.layout.item_fragment_hmcoin_bill, null);
        }

        @Override
        protected void convert(BaseViewHolder helper, HMBillResponse.ContentBean item) {
            helper.setText(R.id.order_title_tv, item.getTitle());
            helper.setText(R.id.billtype_tv, item.getBillType());
            // The amount is joined with an empty string so setText receives text.
            helper.setText(R.id.hmcoin_tv, item.getMoney()+"");
        }
    }
    @Override protected int setLayoutResourceID () {
        return R.layout.fragment_hmcoin_bill;
    }
}
