/*
 * Shows a shop's full profile, with name, description, address, phone, email, logo, follower
 * count, discounts and one row per rating label, all from the ShopDetailResponse passed in its
 * arguments, with no fetch of its own. The follow button works as in ShopInfoFragment: loginCheck,
 * then a request with the inverted attention flag, then a local update of button and count. Both
 * exits, the back icon and the system back press, return RESULT_OK with the current attention flag
 * before popping, so the opener can update its own button. The follow state shown comes from
 * response.isAttention(), not from the "attention" argument.
 */
package com.braveno.app.android.fragment.shop.home.huigou;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braveno.app.android.R;
import com.braveno.app.android.activity.login.LoginActivity;
import com.braveno.app.android.application.SampleApplicationLike;
import com.braveno.app.android.common.util.MyImageLoader;
import com.braveno.app.android.common.util.ToastUtils;
import com.braveno.app.android.entityM.ShopDetailResponse;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.http.HttpMethods5;
import com.braveno.app.android.http.HttpResult3;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;

/**
 * 店铺印象
 */
public class StoreImpressionFragment extends BaseMainFragment {

    private TextView shop_name, e_mall_text, attention_degree, description_text, address_text, phone_number, store_postage, store_fullCat, choice_follow;
    /**
     * Current follow state, reported to the opener on exit.
     */
    private Boolean attention = false;
    /**
     * supplierId comes from the response and stays 0 when no response was passed.
     */
    private int degree, supplierId;

    private ShopDetailResponse response;
    /**
     * Rating labels; each becomes one inflated row in dynamic_view.
     */
    private List<ShopDetailResponse.EaluationLabelsBean> ealuationLabels;
    private ImageView shop_picture;

    //动态添加的view
    private LinearLayout dynamic_view;

    /**
     * 店铺优惠
     */
    private LinearLayout store_discount_linearLayout;

    private SubscriberOnNextListener getAttentionShopNext;
    /**
     * Holds the latest follow request so onDestroy can cancel it; each new request replaces it.
     */
    private Subscriber<HttpResult3> subscriber;


    /**
     * The response is serialized into the arguments under "response"; status goes under
     * "attention".
     */
    public static StoreImpressionFragment newInstance(ShopDetailResponse response, Boolean status) {
        Bundle args = new Bundle();
        args.putSerializable("response", response);
        args.putBoolean("attention", status);
        StoreImpressionFragment fragment = new StoreImpressionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_store_impression;
    }

    @Override
    protected void setUpView() {
        setTitle("店铺印象", true);
        initClickListener(R.id.choice_follow, R.id.back_icon);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        ealuationLabels = new ArrayList<>();
        response = (ShopDetailResponse) getArguments().getSerializable("response");
        // supplierId and the labels are read only when a response is present.
        if (response != null) {
            supplierId = response.getSupplierId();
            ealuationLabels = response.getEaluationLabels();
        }
        e_mall_text = $(R.id.e_mall_text);
        phone_number = $(R.id.phone_number);
        address_text = $(R.id.address_text);
        description_text = $(R.id.description_text);
        shop_name = $(R.id.shop_name);
        attention_degree = $(R.id.attention_degree);
        choice_follow = $(R.id.choice_follow);
        store_discount_linearLayout = $(R.id.store_discount_linearLayout);
        store_postage = $(R.id.store_postage);
        store_fullCat = $(R.id.store_fullCat);
        shop_picture = $(R.id.shop_picture);
        dynamic_view = $(R.id.dynamic_view);
        ShopDetailsInfo(response);
    }


    private void ShopDetailsInfo(ShopDetailResponse response) {
        shop_name.setText(response.getShopName());
        description_text.setText(response.getDescription());
        address_text.setText(response.getSupplierAddress());
        phone_number.setText(response.getPhoneNumber());
        e_mall_text.setText(response.getEmail());
        // The logo is drawn circular here rather than with rounded corners as in the shop header.
        MyImageLoader.getInstance().displayCircularImage(_mActivity, response.getShopLogoUrl(), shop_picture);


        degree = response.getDegree();
        // The empty-string prefix makes setText show the number instead of treating it as a
        // resource id.
        attention_degree.setText("" + degree);
        attention = response.isAttention();
        followBtn(attention);

        // Same rule as the shop header: shown when the free-shipping threshold is positive or any
        // full-cut rule exists.
        if (response.getFreeShippingVolume() > 0 || (response.getFullCat() != null && response.getFullCat().size() > 0)) {
            if (response.getFreeShippingVolume() > 0) {
                store_postage.setText("满" + response.getFreeShippingVolume() + "包邮");
            }
            if (response.getFullCat() != null && response.getFullCat().size() > 0) {
                String fullCat = "";
                for (ShopDetailResponse.FullCatBean bean : response.getFullCat()) {
                    fullCat += "满" + bean.getFull() + "减" + bean.getCat() + ",";
                }
                // Safe because the check above guarantees at least one rule, so there is a
                // trailing comma to drop.
                fullCat = fullCat.substring(0, fullCat.length() - 1);
                store_fullCat.setText(fullCat);
            }
            store_discount_linearLayout.setVisibility(View.VISIBLE);
        } else {
            store_discount_linearLayout.setVisibility(View.GONE);
        }

        // Rows are appended without clearing dynamic_view, so labels appear once only because this
        // method runs once per onLazyInitView.
        if (ealuationLabels != null && ealuationLabels.size() > 0) {
            for (ShopDetailResponse.EaluationLabelsBean bean : ealuationLabels
            ) {
                // Inflated with no parent, then added, so rows appear in list order.
                View view = LayoutInflater.from(_mActivity).inflate(R.layout.item_average_start, null);
                TextView title = view.findViewById(R.id.title);
                TextView stars = view.findViewById(R.id.stars);
                title.setText(bean.getLabel());
                // Appending an empty string turns the grade into text, so it is not read as a
                // resource id.
                stars.setText(bean.getGrage() + "");
                dynamic_view.addView(view);
            }
        }
    }


    /**
     * Selection state, label and text color always change together from the one flag.
     */
    private void followBtn(Boolean flag) {
        choice_follow.setSelected(flag);
        choice_follow.setText(flag ? "已关注" : "+ 关注");
        choice_follow.setTextColor(flag ? getResources().getColor(R.color.monsoon) : getResources().getColor(R.color.white));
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

    @Override
    public boolean onBackPressedSupport() {

        Bundle data = new Bundle();
        data.putBoolean("attention", attention);
        setFragmentResult(RESULT_OK, data);
        pop();
        return true;
    }

    /**
     * Same callbacks as in ShopInfoFragment: success moves attention, button and degree together;
     * onError shows the pre-click state; timeouts and connection failures only show a toast.
     */
    private void getFollowShopInfo(int shopId, boolean follow) {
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
            public void onCompleted() {
            }

            @Override
            public void onError() {
                followBtn(!follow);
            }

            @Override
            public void onSocketTimeout() {
                ToastUtils.showCenterToast("店铺关注失败", 200);
            }

            @Override
            public void onConnectException() {
                ToastUtils.showCenterToast("店铺关注失败", 200);
            }
        };

        // Stored in the field so onDestroy can cancel a request still in flight.
        subscriber = new ProgressSubscriber<HttpResult3>(getAttentionShopNext, _mActivity);
        HttpMethods5.getInstance().getFollowShopInfo(subscriber, String.valueOf(shopId), follow);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_icon:
                // Same result as a system back press; ShopInfoFragment.onFragmentResult reads the
                // "attention" key.
                Bundle data = new Bundle();
                data.putBoolean("attention", attention);
                setFragmentResult(RESULT_OK, data);
                pop();
                break;
            case R.id.choice_follow:
                if (loginCheck()) {
                    // The inverse of attention is the requested state: true follows, false
                    // unfollows.
                    getFollowShopInfo(supplierId, !attention);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Stops a pending follow request so its callbacks no longer update this fragment's views.
        if (subscriber != null && !subscriber.isUnsubscribed()) {
            subscriber.unsubscribe();
        }
    }
}
