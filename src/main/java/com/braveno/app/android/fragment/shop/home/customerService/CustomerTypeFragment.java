/*
 * Shows the order's items and fetches the list of after-sale types; tapping a type opens
 * ApplyCustomerServiceFragment with the items, that type's name and refund flag, the order id, and
 * the choice and moneyPriorHmcoin arguments passed through unchanged. getAfterSaleTypeList runs
 * the fetch, and its listener either swaps the result into the type adapter or switches to the
 * empty, error or reconnect states, where a reconnect reruns the same fetch. setUpView reads
 * orderId and the items before onLazyInitView builds the adapters from them.
 */
package com.braveno.app.android.fragment.shop.home.customerService;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.braveno.app.android.R;
import com.braveno.app.android.common.util.MyImageLoader;
import com.braveno.app.android.entityM.AfterSaleTypeResponse;
import com.braveno.app.android.entityM.OrderListResponse;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.http.HttpMethods5;
import com.braveno.app.android.http.HttpResult3;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * 选择售后类型
 */
public class CustomerTypeFragment extends BaseMainFragment {

    private RecyclerView recyclerView;

    private MyAdapter myAdapter;
    private MyAdapter2 myAdapter2;
    /**
     * Replaced by the server's list in onNext; the click handler indexes it by position, so it
     * must stay the list given to the adapter.
     */
    private List<AfterSaleTypeResponse.ListBean> list;
    private List<OrderListResponse.ListBean.OrderItemsBean> orderItemsList;

    private RecyclerView recycleView_sideways;
    private String orderId;

    /**
     * Stores the items under "orderItemsList"; ApplyCustomerServiceFragment uses its own key,
     * "orderItemList", so each screen reads only its own arguments.
     */
    public static CustomerTypeFragment newInstance(List<OrderListResponse.ListBean.OrderItemsBean> orderItemsList,String orderId,Boolean choice,String moneyPriorHmcoin) {

        CustomerTypeFragment customerTypeFragment = new CustomerTypeFragment();
        Bundle bundle =new Bundle();
        bundle.putSerializable("orderItemsList", (Serializable) orderItemsList);
        bundle.putString("orderId",orderId);
        bundle.putBoolean("choice",choice);
        bundle.putString("moneyPriorHmcoin",moneyPriorHmcoin);
        customerTypeFragment.setArguments(bundle);
        return customerTypeFragment;
    }

    @Override
    protected void setUpView() {
        initLoadView(true);
        setTitle("选择售后类型",true);
        orderId = getArguments().getString("orderId");
        // Unchecked cast back to the list that newInstance stored.
        orderItemsList =(List<OrderListResponse.ListBean.OrderItemsBean>)getArguments().getSerializable("orderItemsList");
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        recyclerView = $(R.id.recyclerView);
        recycleView_sideways = $(R.id.recycleView_sideways);

        initDate();
    }

    private void initDate(){
        myAdapter2 = new MyAdapter2(orderItemsList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycleView_sideways.setLayoutManager(layoutManager);
        recycleView_sideways.setAdapter(myAdapter2);

        // The type list starts empty and is filled asynchronously by getAfterSaleTypeList.
        list = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
        myAdapter = new MyAdapter(list);
        recyclerView.setAdapter(myAdapter);

        getAfterSaleTypeList();

        // A tap at position 2 opens the application form for the third type from the last
        // successful fetch.
        myAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // choice and moneyPriorHmcoin are read straight from this fragment's arguments at
                // tap time; no fields hold them.
                start(ApplyCustomerServiceFragment.newInstance(orderItemsList,list.get(position).getName(),list.get(position).getNeedRefund(),orderId,getArguments().getBoolean("choice"),getArguments().getString("moneyPriorHmcoin")));
            }
        });
    }




    /**
     * 加载售后类型
     */
    private void getAfterSaleTypeList(){

        getAfterSaleTypeNext = new SubscriberOnNextListener<AfterSaleTypeResponse>() {
            @Override
            public void onNext(AfterSaleTypeResponse response) {
                // A null or empty response shows the empty-state message and leaves the adapter's
                // previous data in place.
                list = response.getList();
                if (list != null && list.size() > 0){
                    hasDate();

                    myAdapter.setNewData(list);
                }else {
                    LoadEmpty("该商品暂不支持售后类型","请联系卖家");
                }
            }

            @Override
            public void onError() {
                // A failed request switches the screen to its error state.
                LoadError();
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onSocketTimeout() {
                // A timeout and a missing connection both offer a reconnect that calls
                // getAfterSaleTypeList again, which builds a fresh listener and subscriber.
                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        getAfterSaleTypeList();
                    }
                },false);
            }

            @Override
            public void onConnectException() {
                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        getAfterSaleTypeList();
                    }
                },false);
            }
        };

        subscriber = new ProgressSubscriber<>(getAfterSaleTypeNext,_mActivity,false);

        HttpMethods5.getInstance().getAfterSaleTypeInfo(subscriber);
    }

    private SubscriberOnNextListener getAfterSaleTypeNext;
    /**
     * Holds the subscriber for the current fetch; each retry overwrites it.
     */
    private Subscriber<HttpResult3> subscriber;


    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_customer_type;
    }

    class MyAdapter extends BaseQuickAdapter<AfterSaleTypeResponse.ListBean, BaseViewHolder>{

        public MyAdapter(List<AfterSaleTypeResponse.ListBean> list){
            super(R.layout.item_after_sale_type,list);
        }

        @Override
        protected void convert(BaseViewHolder helper, AfterSaleTypeResponse.ListBean item) {
            // Each type row shows its value and description; the name sent to the next screen is
            // not displayed.
            helper.setText(R.id.customer_type_money,item.getValue());
            helper.setText(R.id.after_sale_content,item.getDescription());

        }
    }

    class MyAdapter2 extends BaseQuickAdapter<OrderListResponse.ListBean.OrderItemsBean, BaseViewHolder>{

        public MyAdapter2(List<OrderListResponse.ListBean.OrderItemsBean> orderItemsList){
            super(R.layout.item_after_sale_goods,orderItemsList);
            // The log call dereferences the list, so this adapter needs a non-null item list.
            Log.e("---11--",""+orderItemsList.size());
        }

        @Override
        protected void convert(BaseViewHolder helper, OrderListResponse.ListBean.OrderItemsBean item) {

            helper.setText(R.id.tv_product_desc,item.getProductName());
            helper.setText(R.id.product_price,"￥" + item.getActualPrice());
            helper.setText(R.id.goods_attributeStr,"" + item.getAttributeStr());
            helper.setText(R.id.product_quantity,"数量：" + item.getQuantity()+"");
            MyImageLoader.getInstance().displayImage(_mActivity, item.getPicture(), (ImageView) helper.getView(R.id.product_picture), R.drawable.default300);
        }
    }

}
