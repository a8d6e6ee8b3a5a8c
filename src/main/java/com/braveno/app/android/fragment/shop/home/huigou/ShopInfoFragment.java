/*
 * Shows one shop's header, with its name, logo, follower count, follow button and discounts, above
 * a two-tab pager of shop home and all goods. onLazyInitView registers with EventBus, reads
 * supplierId, binds views and calls getSupplierInfo, whose onNext fills the header through
 * ShopDetailsInfo and then builds the pages and tab bar through LoadFragment and initTabLayout.
 * The follow button calls getFollowShopInfo after loginCheck, and on success updates attention and
 * degree locally. Tapping the logo or name opens StoreImpressionFragment for a result, and
 * onFragmentResult copies its attention flag back. Search taps post a StartBrotherEvent5, which
 * this fragment also receives and starts.
 */
package com.braveno.app.android.fragment.shop.home.huigou;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.braveno.app.android.R;
import com.braveno.app.android.activity.login.LoginActivity;
import com.braveno.app.android.application.SampleApplicationLike;
import com.braveno.app.android.common.util.MyImageLoader;
import com.braveno.app.android.common.util.ToastUtils;
import com.braveno.app.android.entity.TabEntity;
import com.braveno.app.android.entityM.ShopDetailResponse;
import com.braveno.app.android.event.StartBrotherEvent5;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.http.HttpMethods5;
import com.braveno.app.android.http.HttpResult3;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Subscriber;

public class ShopInfoFragment extends BaseMainFragment {

    private TextView shop_name, attention_degree, choice_follow, store_postage, store_fullCat;
    private CommonTabLayout tableLayout;
    private ViewPager mViewPager;
    /**
     * Current follow state shown by the button; follow clicks send its inverse as the requested
     * state, and it is passed to StoreImpressionFragment.
     */
    private Boolean attention = false;
    /**
     * Follower count shown in attention_degree; set from the response, then moved by one after
     * each successful follow or unfollow.
     */
    private int degree;
    /**
     * Tab labels; their count (two) fixes the number of tab entities, and getPageTitle indexes
     * this array by page position, so it must line up with mFragments.
     */
    private String[] mTitles = {"店铺首页", "全部宝贝"};
    private ArrayList<Fragment> mFragments;
    private ArrayList<CustomTabEntity> mTabEntities;
    private List<ShopDetailResponse.SkuProductBean> skuProduct;


    private SubscriberOnNextListener getAttentionShopNext, getSupplierInfoNext;
    /**
     * Holds only the supplier-info request so onDestroy can cancel it; follow requests are built
     * separately and are not kept.
     */
    private Subscriber<HttpResult3> subscriber;
    private int supplierId;
    private LinearLayout store_discount_linearLayout, postage_linearLayout, full_cut_LinearLayout;

    /**
     * 店铺详情
     */
    private ShopDetailResponse shopDetailBean;
    private ImageView shop_picture;

    /**
     * Stores the shop id under "supplierId", the key onLazyInitView reads back.
     */
    public static ShopInfoFragment newInstance(int shopId) {
        Bundle args = new Bundle();
        args.putInt("supplierId", shopId);
        ShopInfoFragment fragment = new ShopInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void setUpView() {
        initLoadView(true);
        // Routes taps on these five views to onClick.
        initClickListener(R.id.back_icon, R.id.choice_follow, R.id.search_LinearLayout, R.id.shop_picture, R.id.shop_name);
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_shop_info2;
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        // Paired with the unregister in onDestroy; without it the StartBrotherEvent5 handler below
        // would not run, and search taps would do nothing.
        EventBus.getDefault().register(this);
        super.onLazyInitView(savedInstanceState);
        // Must be read before getSupplierInfo, which requests the detail for this id.
        supplierId = getArguments().getInt("supplierId");
        tableLayout = $(R.id.tabLayout);
        mViewPager = $(R.id.viewPager);
        shop_name = $(R.id.shop_name);
        attention_degree = $(R.id.attention_degree);
        choice_follow = $(R.id.choice_follow);
        store_discount_linearLayout = $(R.id.store_discount_linearLayout);
        postage_linearLayout = $(R.id.postage_linearLayout);
        store_postage = $(R.id.store_postage);
        full_cut_LinearLayout = $(R.id.full_cut_LinearLayout);
        store_fullCat = $(R.id.store_fullCat);
        shop_picture = $(R.id.shop_picture);
        skuProduct = new ArrayList<>();
        getSupplierInfo(supplierId);
    }

    @Subscribe
    public void StartBrotherEvent5(StartBrotherEvent5 event) {
        start(event.targetFragment);
    }

    private void ShopDetailsInfo(ShopDetailResponse response) {

        shop_name.setText(response.getShopName());

        MyImageLoader.getInstance().displayFilletImage(_mActivity, response.getShopLogoUrl(), shop_picture);


        degree = response.getDegree();
        // The empty-string prefix makes the int a CharSequence, so setText shows the number
        // instead of treating it as a resource id.
        attention_degree.setText("" + degree);
        attention = response.isAttention();
        followBtn(response.isAttention());

        // The discount block shows when the free-shipping threshold is positive or at least one
        // full-cut rule exists; threshold 0 with a null or empty list hides it.
        if (response.getFreeShippingVolume() > 0 || (response.getFullCat() != null && response.getFullCat().size() > 0)) {
            if (response.getFreeShippingVolume() > 0) {
                // A threshold of 99 shows as "满99包邮".
                store_postage.setText("满" + response.getFreeShippingVolume() + "包邮");
            }
            if (response.getFullCat() != null && response.getFullCat().size() > 0) {
                String fullCat = "";
                for (ShopDetailResponse.FullCatBean bean : response.getFullCat()) {
                    // Each rule adds "满{full}减{cat},"; rules (100,10) and (200,30) give
                    // "满100减10,满200减30," before the last comma is cut.
                    fullCat += "满" + bean.getFull() + "减" + bean.getCat() + ",";
                }
                // Cutting one character is safe because the enclosing check guarantees at least
                // one rule, so at least one comma.
                fullCat = fullCat.substring(0, fullCat.length() - 1);
                store_fullCat.setText(fullCat);
            }
            store_discount_linearLayout.setVisibility(View.VISIBLE);
        } else {
            store_discount_linearLayout.setVisibility(View.GONE);
        }
    }


    /**
     * 店铺首页
     *
     * @param response
     */
    private void LoadFragment(ShopDetailResponse response) {
        // Page 0 gets the advertisement detail and SKU list; page 1 lists goods for supplierId
        // with an empty second argument.
        skuProduct = response.getSkuProduct();
        mFragments = new ArrayList<>();
        mFragments.add(ShopHomeFragment.newInstance(response.getAdvertisementDetailDTO(), skuProduct));
        mFragments.add(ShopGoodListFragment.newInstance(supplierId, ""));

        mTabEntities = new ArrayList<>();
        for (int i = 0; i < mTitles.length; i++) {
            mTabEntities.add(new TabEntity(mTitles[i]));
        }

        // A limit of 2 keeps pages up to two away attached, so with two pages neither is destroyed
        // when swiping.
        mViewPager.setOffscreenPageLimit(2);
        // The child fragment manager is used because the pages are nested inside this fragment.
        mViewPager.setAdapter(new MyPagerAdapter(getChildFragmentManager()));
        // Must come after mTabEntities is filled, because initTabLayout hands that list to the tab layout.
        initTabLayout();
    }


    private void getSupplierInfo(int shopId) {

        // A null result shows the empty state; otherwise hasDate runs before the header and pages
        // are filled, and every failure callback shows LoadError.
        getSupplierInfoNext = new SubscriberOnNextListener<ShopDetailResponse>() {
            @Override
            public void onNext(ShopDetailResponse bean) {
                shopDetailBean = bean;
                if (shopDetailBean != null) {
                    hasDate();
                    ShopDetailsInfo(shopDetailBean);
                    LoadFragment(shopDetailBean);
                } else {
                    LoadEmpty("数据加载出错", "稍后请重试");
                }
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError() {
                LoadError();
            }

            @Override
            public void onSocketTimeout() {
                LoadError();
            }

            @Override
            public void onConnectException() {
                LoadError();
            }
        };

        subscriber = new ProgressSubscriber<>(getSupplierInfoNext, _mActivity, false);
        HttpMethods5.getInstance().getSupplierInfo(subscriber, String.valueOf(shopId));
    }


    /**
     * 关注动作
     */
    private void getFollowShopInfo(int shopId, boolean follow) {
        // On success a toast shows only for a follow, then attention, the button and degree change
        // together; degree 5 after an unfollow becomes 4.
        getAttentionShopNext = new SubscriberOnNextListener<HttpResult3>() {
            @Override
            public void onNext(HttpResult3 bean) {
                if (follow) {
                    ToastUtils.imageToastShow2(_mActivity);
                }
                attention = follow;
                followBtn(follow);

                if (follow) {
                    degree++;
                } else {
                    degree--;
                }
                attention_degree.setText("" + degree);
            }

            @Override
            public void onError() {
                // Shows the button in the state opposite to the requested one, which is the state
                // before the click.
                followBtn(!follow);
            }

            @Override
            public void onSocketTimeout() {
                // Timeout and connection failures only show a toast; attention and degree keep
                // their values.
                ToastUtils.showCenterToast("店铺关注失败", 200);
            }

            @Override
            public void onConnectException() {
                ToastUtils.showCenterToast("店铺关注失败", 200);
            }

            @Override
            public void onCompleted() {

            }
        };
        // This subscriber is not stored, so onDestroy does not cancel it.
        HttpMethods5.getInstance().getFollowShopInfo(new ProgressSubscriber<HttpResult3>(getAttentionShopNext, _mActivity), String.valueOf(shopId), follow);
    }


    /**
     * Keeps tabs and pager in step both ways by shared position, so the tab entity order must
     * match the mFragments order.
     */
    private void initTabLayout() {
        tableLayout.setTabData(mTabEntities);
        tableLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                mViewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                tableLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mViewPager.setCurrentItem(0);
    }

    /**
     * Selection state, label and text color always change together from the one flag.
     */
    private void followBtn(Boolean flag) {
        choice_follow.setSelected(flag);
        choice_follow.setText(flag ? "已关注" : "+ 关注");
        choice_follow.setTextColor(flag ? getResources().getColor(R.color.monsoon) : getResources().getColor(R.color.white));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_icon:
                pop();
                break;

            case R.id.shop_picture:
                // The logo and name open the same screen; onFragmentResult reads any RESULT_OK
                // result without checking the request code 1000.
                startForResult(StoreImpressionFragment.newInstance(shopDetailBean, attention), 1000);
                break;
            case R.id.shop_name:
                startForResult(StoreImpressionFragment.newInstance(shopDetailBean, attention), 1000);
                break;

            case R.id.search_LinearLayout:
                EventBus.getDefault().post(new StartBrotherEvent5(HMSearchFragment.newInstance(false, false, "")));
                break;

            case R.id.choice_follow:
                // When not logged in, loginCheck opens LoginActivity and no request is sent; the
                // user taps again after logging in.
                if (loginCheck()) {
                    getFollowShopInfo(supplierId, !attention);
                }
                break;
        }
    }


    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Only the flag and button change here; degree keeps its value.
        if (resultCode == RESULT_OK) {
            attention = data.getBoolean("attention");
            followBtn(attention);
        }
    }

    /**
     * Returns true when logged in; otherwise starts LoginActivity and returns false.
     */
    public Boolean loginCheck() {
        Boolean flag = false;
        if (!SampleApplicationLike.getInstances().getLogin()) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        } else {
            flag = true;
        }
        return flag;
    }


    /**
     * Reads mFragments and mTitles on each call, so it is only created in LoadFragment after
     * mFragments is filled.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }
    }


    @Override
    public void onDestroy() {
        // Removes the EventBus registration and cancels a still-running supplier-info request, so
        // its callbacks no longer reach this fragment's views.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (subscriber != null && !subscriber.isUnsubscribed()) {
            subscriber.unsubscribe();
        }
    }
}
