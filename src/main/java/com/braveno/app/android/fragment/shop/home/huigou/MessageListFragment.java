/*
 * Sets up a titled screen with a RecyclerView of product rows over a list that initView creates
 * empty. setUpView applies the loading view and the title and registers add_btn through the base
 * class. onLazyInitView builds the list and the adapter, whose convert binds the picture, name and
 * discount price of each product.
 */
package com.braveno.app.android.fragment.shop.home.huigou;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.braveno.app.android.R;
import com.braveno.app.android.common.util.MyImageLoader;
import com.braveno.app.android.entityM.ShopListGoodsResponse;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.view.SquareImageView;

import java.util.ArrayList;
import java.util.List;

public class MessageListFragment extends BaseMainFragment {

    private RecyclerView recyclerView;
    private List<ShopListGoodsResponse.ListBean> addressList;
    private MyAdapter myAdapter;

    public static MessageListFragment newInstance() {
        MessageListFragment fragment = new MessageListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void setUpView() {
        initLoadView(true);
        setTitle("消息列表", true);
        initClickListener(R.id.add_btn);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        initView();
    }

    private void initView() {
        recyclerView = $(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
        addressList = new ArrayList<>();
        // Uses the one-argument constructor, so rows use the first of the two item layouts.
        myAdapter = new MyAdapter(addressList);
        recyclerView.setAdapter(myAdapter);
        myAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_btn:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_address_list;
    }

    class MyAdapter extends BaseQuickAdapter<ShopListGoodsResponse.ListBean, BaseViewHolder> {
        public MyAdapter(List<ShopListGoodsResponse.ListBean> datas) {
            super(R.layout.item_fragment_shop_list_by_category_recy, datas);
        }

        /**
         * Selects the alternate item layout; the int argument only picks this overload.
         */
        public MyAdapter(List<ShopListGoodsResponse.ListBean> datas, int aa) {
            super(R.layout.item_fragment_shop_list_by_category_recy2, datas);
        }

        @Override
        protected void convert(BaseViewHolder helper, ShopListGoodsResponse.ListBean item) {
            // Loads the list picture into the square image view and passes the default300 drawable
            // along to the loader.
            MyImageLoader.getInstance().displayImage(_mActivity, item.getListPictureUrl(), (SquareImageView)helper.getView(R.id.icon),R.drawable.default300);
            helper.setText(R.id.product_name, item.getProductName());
            helper.setText(R.id.price_hm, "￥"+item.getDiscountPrice());
            // Hides the cart button that the shared item layout contains.
            helper.setVisible(R.id.cart_btn,false);
        }
    }

}
