/*
 * Shows a paged, pull-to-refresh list of the user's orders fetched from the order list endpoint,
 * and lets the user open an order's detail or start paying for it. Lazy init builds the adapter
 * and a helper that swaps between content, empty, loading and error views, then posts a delayed
 * message that loads the first page. Network results are routed through a Handler whose message
 * codes drive that helper. PAGE_NUMBER is the shared state: zero marks a first or refreshed load,
 * which uses the full-screen states and replaces the rows, while a nonzero value marks load-more,
 * which appends rows or ends or fails the adapter's footer.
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

public class OrderWithAllStatusFragment extends BaseMainFragment implements
        BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Message codes for mHandler; the three negative view codes also serve as layout keys for
     * getView, while LOAD_DATA is only a message.
     */
    private final int VIEW_NORMAL = 0, VIEW_EMPTY = -1, VIEW_LOADING = -2, VIEW_ERROR = -3,
			LOAD_DATA = -4;
	private SwipeRefreshLayout mSwipeRefreshLayout;
    private PullToRefreshAdapter pullToRefreshAdapter;
    /**
     * Sent as the size parameter and also used in onLoadMoreRequested, where fewer loaded rows
     * than this means no further page can exist.
     */
    private static final int PAGE_SIZE = 6;
    private RecyclerView mRecyclerView;
	private boolean isErr;
	private VaryViewHelperController helperController;
    /**
     * TOTAL_COUNTER is overwritten with the server's total element count after each non-empty
     * response; PAGE_NUMBER is the next page to request.
     */
    private int TOTAL_COUNTER = 18, PAGE_NUMBER = 0, delayMillis = 100;
	/**
	 * Estimate of rows loaded, set to PAGE_NUMBER * PAGE_SIZE after each non-empty response and
	 * compared with TOTAL_COUNTER before requesting more.
	 */
	private int mCurrentCounter = 0;
			
   
    public static OrderWithAllStatusFragment newInstance() {
        return new OrderWithAllStatusFragment();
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
    	// The adapter needs mRecyclerView from setUpView, and the helper wraps that RecyclerView
    	// as its content view, so this order matters.
    	initAdapter();
    	helperController = createCaseViewHelperController();
    	// After 500 ms the handler calls getOrderList(PAGE_NUMBER), which is still 0 here, so the
    	// first load uses the full-screen loading state.
    	mHandler.sendEmptyMessageDelayed(LOAD_DATA, 500);
    }
    
    
    /**
     * Built with the no-argument Handler constructor, so messages run on the Looper of the thread
     * that creates the fragment; unknown codes fall back to the empty view.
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
			case LOAD_DATA:
				getOrderList(PAGE_NUMBER);
				break;
			default:
				helperController.showEmptyView();
				break;
			}
		}
	};
    
    
    

    private void initAdapter() {
        pullToRefreshAdapter = new PullToRefreshAdapter();
        pullToRefreshAdapter.setOnLoadMoreListener(this);
        pullToRefreshAdapter.openLoadAnimation(5);
        // The field initializer sets this to false, but it runs at construction, so from here on
        // load-more endings triggered by the counter check hide the footer.
        mLoadMoreEndGone = true;
        pullToRefreshAdapter.setLoadMoreView(new CustomLoadMoreView());
        mRecyclerView.setAdapter(pullToRefreshAdapter);
		mCurrentCounter = pullToRefreshAdapter.getData().size();
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view,
                                          int position) {
            	// The tapped order goes to the application object, and the detail fragment is
            	// opened through an EventBus event rather than with arguments.
            	SampleApplicationLike.getInstances().setCurrentContentBean(((PullToRefreshAdapter) adapter).getData().get(position));
                EventBus.getDefault().post(new StartBrotherEvent(DingDanXiangQingFragment.newInstance()));
            }
        });
        mRecyclerView.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view,
                                               int position) {
            	// A child tap builds a one-item payment request from the row's first order item,
            	// so each row reaching here needs at least one order item. The name gets a fixed
            	// suffix, quantity is 1, and the type is the discount-coin order. The item is
            	// stored on the application object before the payment activity starts.
            	HMCoinBuyBody.OrderItemsBean mCurrentOrderItemsBean = new HMCoinBuyBody.OrderItemsBean();
            	mCurrentOrderItemsBean.setProductId(((PullToRefreshAdapter)adapter).getData().get(position).getId());
            	mCurrentOrderItemsBean.setName(((PullToRefreshAdapter)adapter).getData().get(position).getOrderItems().get(0).getName()+"元慧盟币");
            	mCurrentOrderItemsBean.setPrice(((PullToRefreshAdapter)adapter).getData().get(position).getOrderItems().get(0).getPrice());
            	mCurrentOrderItemsBean.setQuantity(1);
            	mCurrentOrderItemsBean.setHasPayed(true);
            	// The return coin comes from the tapped row.
            	mCurrentOrderItemsBean.setReturnCoin(((PullToRefreshAdapter)adapter).getData().get(position).getReturnCoin()+"");
            	mCurrentOrderItemsBean.setOrderType(Enums.ORDER_TYPE.DISCOUNT_COIN);
            	SampleApplicationLike.getInstances().setCurrentOrderItemsBeanList(mCurrentOrderItemsBean);
                Intent intent = new Intent(getActivity(), WXPayEntryActivity.class);
        		startActivity(intent);
            }
        });
    }
    
    private void getOrderList(int page)
    {
    	// Example: page 2 gives the path "/api/order/list/?page=2&size=6&sort=orderNumber,desc".
    	String action = "?page="+page+"&size="+PAGE_SIZE+"&sort=orderNumber,desc";
    	getOrder(action);
    }
    private void getOrderStatus(String status)
    {
    	String action = "/"+status;
    	getOrder(action);
    }
    
    private void getOrder(String action)
    {
    	// Only the first page shows the full-screen loading view; later pages rely on the
    	// adapter's load-more footer.
    	if (PAGE_NUMBER == 0)
			mHandler.sendEmptyMessage(VIEW_LOADING);
    	RetrofitUtils
			.createRegisterServiceReturnGson()
			.orderList("/api/order/list/"+action)
			.enqueue(new Callback<MyOrderListResponse>() {
				@Override
				public void onResponse(Call<MyOrderListResponse> call,
						Response<MyOrderListResponse> response) {
					LLog.__func__();
					// Every response stops the pull-to-refresh spinner, whichever branch follows.
					mSwipeRefreshLayout.setRefreshing(false);
					if (response.code() == 200) {
						if (response.body() != null
								&& response.body().getContent() != null) {
							// An empty page 0 means there are no orders at all, while an empty
							// later page only ends load-more.
							if (response.body().getContent().size() == 0) {
								if (PAGE_NUMBER == 0)
									mHandler.sendEmptyMessage(VIEW_EMPTY);
								else
									pullToRefreshAdapter.loadMoreEnd();
							} else {
								if (PAGE_NUMBER == 0) {
									mHandler.sendEmptyMessage(VIEW_NORMAL);
									pullToRefreshAdapter.setNewData(response.body().getContent());
									
								} else
									pullToRefreshAdapter.addData(response.body().getContent());
								isErr = false;
								// The page number comes from the server and is advanced only when
								// the page is not the last. Example: number 0, not last, 10 total
								// gives PAGE_NUMBER 1 and mCurrentCounter 6, so the next load-more
								// asks for page 1.
								PAGE_NUMBER = response.body().getNumber();
								TOTAL_COUNTER = response.body().getTotalElements();
								if(response.body().isLast()){
									pullToRefreshAdapter.loadMoreEnd();
								}else{
									PAGE_NUMBER ++;
									pullToRefreshAdapter.loadMoreComplete();
								}
								mCurrentCounter = PAGE_NUMBER * PAGE_SIZE;
							}
						} else {
							mHandler.sendEmptyMessage(VIEW_EMPTY);
						}
					} else if (PAGE_NUMBER == 0) {
						mHandler.sendEmptyMessage(VIEW_EMPTY);
					} else {
						pullToRefreshAdapter.loadMoreFail();
					}
				}

				@Override
				public void onFailure(Call<MyOrderListResponse> call,
						Throwable t) {
					LLog.__func__();
					isErr = true;
					mSwipeRefreshLayout.setRefreshing(false);
					if (PAGE_NUMBER == 0) {
						mHandler.sendEmptyMessage(VIEW_ERROR);

					} else {
						pullToRefreshAdapter.loadMoreFail();
					}
					// The connection message is shown on every failure, whether or not the
					// full-screen error view is used.
					SnackBarUtil.showMessageShort(mSwipeRefreshLayout, getCanNotConnectServerStr());
				}
			});
    }
    
    
	@Override
	protected int setLayoutResourceID() {
		return R.layout.fragment_wodedingdan;
	}
	
    @Override
    public void onRefresh() {
    	// Load-more is disabled so the footer cannot request another page while page 0 is
    	// reloading.
    	pullToRefreshAdapter.setEnableLoadMore(false);
        PAGE_NUMBER = 0;
        getOrderList(PAGE_NUMBER);
    }

    @Override
    public void onLoadMoreRequested() {
        // After the delay: fewer rows than one page ends load-more with the footer hidden. If the
        // counter has reached the total, load-more also ends. Otherwise the next page is fetched.
        // Example: with 18 total and a counter of 6, page PAGE_NUMBER is requested.
        mRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (pullToRefreshAdapter.getData().size() < PAGE_SIZE)
                	pullToRefreshAdapter.loadMoreEnd(true);
                else{
                	if(mCurrentCounter >= TOTAL_COUNTER)
                		pullToRefreshAdapter.loadMoreEnd(mLoadMoreEndGone);
                	else{
                		getOrderList(PAGE_NUMBER);
                	}
                }
            }
        }, delayMillis);
    }
    
    /**
     * Retry handler for the helper's empty and error views; it reloads from page 0.
     */
    private final View.OnClickListener refreshListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			onRefresh();
		}
	};
	
    /**
     * The error, network-error and network-poor states share one layout, but each getView call
     * inflates a separate view instance.
     */
    private VaryViewHelperController createCaseViewHelperController() {
		return new VaryViewHelperController.Builder()
				.setContentView(mRecyclerView)
				.setEmptyView(getView(VIEW_EMPTY))
				.setLoadingView(getView(VIEW_LOADING))
				.setErrorView(getView(VIEW_ERROR))
				.setNetworkErrorView(getView(VIEW_ERROR))
				.setNetworkPoorView(getView(VIEW_ERROR))
				.setRefreshListener(refreshListener).build();
	}
	
	
	/**
	 * Views are inflated without a parent; any type without its own case gets the error layout.
	 */
	private  View getView(int type) {
		View view = null;
		switch (type) {
		case VIEW_EMPTY:
			view = LayoutInflater.from(getMContext()).inflate(
					R.layout.load_empty, null);
			break;
		case VIEW_LOADING:
			view = LayoutInflater.from(getMContext()).inflate(
					R.layout.load_ing, null);
			break;
		case VIEW_ERROR:
			view = LayoutInflater.from(getMContext()).inflate(
					R.layout.load_error, null);
			break;
		default:
			view = LayoutInflater.from(getMContext()).inflate(
					R.layout.load_error, null);
			break;
		}
		return view;
	}
    
    private boolean mLoadMoreEndGone = false;
    
    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Drops the pending delayed LOAD_DATA and view-state messages so none of them touch the
		// helper or the views after they are destroyed.
		mHandler.removeCallbacksAndMessages(null);
	}
}
