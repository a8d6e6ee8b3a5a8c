/*
 * Lists discounted coin packages fetched from the server and lets the user pick one to pay for.
 * onLazyInitView builds the package grid and the horizontal "more" list, then posts a LOAD_DATA
 * message delayed by 500 ms. mHandler answers it by showing a progress dialog and calling
 * getChongZhiList, which fills the grid adapter from a JSON array. Tapping a package stores an
 * order item on SampleApplicationLike and slides in the pay panel. The pay button then starts
 * WXPayEntryActivity, and onDestroyView drops any load message still pending.
 */
package com.braveno.app.android.fragment.main.home.chongzhi;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braveno.app.android.R;
import com.braveno.app.android.application.SampleApplicationLike;
import com.braveno.app.android.common.enums.Enums;
import com.braveno.app.android.common.retrofit2.RetrofitUtils;
import com.braveno.app.android.common.util.LLog;
import com.braveno.app.android.common.util.SnackBarUtil;
import com.braveno.app.android.common.util.XCheckUtils;
import com.braveno.app.android.entity.HMChongZhiBean;
import com.braveno.app.android.entity.HMCoinBuyBody;
import com.braveno.app.android.fragment.adapter.MyChongzhiAdapter;
import com.braveno.app.android.fragment.adapter.MyChongzhiMoreAdapter;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.fragment.listener.OnItemClickListener;
import com.braveno.app.android2.wxapi.WXPayEntryActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Describe: 优惠购币
 */

public class YouHuiGouBiFragment extends BaseMainFragment {

    /**
     * Read from the "home" argument in onLazyInitView; onBackPressedSupport uses it to choose
     * between the base class's back handling and a plain pop.
     */
    private boolean isFromHomeFlag;

    /**
     * The flag goes into the arguments Bundle because onLazyInitView reads it back through
     * getArguments; a fragment built without this factory has no arguments for that read.
     */
    public static YouHuiGouBiFragment newInstance(boolean home) {
        Bundle args = new Bundle();
        args.putBoolean("home", home);
        YouHuiGouBiFragment fragment = new YouHuiGouBiFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private MyChongzhiAdapter mMyChongzhiAdapter;
    private RecyclerView mRecy;
    private RecyclerView mRecyMore;

    private RelativeLayout payRootRel;
    private CardView payRel;
    private Animation fadeInAnimation;

    private TextView chongzhijineTV;
    private TextView orderDetailTV;
    /**
     * Replaced with a new list on every parsed response; the click handler reads packages through
     * the adapter's getDatas, not from this field.
     */
    private List<HMChongZhiBean> lists;

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_youhuigoubi;
    }

    @Override
    protected void setUpView() {
        // Binds the views that onLazyInitView and the callbacks use, and routes the back, close,
        // pay and order-list taps to onClick.
        mRecy = (RecyclerView) $(R.id.recy);
        mRecyMore = (RecyclerView) $(R.id.recy_more);
        payRootRel = (RelativeLayout) $(R.id.rel_pay_root);
        payRel = (CardView) $(R.id.rel_pay);
        $(R.id.zhifu_btn).setOnClickListener(this);
        $(R.id.close).setOnClickListener(this);
        $(R.id.back_iv).setOnClickListener(this);
        $(R.id.order_list_tv).setOnClickListener(this);
        chongzhijineTV = (TextView) $(R.id.value);
        orderDetailTV = (TextView) $(R.id.order_detail_tv);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // getBoolean returns false when the key is absent, which selects the pop branch in
        // onBackPressedSupport.
        isFromHomeFlag = getArguments().getBoolean("home");

        mRecy.setLayoutManager(new GridLayoutManager(getMContext(), 3));
        mRecy.setHasFixedSize(true);
        // 0.5 dp converted to pixels and truncated by the int cast: density 2.0 gives 1 px, but
        // density 1.0 gives 0.5, truncated to 0, so rows get no gap.
        final int space = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.5f, getResources().getDisplayMetrics());
        mRecy.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Only a bottom offset is set, so items are separated vertically and not
                // horizontally.
                outRect.set(0, 0, 0, space);
            }
        });
        mMyChongzhiAdapter = new MyChongzhiAdapter(getMContext());
        mRecy.setAdapter(mMyChongzhiAdapter);

        /* 更多 */
        mRecyMore.setLayoutManager(new LinearLayoutManager(getMContext(), LinearLayoutManager.HORIZONTAL, false));
        mRecyMore.setHasFixedSize(true);
        mRecyMore.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.set(0, 0, 0, space);
            }
        });
        mRecyMore.setAdapter(new MyChongzhiMoreAdapter(getMContext()));

        mMyChongzhiAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // position indexes the list handed to setDatas in getChongZhiList.
                HMChongZhiBean hmChongZhiBean = mMyChongzhiAdapter.getDatas().get(position);

                HMCoinBuyBody.OrderItemsBean orderItem = new HMCoinBuyBody.OrderItemsBean();
                orderItem.setProductId(hmChongZhiBean.getId());
                // For a package with recharge coin amount 100, the item name becomes "100元慧盟币";
                // the price is the recharge amount and the gift amount becomes the return coin.
                orderItem.setName(hmChongZhiBean.getRechargeHmcoinAmount() + "元慧盟币");
                orderItem.setPrice(hmChongZhiBean.getRechargeAmount());
                orderItem.setQuantity(1);
                orderItem.setOrderType(Enums.ORDER_TYPE.DISCOUNT_COIN);
                orderItem.setReturnCoin(hmChongZhiBean.getGiftHmcoinAmount());
                // The Intent started by zhifu_btn carries no extras, so the chosen package reaches
                // the pay screen only through this application-level slot.
                SampleApplicationLike.getInstances().setCurrentOrderItemsBeanList(orderItem);

                payRootRel.setVisibility(View.VISIBLE);
                // fadeInAnimation is assigned further down in onLazyInitView; that runs on the
                // main thread before any tap on loaded data can be dispatched, so it is set by the
                // time this runs.
                payRel.startAnimation(fadeInAnimation);
                // A recharge amount of 50 is shown as "￥50元".
                chongzhijineTV.setText("￥" + hmChongZhiBean.getRechargeAmount() + "元");
                String str = "你将购买" + hmChongZhiBean.getRechargeHmcoinAmount() + "个慧盟币\n"
                        + "返" + hmChongZhiBean.getGiftHmcoinAmount() + "个慧盟币\n";
                orderDetailTV.setText(str);
            }

            @Override
            public void onItemLongClick(int position) {
            }
        });

        fadeInAnimation = AnimationUtils.loadAnimation(getMContext(), R.anim.downin_pay);
        // The load is posted rather than called directly so it can be cancelled: onDestroyView
        // removes this message if the view goes away within the 500 ms.
        mHandler.sendEmptyMessageDelayed(LOAD_DATA, 500L);
    }

    /**
     * The only message code handled by mHandler.
     */
    private final int LOAD_DATA = -1;

    /**
     * Created without a Looper argument, so it is bound to the Looper of the thread that
     * constructs the fragment.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOAD_DATA:
                    // The dialog shown here is dismissed in both network callbacks.
                    showProgressBar().show();
                    getChongZhiList();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The body is a raw String parsed as a JSON array, with one HMChongZhiBean per object; an
     * empty array gives the adapter an empty list.
     */
    private void getChongZhiList() {
        RetrofitUtils.createRegisterService()
                .hmcoinList()
                .enqueue(new retrofit2.Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        LLog.__func__();
                        // Dismissed before checking the body so the dialog closes on every
                        // outcome.
                        showProgressBar().dismiss();
                        if (XCheckUtils.isNotNull2(response.body())) {
                            try {
                                lists = new ArrayList<>();
                                JSONArray jsonArray = new JSONArray(response.body());
                                LLog.d(jsonArray);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    HMChongZhiBean hmChongZhiBean = new HMChongZhiBean(jsonArray.getJSONObject(i));
                                    lists.add(hmChongZhiBean);
                                }
                                // Reached only after every element parsed; a JSONException part
                                // way through leaves the adapter's previous data in place.
                                mMyChongzhiAdapter.setDatas(lists);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // chongzhijineTV only serves as the anchor view the snackbar
                                // attaches to.
                                SnackBarUtil.showMessageShort(chongzhijineTV, getCanNotConnectServerStr());
                            }
                        } else {
                            SnackBarUtil.showMessageShort(chongzhijineTV, getCanNotConnectServerStr());
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        LLog.__func__();
                        showProgressBar().dismiss();
                        SnackBarUtil.showMessageShort(chongzhijineTV, getCanNotConnectServerStr());
                    }
                });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back_iv:
                pop();
                break;
            case R.id.close:
                // Hiding the panel does not clear the order item already stored on
                // SampleApplicationLike.
                payRootRel.setVisibility(View.GONE);
                break;
            case R.id.order_list_tv:/* 订单明细 */
                start(XiaoFeiHomeFragment.newInstance());
                break;
            case R.id.zhifu_btn:
                // The panel is hidden first so it is already gone when the user returns from the
                // pay activity.
                payRootRel.setVisibility(View.GONE);
                Intent intent = new Intent(getActivity(), WXPayEntryActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A null token removes every pending callback and message, so a queued LOAD_DATA cannot
        // start a load after the view is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onBackPressedSupport() {
        if (isFromHomeFlag) {
            return super.onBackPressedSupport();
        } else {
            // Outside the home case the back press is always consumed here after popping this
            // fragment.
            pop();
            return true;
        }
    }

}
