/*
 * Hosts the followed-goods list inside fl_container and starts, from this page, whatever fragment
 * a child posts in a StartBrotherEvent6. The child list is loaded only when savedInstanceState is
 * null, because after a restore the fragment manager brings the existing child back. EventBus
 * registration in onCreateView is paired with unregistration in onDestroyView, so events are
 * handled only while this view exists.
 */
package com.braveno.app.android.fragment.shop.home.huigou;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.braveno.app.android.R;
import com.braveno.app.android.event.StartBrotherEvent6;
import com.braveno.app.android.fragment.base.BaseMainFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 我的关注：内嵌关注商品列表 HMMyFollowGoodsFragment；列表里点开的商品以 StartBrotherEvent6 交给本页打开
 */
public class HMMyFollowFragment extends BaseMainFragment {

    /**
     * The page takes no parameters, so the arguments are an empty Bundle.
     */
    public static HMMyFollowFragment newInstance() {
        Bundle args = new Bundle();
        HMMyFollowFragment fragment = new HMMyFollowFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_my_follow;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (savedInstanceState == null) {
            // Loading the list again after a restore would stack a second copy over the restored
            // one.
            loadRootFragment(R.id.fl_container, HMMyFollowGoodsFragment.newInstance());
        }
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    protected void setUpView() {
        setTitle("我的关注", true);
    }

    /**
     * Calls start on this container rather than on the child, so the target is pushed from this
     * page and not from inside fl_container.
     */
    @Subscribe
    public void StartBrotherEvent6(StartBrotherEvent6 event) {
        start(event.targetFragment);
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
}
