/*
 * Shows a promotion page as a vertical list whose background, header and footer images come from
 * the first entry of the promotion list passed to newInstance, and whose rows come from a network
 * request for special info. Each row shows an image above a nested list of groups, and each group
 * shows an optional title and a grid of goods. Tapping a goods cell opens its details fragment
 * only when the user is logged in; otherwise the login activity is started instead. The list must
 * arrive through the arguments, because onLazyInitView reads it back from there and uses the
 * recyclerView that setUpView looked up.
 */
package com.braveno.app.android.fragment.shop.home.huigou;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.braveno.app.android.R;
import com.braveno.app.android.activity.login.LoginActivity;
import com.braveno.app.android.application.SampleApplicationLike;
import com.braveno.app.android.common.util.MyImageLoader;
import com.braveno.app.android.entityM.PromotionBean;
import com.braveno.app.android.entityM.SpeciaInfoResponse;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.fragment.shop.home.MicroShoppingMallGoodsDetailsFragment;
import com.braveno.app.android.http.HttpMethods3;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;
import com.braveno.app.android.utils.DecimalUtils;
import com.braveno.app.android.utils.ListUtils;
import com.braveno.app.android.view.GridViewForScrollView;
import com.braveno.app.android.view.RecycleViewForScrollView;
import com.braveno.app.android.view.SquareImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PromotionFragment extends BaseMainFragment {

    /**
     * Backing list for the outer adapter. It starts empty, so only the header and footer show
     * until a non-empty response replaces it.
     */
    private List<SpeciaInfoResponse.DataBean> data;

    private RecyclerView recyclerView;

    private MyAdapter myAdapter;

    /**
     * Promotion entries read from the arguments. Only index 0 is used, so an empty list throws
     * IndexOutOfBoundsException in onLazyInitView.
     */
    private List<PromotionBean.DataBean> PromotionBeanList;

    /**
     * The cast needs a list type that is Serializable, such as ArrayList; any other type throws
     * ClassCastException here.
     */
    public static PromotionFragment newInstance(List<PromotionBean.DataBean> dataBeanList) {
        PromotionFragment fragment = new PromotionFragment();
        Bundle args = new Bundle();
        args.putSerializable("data", (Serializable) dataBeanList);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_promotion;
    }

    @Override
    protected void setUpView() {
        recyclerView = $(R.id.recycleView);

    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // Unchecked cast of what newInstance stored. Both this method and setHeader then call
        // get(0), which assumes at least one entry.
        PromotionBeanList = (List<PromotionBean.DataBean>) getArguments().getSerializable("data");

        setTitle("促销专区", true);

        // Loads the center picture as a bitmap and uses it as the list background. The load is
        // asynchronous, so the background can appear after the header, footer and rows.
        Glide.with(this).load(PromotionBeanList.get(0).getCenter_pic()).asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        BitmapDrawable bitmapDrawable = new BitmapDrawable(resource);
                        // View.setBackground exists only from API 16, so older devices get no
                        // background.
                        if (Build.VERSION.SDK_INT >= 16) {
                            recyclerView.setBackground(bitmapDrawable);
                        }
                    }
                });

        // A non-null empty list lets the adapter be built before any data arrives.
        data = new ArrayList<>();


        recyclerView.setLayoutManager(new LinearLayoutManager(getMContext(), LinearLayoutManager.VERTICAL, false));


        // The order matters: setHeader creates myAdapter, and the onNext callback built by the
        // request below calls myAdapter.setNewData, which would fail on a null adapter.
        setHeader(recyclerView);
        getHomeSpecialOnNext();
    }

    /**
     * Inflates with the list as parent so the views get its layout params, but passes false so the
     * adapter attaches them as header and footer.
     */
    private void setHeader(RecyclerView recyclerView) {

        View header = LayoutInflater.from(_mActivity).inflate(R.layout.promotion_headview, recyclerView, false);
        ImageView imageView = header.findViewById(R.id.imageView);

        View footer = LayoutInflater.from(_mActivity)
                .inflate(R.layout.promotion_footview, recyclerView, false);
        ImageView imageViewFoot = footer.findViewById(R.id.imageView);

        // Top and bottom pictures come from the first promotion entry, with default300 shown as
        // the placeholder.
        MyImageLoader.getInstance().displayImage(_mActivity, PromotionBeanList.get(0).getTop_pic(), imageView, R.drawable.default300);
        MyImageLoader.getInstance().displayImage(_mActivity, PromotionBeanList.get(0).getBottom_pic(), imageViewFoot, R.drawable.default300);

        myAdapter = new MyAdapter(data);
        recyclerView.setAdapter(myAdapter);

        myAdapter.setHeaderView(header);
        myAdapter.setFooterView(footer);
    }

    /**
     * Returns true when logged in. Otherwise it starts LoginActivity and returns false, so the
     * caller's action is dropped rather than resumed after login.
     */
    public Boolean loginCheck() {
        Boolean isLogin = false;
        if (!SampleApplicationLike.getInstances().getLogin()) {
            Intent intent = new Intent(getActivity(), LoginActivity
                    .class);
            startActivity(intent);
        } else isLogin = true;
        return isLogin;
    }

    /**
     * Listener kept in a field and rebuilt on each call to the method of the same name.
     */
    private SubscriberOnNextListener getHomeSpecialOnNext;

    private void getHomeSpecialOnNext() {

        getHomeSpecialOnNext = new SubscriberOnNextListener<SpeciaInfoResponse>() {

            // Errors, timeouts and connection failures are ignored, so the list keeps whatever it
            // already showed.
            @Override
            public void onError() {}

            @Override
            public void onSocketTimeout() {}

            @Override
            public void onConnectException() {}

            @Override
            public void onNext(SpeciaInfoResponse speciaInfoResponse) {

                // A null or empty response keeps the current rows; a non-empty one replaces them
                // wholesale through setNewData.
                if (!ListUtils.isEmpty(speciaInfoResponse.getData())) {
                    data = speciaInfoResponse.getData();
                    myAdapter.setNewData(data);
                }
            }

            @Override
            public void onCompleted() {

            }
        };

        // Starts the request. Results reach the listener above through onNext.
        HttpMethods3.getInstance().getHomeSpecialInfo(new ProgressSubscriber<>(getHomeSpecialOnNext, _mActivity, false));
    }

    /**
     * One row per special-info entry: an image plus a nested list of that entry's groups.
     */
    class MyAdapter extends BaseQuickAdapter<SpeciaInfoResponse.DataBean, BaseViewHolder> {


        public MyAdapter(List<SpeciaInfoResponse.DataBean> data) {
            super(R.layout.item_group_promotion, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, SpeciaInfoResponse.DataBean item) {
            ImageView imageView = helper.getView(R.id.imageView_content);
            MyImageLoader.getInstance().displayImage2(_mActivity, item.getInfo_pic(), imageView, R.drawable
                    .jinxuan_logo);
            RecycleViewForScrollView rcvInfo = helper.getView(R.id.listView);

            // A new inner adapter is built on every bind, so a recycled row always shows the
            // groups of its current item.
            HomeItemAdapter3 adapter3 = new HomeItemAdapter3(_mActivity, item.getGroup());
            Log.e("DevLog", "---MyAdapter---" + item.getInfo_pic());
            Log.e("DevLog", "---MyAdapter---" + item.getGroup().size());
            rcvInfo.setAdapter(adapter3);
        }
    }


    /**
     * Not static, because its click handler calls the fragment's loginCheck and start.
     */
    public class HomeItemAdapter3 extends BaseAdapter {
        private Context context;
        private List<SpeciaInfoResponse.DataBean.GroupBean> foodDatas;

        public HomeItemAdapter3(Context context, List<SpeciaInfoResponse.DataBean.GroupBean> foodDatas) {
            this.context = context;
            this.foodDatas = foodDatas;
        }


        @Override
        public int getCount() {
            // A null list counts as zero rows, which keeps the nested list empty instead of
            // failing.
            return (foodDatas != null) ? foodDatas.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return (foodDatas != null) ? foodDatas.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHold viewHold;
            final SpeciaInfoResponse.DataBean.GroupBean subcategory = foodDatas.get(position);

            // View-holder pattern: inflate and look up child views once, keep them in the tag, and
            // reuse them when the view is recycled.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_child_promotion,
                        null);

                viewHold = new ViewHold();
                viewHold.gridView = convertView.findViewById(R.id.gridView);
                viewHold.title = convertView.findViewById(R.id.title);
                viewHold.top_title = convertView.findViewById(R.id.top_title);
                convertView.setTag(viewHold);
            } else {
                viewHold = (ViewHold) convertView.getTag();
            }
            // A fresh grid adapter is built on each call, so a reused view shows this group's
            // goods.
            HomeItemAdapter adapter = new HomeItemAdapter(_mActivity, subcategory.getGoods());
            viewHold.gridView.setAdapter(adapter);

            // Hides the title bar when origin is null or empty. The text is still set below.
            if (TextUtils.isEmpty(subcategory.getOrigin())) {
                viewHold.top_title.setVisibility(View.GONE);
            } else {
                viewHold.top_title.setVisibility(View.VISIBLE);
            }

            viewHold.title.setText(subcategory.getOrigin());

            // Re-registered on every call so the listener captures the current subcategory. Its
            // position parameter shadows the outer one and is the grid cell index.
            viewHold.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // Navigates only when logged in. Otherwise loginCheck has already opened the
                    // login screen.
                    if (loginCheck())
                        start(MicroShoppingMallGoodsDetailsFragment.newInstance(subcategory.getGoods().get(position)
                                .getId()));
                }
            });

            return convertView;
        }

        private class ViewHold {
            private GridViewForScrollView gridView;
            private TextView title;
            private LinearLayout top_title;
        }
    }


    /**
     * Static nested adapter, since it needs only the passed-in context and list.
     */
    public static class HomeItemAdapter extends BaseAdapter {
        private Context context;
        private List<SpeciaInfoResponse.DataBean.GroupBean.GoodsBean> foodDatas;

        public HomeItemAdapter(Context context, List<SpeciaInfoResponse.DataBean.GroupBean.GoodsBean> foodDatas) {
            this.context = context;
            this.foodDatas = foodDatas;
        }


        @Override
        public int getCount() {
            return (foodDatas != null) ? foodDatas.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return (foodDatas != null) ? foodDatas.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHold viewHold;
            final SpeciaInfoResponse.DataBean.GroupBean.GoodsBean foodData = foodDatas.get(position);
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_grid_promotion, null);
                viewHold = new ViewHold();
                viewHold.product_name = convertView.findViewById(R.id.product_name);
                viewHold.price_hm = convertView.findViewById(R.id.price_hm);
                viewHold.iv_icon = convertView.findViewById(R.id.icon);

                convertView.setTag(viewHold);
            } else {
                viewHold = (ViewHold) convertView.getTag();
            }
            viewHold.product_name.setText(foodData.getName());
            // Shows the price with a yuan sign, formatted by DecimalUtils.monthMoney.
            viewHold.price_hm.setText("￥" + DecimalUtils.monthMoney(foodData.getPrice()));
            MyImageLoader.getInstance().displayImage2(context, foodData.getPic(), viewHold.iv_icon, R.drawable
                    .jinxuan_logo);
            return convertView;
        }

        private static class ViewHold {
            private SquareImageView iv_icon;
            private TextView product_name;
            private TextView price_hm;
        }
    }


}
