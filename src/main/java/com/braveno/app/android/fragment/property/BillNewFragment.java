/*
 * Hosts two child pages, unpaid bills and payment records, switched by a segment tab, plus a
 * header showing the total due and the prepayment state. The children talk to it over EventBus:
 * BillNewEvent sets the total, and StartBrotherEvent11 opens a detail page here with REQ_BILL. A
 * successful payment result is broadcast back as BillNewRefrsehEvent, and the prepayment is then
 * queried again. Prepayment info is shown from the cache first and then from the server for the
 * cached default house.
 */
package com.braveno.app.android.fragment.property;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.braveno.app.android.R;
import com.braveno.app.android.application.SampleApplicationLike;
import com.braveno.app.android.entityM.PrePaymentBean;
import com.braveno.app.android.event.BillNewEvent;
import com.braveno.app.android.event.BillNewRefrsehEvent;
import com.braveno.app.android.event.StartBrotherEvent11;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.http.HttpMethods5;
import com.braveno.app.android.http.HttpResult3;
import com.braveno.app.android.leRuanBean.HouseBeanl;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;
import com.braveno.app.android.utils.ACacheUtils;

import java.util.ArrayList;

import me.yokeyword.fragmentation.SupportFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Subscriber;

/**
 * 物业缴费（慧盟）：未缴账单、缴费记录两页，头部显示应缴总额；房屋可预缴时标题栏右侧进入预缴费
 */
public class BillNewFragment extends BaseMainFragment {
    /**
     * 账单详情、缴费详情和预缴费都以此请求码打开，返回 RESULT_OK 时两页重新加载
     */
    private static final int REQ_BILL = 1100;

    private SegmentTabLayout tabLayout;
    private String[] mTitles = {"未缴账单", "缴费记录"};
    private ArrayList<SupportFragment> mFragments;
    /**
     * Index in mFragments of the visible child; it starts at 0 because loadMultipleRootFragment
     * shows the first child.
     */
    private int mCurrentPosition = 0;

    private TextView should_price;// 应缴总额
    private TextView pre_payment_amount;// 已预缴金额
    private TextView right_text;

    /**
     * Default house read from the cache in onLazyInitView; when it is null, no prepayment query is
     * made.
     */
    private HouseBeanl houseBean;
    private SubscriberOnNextListener getPrePaymentNext;
    /**
     * Holds only the latest prepayment request; each getPrePaymentInfo call replaces it, and
     * onDestroy unsubscribes that one.
     */
    private Subscriber<HttpResult3> subscriber;

    public static BillNewFragment newInstance() {
        return new BillNewFragment();
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_bill_new;
    }

    @Override
    protected void setUpView() {
        setTitle("物业缴费", true);
        initClickListener(R.id.right_text);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // 子页一加载就会发 BillNewEvent / StartBrotherEvent11，先注册再加载子页
        EventBus.getDefault().register(this);
        tabLayout = $(R.id.bill_tabLayout);
        should_price = $(R.id.should_price);
        pre_payment_amount = $(R.id.pre_payment_amount);
        right_text = $(R.id.right_text);
        right_text.setText("预缴费");

        // Read before the child pages are built, because PaymentRecordFragment takes it as an
        // argument.
        houseBean = ACacheUtils.getInstances().getDefaultPropertyl(_mActivity);
        mFragments = new ArrayList<>();
        mFragments.add(UnpaidBillFragment.newInstance());
        mFragments.add(PaymentRecordFragment.newInstance(houseBean));
        // Both children are added at once with index 0 shown, so the tab listener only has to show
        // and hide them.
        loadMultipleRootFragment(R.id.fl_tab_container, 0, mFragments.get(0), mFragments.get(1));
        initTableLayout();
        initPrePayment();
    }

    private void initTableLayout() {
        tabLayout.setTabData(mTitles);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Selecting the tab already shown does nothing; otherwise the chosen page is
                // shown, the previous one hidden and the index updated.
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
     * 先显示缓存的预缴信息（房屋被迁出或退出登录后 SampleApplicationLike.getPrePayment() 为 true，缓存作废），
     * 再按当前房屋重新查询
     */
    private void initPrePayment() {
        PrePaymentBean cache = ACacheUtils.getInstances().getPrePaymentNum(_mActivity);
        // The cache is shown only while the flag is false; when it is true, the header stays as
        // laid out until the server answers.
        if (cache != null && !SampleApplicationLike.getInstances().getPrePayment()) {
            showPrePayment(cache);
        }
        if (houseBean != null) {
            getPrePaymentInfo(houseBean.getHouseID());
        }
    }

    private void getPrePaymentInfo(String houseId) {
        getPrePaymentNext = new SubscriberOnNextListener<PrePaymentBean>() {
            @Override
            public void onNext(PrePaymentBean prePaymentBean) {
                // A non-null answer is cached and the flag reset to false, so the next
                // initPrePayment can show the cache again; a null answer or any error leaves the
                // header unchanged.
                if (prePaymentBean != null) {
                    ACacheUtils.getInstances().setPrePaymentNum(_mActivity, prePaymentBean);
                    SampleApplicationLike.getInstances().setPrePayment(false);
                    showPrePayment(prePaymentBean);
                }
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError() {
            }

            @Override
            public void onSocketTimeout() {
            }

            @Override
            public void onConnectException() {
            }
        };
        subscriber = new ProgressSubscriber<>(getPrePaymentNext, _mActivity, false);
        HttpMethods5.getInstance().getPrePayment(subscriber, houseId, "HOUSE");
    }

    /**
     * 可预缴时显示预缴入口和已预缴金额，否则都隐藏
     */
    private void showPrePayment(PrePaymentBean prePaymentBean) {
        // A null getCanPrepayment counts as false and hides both views. For example, true with
        // amount 120 shows "已预缴：￥120", while true with a null amount keeps the entry visible but
        // hides the amount.
        boolean canPrepayment = prePaymentBean.getCanPrepayment() != null && prePaymentBean.getCanPrepayment();
        right_text.setVisibility(canPrepayment ? View.VISIBLE : View.GONE);
        if (canPrepayment && prePaymentBean.getPrepaymentAmount() != null) {
            pre_payment_amount.setText("已预缴：￥" + prePaymentBean.getPrepaymentAmount());
            pre_payment_amount.setVisibility(View.VISIBLE);
        } else {
            pre_payment_amount.setVisibility(View.GONE);
        }
    }

    /**
     * 子页要打开的账单详情、缴费详情等放到本页所在的栈里
     */
    @Subscribe
    public void startBrother(StartBrotherEvent11 event) {
        // The event's targetFragment opens with REQ_BILL, so its result comes back to
        // onFragmentResult here.
        startForResult(event.targetFragment, REQ_BILL);
    }

    /**
     * 未缴账单加载后发来的应缴总额
     */
    @Subscribe
    public void BillNewEvent(BillNewEvent event) {
        // Shows "￥" followed by the event's shouldTPrice exactly as received.
        should_price.setText("￥" + event.shouldTPrice);
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // 支付完成返回 "app"：账单与缴费记录都要刷新，预缴金额也已变化
        if (requestCode == REQ_BILL && resultCode == RESULT_OK && data != null && "app".equals(data.getString("app"))) {
            // Reached only for RESULT_OK with "app" under the "app" key; going back without paying
            // refreshes nothing.
            EventBus.getDefault().post(new BillNewRefrsehEvent());
            if (houseBean != null) {
                getPrePaymentInfo(houseBean.getHouseID());
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.right_text) {
            // Prepayment opens with the same REQ_BILL, so a paid prepayment also refreshes both
            // pages and the header.
            startForResult(PrePaymentHouseFragment.newInstance(), REQ_BILL);
        }
    }

    /**
     * 子页里又打开了页面（如选择房号）时，返回键先关掉它
     */
    @Override
    public boolean onBackPressedSupport() {
        // Back reaches the base handling only once the child manager's back stack is empty.
        if (getChildFragmentManager().getBackStackEntryCount() > 0) {
            getChildFragmentManager().popBackStack();
            return true;
        }
        return super.onBackPressedSupport();
    }

    @Override
    public void onDestroyView() {
        // Pairs with the register call in onLazyInitView.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (subscriber != null && !subscriber.isUnsubscribed()) {
            subscriber.unsubscribe();
        }
    }
}
