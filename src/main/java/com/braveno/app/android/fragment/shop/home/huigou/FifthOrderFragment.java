/*
 * Shows a paged, pull-to-refresh list of orders with status "SUCCESS" in an ExpandableListView
 * whose groups are kept expanded. onLazyInitView registers with EventBus, sends the first request
 * and wires up the refresh layout. getOrderList sends page and pageSize through HttpMethods3, and
 * its listener either replaces list on page 1, rebuilding the adapter, or appends to it on later
 * pages. Refresh resets page to 1, load-more increments it, and a failed load-more steps it back.
 * Group, item and button clicks post StartBrotherEvent3 with the next fragment, while an
 * OrderFifthRefreshEvent or the application's pay-success flag starts an automatic refresh.
 */
package com.braveno.app.android.fragment.shop.home.huigou;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ExpandableListView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.braveno.app.android.R;
import com.braveno.app.android.application.SampleApplicationLike;
import com.braveno.app.android.entityM.Comment2Request;
import com.braveno.app.android.entityM.OrderListResponse;
import com.braveno.app.android.event.OrderFifthRefreshEvent;
import com.braveno.app.android.event.StartBrotherEvent3;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.fragment.shop.home.customerService.EvaluateGoodsFragment;
import com.braveno.app.android.fragment.shop.home.customerService.HMApplyAfterSaleLeftFragment;
import com.braveno.app.android.http.HttpMethods3;
import com.braveno.app.android.http.HttpResult3;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;
import com.braveno.app.android.view.shopCart.OrderAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Subscriber;

public class FifthOrderFragment extends BaseMainFragment implements OrderAdapter.OrderClickListener{

	private ExpandableListView exListView;
	private OrderAdapter selva;
	private SubscriberOnNextListener getWaitPayOrderListNext;
	private Subscriber<HttpResult3> subscriber;
	private RefreshLayout refreshLayout;
	private String orderStatus;

	/**
	 * Backing data shared with the adapter; it is reassigned on each successful first-page
	 * response, so the adapter must be rebuilt then, while later pages append to the same object.
	 */
	private List<OrderListResponse.ListBean> list;

	public static FifthOrderFragment newInstance(){
		FifthOrderFragment fifthOrderFragment = new FifthOrderFragment();
		Bundle args = new Bundle();
		fifthOrderFragment.setArguments(args);
		return fifthOrderFragment;
	}

	@Override
	protected int setLayoutResourceID() {
		return R.layout.fragment_all_order;
	}

	@Override
	protected void setUpView() {
		initLoadView(true);
	}

	@Override
	public void onSupportVisible() {
		super.onSupportVisible();
		// The pay-success flag lives in the application singleton; it triggers one auto-refresh
		// and is then cleared so later visits do not refresh again. refreshLayout is only assigned
		// in setRefresh during lazy init, hence the null check.
		if (SampleApplicationLike.getInstances().getPaySuccess()) {
			if (refreshLayout != null) {
				refreshLayout.autoRefresh();
			}
			SampleApplicationLike.getInstances().setPaySuccess(false);
		}
	}

	@Override
	public void onLazyInitView(@Nullable Bundle savedInstanceState) {
		super.onLazyInitView(savedInstanceState);
		EventBus.getDefault().register(this);
		orderStatus = "SUCCESS";
		exListView = (ExpandableListView) $(R.id.exListView);
		list = new ArrayList<>();
		//数据加载
		getOrderList(orderStatus);
		//刷新
		setRefresh();

		exListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// SHOP orders open HungryDetailsFragment with the supplier id turned into a
				// String; any other order type opens ShopInfoFragment with the raw id.
				if("SHOP".equals(list.get(groupPosition).getOrderType())){
					EventBus.getDefault().post(new StartBrotherEvent3(HungryDetailsFragment.newInstance(list.get(groupPosition).getSupplierId()+"")));
				}else{
					EventBus.getDefault().post(new StartBrotherEvent3(ShopInfoFragment.newInstance(list.get(groupPosition).getSupplierId())));
				}
				// Returning true consumes the click, so the ExpandableListView does not collapse
				// the group that was expanded in code.
				return true;
			}
		});
	}

	@Subscribe
	public void OrderFifthRefreshEvent(OrderFifthRefreshEvent event) {
		// autoRefresh runs the refresh listener set in setRefresh, which resets page to 1 and
		// reloads.
		refreshLayout.autoRefresh();
	}

	private void expanedAll() {
		// list already holds the appended items, so notifying the existing adapter is enough, but
		// newly added groups start collapsed and must be expanded one by one.
		selva.notifyDataSetChanged();
		for (int i = 0; i < list.size(); i++) {
			exListView.expandGroup(i);
		}
	}

	private void initEvents() {
		// A new adapter is required because list was just reassigned and an older adapter would
		// still reference the previous list object.
		selva = new OrderAdapter(list, _mActivity,this);
		exListView.setAdapter(selva);
		// 必须自己写,展开所有group
		for (int i = 0;i < selva.getGroupCount();i++){
			exListView.expandGroup(i);
		}
	}

	/**
	 * 获取订单列表
	 * */
	private void getOrderList(final String orderStatus){
		getWaitPayOrderListNext = new SubscriberOnNextListener<OrderListResponse>() {
			@Override
			public void onNext(OrderListResponse orderListResponse) {
				// Page 1 means a first load or refresh: the response replaces the data, and a null
				// or empty list switches to the empty-state view instead of building the adapter.
				if(page == 1){
					list = orderListResponse.getList();
					if(list == null || list.size() == 0){
						LoadEmpty("您还没有相关订单","看看有没有想买的商品");
					}else{
						hasDate();
						initEvents();
					}
				}else{
					list.addAll(orderListResponse.getList());
					expanedAll();
				}
				// hasNextPage decides whether pulling up may load more, so the last page disables
				// load-more.
				if(orderListResponse.isHasNextPage()){
					refreshLayout.setEnableLoadmore(true);
				}else{
					refreshLayout.setEnableLoadmore(false); //禁用加载更多功能
				}
			}

			@Override
			public void onCompleted() {
				if(page == 1){
					refreshLayout.finishRefresh(100);
				}else{
					refreshLayout.finishLoadmore(100);
				}
			}

			@Override
			public void onError() {
				if(page == 1){
					LoadError();
					refreshLayout.finishRefresh(100);
				}else{
					// Stepping page back means the next load-more asks for the failed page again;
					// for example, failing on page 3 leaves page at 2, and the next pull-up
					// requests 3.
					page--;
					refreshLayout.finishLoadmore(100);
				}
			}

			@Override
			public void onSocketTimeout() {
				if(page == 1){
					refreshLayout.finishRefresh(100);
				}else{
					page--;
					refreshLayout.finishLoadmore(100);
				}
				// Reconnecting restarts from page 1 rather than retrying the failed page.
				connectionFailed(new onReconnectInface() {
					@Override
					public void onReconnect() {
						page = 1;
						getOrderList(orderStatus);
					}
				},true);
			}

			@Override
			public void onConnectException() {
				if(page == 1){
					refreshLayout.finishRefresh(100);
				}else{
					page--;
					refreshLayout.finishLoadmore(100);
				}
				connectionFailed(new onReconnectInface() {
					@Override
					public void onReconnect() {
						page = 1;
						getOrderList(orderStatus);
					}
				},true);
			}
		};
		subscriber = new ProgressSubscriber<>(getWaitPayOrderListNext, _mActivity, false);
		// The response arrives in the listener built above; the subscriber is kept so onDestroy
		// can cancel it.
		HttpMethods3.getInstance().getHMBillInfo(subscriber,page, pageSize, orderStatus,"");
	}

	/*
	 * 刷新
	 */
	private void setRefresh() {
		refreshLayout = (RefreshLayout) $(R.id.refreshLayout);
		refreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(RefreshLayout refreshLayout) {
				page = 1;
				getOrderList(orderStatus);
			}
		});
		refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
			@Override
			public void onLoadmore(RefreshLayout refreshLayout) {
				page++;
				getOrderList(orderStatus);
			}
		});
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			default:
				break;
		}
	}

	@Override
	public void onBtnClick(int position,String title) {
		// Only these two button titles are handled; any other title does nothing.
		switch (title){
			case "评价":
				List<Comment2Request.EaluationVMsBean> EaluationVMsBeans = new ArrayList<>();
				// Builds one evaluation entry per order item, tagged as PRODUCT with the item's
				// id, picture and name; the event also carries the order id, the supplier id as a
				// String and whether the order is a SHOP order.
				for(OrderListResponse.ListBean.OrderItemsBean orderItemsBean : list.get(position).getOrderItems()){
					Comment2Request.EaluationVMsBean evBean = new Comment2Request.EaluationVMsBean();
					evBean.setReferenceId(orderItemsBean.getItemId());
					evBean.setReferenceType("PRODUCT");
					evBean.setProductPicture(orderItemsBean.getPicture());
					evBean.setProductName(orderItemsBean.getProductName());
					EaluationVMsBeans.add(evBean);
				}
				EventBus.getDefault().post(new StartBrotherEvent3(EvaluateGoodsFragment.newInstance(EaluationVMsBeans,list.get(position).getOrderId(), String.valueOf(list.get(position).getSupplierId()),
						"SHOP".equals(list.get(position).getOrderType()))));
				break;
			case "申请售后":
				// After-sales receives the order's items, id, choice and moneyPriorHmcoin values
				// as they are in the response.
				EventBus.getDefault().post(new StartBrotherEvent3(HMApplyAfterSaleLeftFragment.newInstance(list.get(position).getOrderItems(),list.get(position).getOrderId(),list.get(position).getChoice(),
						list.get(position).getMoneyPriorHmcoin())));
				break;
		}
	}

	@Override
	public void itemClick(int position) {
		EventBus.getDefault().post(new StartBrotherEvent3(OrderDetailFragment.newInstance(list.get(position).getOrderId())));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels an in-flight list request so its callbacks stop touching the refresh layout; the
		// isRegistered check covers a fragment destroyed before lazy init registered it.
		if (subscriber != null && !subscriber.isUnsubscribed()) {
			subscriber.unsubscribe();
		}
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}

}
