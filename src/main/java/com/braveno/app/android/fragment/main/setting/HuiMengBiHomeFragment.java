/*
 * Shows the account balance read from the application singleton above a scrollable TabLayout and a
 * ViewPager with one page per entry in mTabTitle. setUpView binds the views and click targets.
 * onLazyInitView fills the balance, adds the tabs and posts LOAD_DATA; half a second later the
 * Handler attaches HomePagerFragmentAdapter and links the tabs to the pager. onDestroyView drops
 * any message still pending, so the Handler never reaches the pager after the view is gone.
 */
package com.braveno.app.android.fragment.main.setting;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.braveno.app.android.R;
import com.braveno.app.android.application.SampleApplicationLike;
import com.braveno.app.android.common.util.LLog;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.fragment.base.TemplateFragment;
import com.braveno.app.android.fragment.main.home.chongzhi.ChongZhiKaFragment;
import com.braveno.app.android.fragment.main.home.chongzhi.YouHuiGouBiFragment;

/**
 * description:我的慧盟币首页
 **/
public class HuiMengBiHomeFragment extends BaseMainFragment {

    public static HuiMengBiHomeFragment newInstance () {
        return new HuiMengBiHomeFragment();
    }

    private TextView huimengbiYuETV ;
    private TabLayout mTab;
    private ViewPager mViewPager;

    @Override
    protected void setUpView () {
        initClickListener(R.id.back_iv,R.id.youhuigou_tv,R.id.chongzhika_tv);
        huimengbiYuETV = $(R.id.huimengbishuliang_tv);

        mTab = $(R.id.tab);
        mViewPager = $(R.id.viewPager);
        // mTabTitle is set by a field initializer, which runs before setUpView, so the limit here
        // is 2 and both bill pages stay alive once built.
        mViewPager.setOffscreenPageLimit(mTabTitle.length);
        //可滚动显示
        mTab.setTabMode(TabLayout.MODE_SCROLLABLE);
    }

    @Override
    public void onLazyInitView (@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);

        // The balance is joined with the suffix "个" as a plain string.
        huimengbiYuETV.setText(SampleApplicationLike.getInstances().getCurrentCustomenrHmcoinAccountBalance()+"个");

        //添加标题
        for (int i = 0; i < mTabTitle.length; i++) {
            mTab.addTab(mTab.newTab().setText(mTabTitle[i]));
        }

        //延迟设置 ViewPager 的适配器
        mHandler.sendEmptyMessageDelayed(LOAD_DATA, 500);

    }


    //===============================================
    private String[] mTabTitle = {"慧盟币账单", "货币账单"};
    /**
     * The what code checked by mHandler; nothing else sends it.
     */
    private final int LOAD_DATA = -1;
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == LOAD_DATA) {
                // Child fragment manager because the bill pages are nested inside this fragment.
                mViewPager.setAdapter(new HomePagerFragmentAdapter(getChildFragmentManager()));
                // setupWithViewPager rebuilds the tabs from the adapter's getPageTitle, so the
                // labels still come from mTabTitle.
                mTab.setupWithViewPager(mViewPager);
            }
        }
    };

    @Override
    public void onDestroyView () {
        super.onDestroyView();
        LLog.__func__();
        //退出fragment时,清空handler 的消息
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * ViewPagerFragmentAdapter
     */
    class HomePagerFragmentAdapter extends FragmentPagerAdapter {
        HomePagerFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 gives HMCoinBillFragment and 1 gives MoneyBillFragment; a third title in
            // mTabTitle would make position 2 a TemplateFragment.
            switch (position) {
                case 0:
                    return HMCoinBillFragment.newInstance();
                case 1:
                    return MoneyBillFragment.newInstance();
                default:
                    return TemplateFragment.newInstance();
            }
        }

        @Override
        public int getCount() {
            // The page count follows mTabTitle, so titles and pages stay in step.
            return mTabTitle.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTabTitle[position];
        }
    }

    @Override public void onClick (View v) {
        super.onClick(v);
        // The back icon pops this fragment, and the other two labels push a new fragment onto the
        // stack, each built with false.
        switch (v.getId()) {
            case R.id.back_iv:
                pop();
                break;
            case R.id.youhuigou_tv:
                start(YouHuiGouBiFragment.newInstance(false));
                break;
            case R.id.chongzhika_tv:
                start(ChongZhiKaFragment.newInstance(false));
                break;
        }
    }

    @Override protected int setLayoutResourceID () {
        return R.layout.fragment_huimengbi_home;
    }
}
