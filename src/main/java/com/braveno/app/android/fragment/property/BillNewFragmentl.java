/*
 * Shows the same two-tab bill screen as BillNewFragment for the property2 child pages, without the
 * prepayment header. The children post BillNewEvent for the total and StartBrotherEvent11 to open
 * pages here with REQ_BILL. A result carrying "app" is rebroadcast as BillNewRefrsehEvent so both
 * pages reload. EventBus registration lasts from onLazyInitView to onDestroyView.
 */
package com.braveno.app.android.fragment.property;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.braveno.app.android.R;
import com.braveno.app.android.event.BillNewEvent;
import com.braveno.app.android.event.BillNewRefrsehEvent;
import com.braveno.app.android.event.StartBrotherEvent11;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.fragment.property2.PaymentRecordFragmentl;
import com.braveno.app.android.fragment.property2.UnpaidBillFragmentl;
import com.braveno.app.android.utils.ACacheUtils;

import java.util.ArrayList;

import me.yokeyword.fragmentation.SupportFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 物业缴费（乐软）：未缴账单、缴费记录两页，头部显示应缴总额
 */
public class BillNewFragmentl extends BaseMainFragment {
    /**
     * 子页打开的页面以此请求码启动，返回 RESULT_OK 时两页重新加载
     */
    private static final int REQ_BILL = 1100;

    private SegmentTabLayout tabLayout;
    private String[] mTitles = {"未缴账单", "缴费记录"};
    private ArrayList<SupportFragment> mFragments;
    /**
     * Index of the visible child; 0 matches the page that loadMultipleRootFragment shows first.
     */
    private int mCurrentPosition = 0;

    private TextView should_price;// 应缴总额

    public static BillNewFragmentl newInstance() {
        return new BillNewFragmentl();
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_bill_new;
    }

    @Override
    protected void setUpView() {
        setTitle("物业缴费", true);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // 子页一加载就会发 BillNewEvent / StartBrotherEvent11，先注册再加载子页
        EventBus.getDefault().register(this);
        tabLayout = $(R.id.bill_tabLayout);
        should_price = $(R.id.should_price);

        mFragments = new ArrayList<>();
        mFragments.add(UnpaidBillFragmentl.newInstance());
        // The cached default house is passed straight to the records page, even when it is null.
        mFragments.add(PaymentRecordFragmentl.newInstance(ACacheUtils.getInstances().getDefaultPropertyl(_mActivity)));
        loadMultipleRootFragment(R.id.fl_tab_container, 0, mFragments.get(0), mFragments.get(1));
        initTableLayout();
    }

    private void initTableLayout() {
        tabLayout.setTabData(mTitles);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Selecting the tab already shown does nothing; otherwise the new page is shown,
                // the old one hidden and the new index recorded.
                if (mCurrentPosition != position) {
                    showHideFragment(mFragments.get(position), mFragments.get(mCurrentPosition));
                    mCurrentPosition = position;
                }
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }

    /**
     * 子页要打开的缴费详情等放到本页所在的栈里
     */
    @Subscribe
    public void startBrother(StartBrotherEvent11 event) {
        // Opening with REQ_BILL sends the page's result back to onFragmentResult here.
        startForResult(event.targetFragment, REQ_BILL);
    }

    /**
     * 未缴账单加载后发来的应缴总额
     */
    @Subscribe
    public void BillNewEvent(BillNewEvent event) {
        // Sets "￥" plus shouldTPrice as received; nothing else in the header changes.
        should_price.setText("￥" + event.shouldTPrice);
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Only RESULT_OK with "app" under the "app" key triggers the reload; any other result
        // leaves both pages as they are.
        if (requestCode == REQ_BILL && resultCode == RESULT_OK && data != null && "app".equals(data.getString("app"))) {
            EventBus.getDefault().post(new BillNewRefrsehEvent());
        }
    }

    /**
     * 子页里又打开了页面（如选择房号）时，返回键先关掉它
     */
    @Override
    public boolean onBackPressedSupport() {
        // Back pops the child back stack first and reaches the base handling only once that stack
        // is empty.
        if (getChildFragmentManager().getBackStackEntryCount() > 0) {
            getChildFragmentManager().popBackStack();
            return true;
        }
        return super.onBackPressedSupport();
    }

    @Override
    public void onDestroyView() {
        // Undoes the register call from onLazyInitView.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
}
