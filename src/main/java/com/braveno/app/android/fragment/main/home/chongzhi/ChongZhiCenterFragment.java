/*
 * Recharge screen showing a three-column grid of recharge packages loaded from the server, a
 * horizontal list from MyChongzhiMoreAdapter, and a payment panel that slides in. Tapping a
 * package reveals the panel and stores an order item built from that package on the application
 * singleton; the pay button hides the panel and opens WXPayEntryActivity. The fragment registers
 * with EventBus in onLazyInitView and unregisters in onDestroyView, and while registered it starts
 * whatever fragment a StartBrotherEventFromChongZhi carries.
 */
package com.braveno.app.android.fragment.main.home.chongzhi;

import android.graphics.Rect;
import android.os.Bundle;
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
import com.braveno.app.android.entity.HMChongZhiBean;
import com.braveno.app.android.entity.HMCoinBuyBody;
import com.braveno.app.android.event.StartBrotherEventFromChongZhi;
import com.braveno.app.android.fragment.adapter.MyChongzhiAdapter;
import com.braveno.app.android.fragment.adapter.MyChongzhiMoreAdapter;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.fragment.listener.OnItemClickListener;
import com.braveno.app.android2.wxapi.WXPayEntryActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 充值中心
 */
public class ChongZhiCenterFragment extends BaseMainFragment implements View.OnClickListener {
    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_chongzhi_center;
    }

    public static ChongZhiCenterFragment newInstance() {
        return new ChongZhiCenterFragment();
    }

    private RecyclerView mRecy;
    private RecyclerView mRecyMore;


    /**
     * payRootRel's visibility shows or hides the whole payment panel, while payRel is the card
     * that plays the slide-in animation.
     */
    private RelativeLayout payRootRel;
    private CardView payRel;

    /**
     * Text view showing the amount to pay inside the payment panel.
     */
    private TextView chongzhijineTV;

    @Override
    protected void setUpView() {
        $(R.id.back_iv).setOnClickListener(this);

        mRecy = (RecyclerView) $(R.id.recy);
        mRecyMore = (RecyclerView) $(R.id.recy_more);

        payRootRel = (RelativeLayout) $(R.id.rel_pay_root);
        payRel = (CardView) $(R.id.rel_pay);
        $(R.id.zhifu_btn).setOnClickListener(this);
        $(R.id.close).setOnClickListener(this);

        chongzhijineTV = (TextView) $(R.id.value);

        $(R.id.order_list_tv).setOnClickListener(this);
    }

    /**
     * Loaded in onLazyInitView after the click listener is attached; the listener only runs on a
     * later tap, by which point it is set.
     */
    private Animation fadeInAnimation;

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        mRecy.setLayoutManager(new GridLayoutManager(getMContext(), 3));
        mRecy.setHasFixedSize(true);
        // Converts 0.5 dp to pixels for the current screen and truncates: at density 2.0 this
        // gives 1 px, at density 1.0 it gives 0.5, which the cast turns into 0.
        final int space = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.5f, getResources().getDisplayMetrics());
        mRecy.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Bottom spacing under every item
                outRect.set(0, 0, 0, space);
            }
        });
        // Kept in a field because the item click handler and the list response both read it.
        mMyChongzhiAdapter = new MyChongzhiAdapter(getMContext());
        mRecy.setAdapter(mMyChongzhiAdapter);

        mRecyMore.setLayoutManager(new LinearLayoutManager(getMContext(), LinearLayoutManager.HORIZONTAL, false));
        mRecyMore.setHasFixedSize(true);
        mRecyMore.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Bottom spacing under every item
                outRect.set(0, 0, 0, space);
            }
        });
        mRecyMore.setAdapter(new MyChongzhiMoreAdapter(getMContext()));

        // position indexes the adapter's current data, so a package must have been loaded before a
        // tap is handled.
        mMyChongzhiAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                payRootRel.setVisibility(View.VISIBLE);
                payRel.startAnimation(fadeInAnimation);
                chongzhijineTV.setText("￥0.10元");

                // Builds a single-quantity order line from the tapped package: its id, a name from
                // the coin amount, the recharge amount as price, the gift coins as return coin,
                // and the discount-coin order type.
                HMChongZhiBean hmChongZhiBean = mMyChongzhiAdapter.getDatas().get(position);
                HMCoinBuyBody.OrderItemsBean orderItemsBean = new HMCoinBuyBody.OrderItemsBean();
                orderItemsBean.setProductId(hmChongZhiBean.getId());
                orderItemsBean.setName(hmChongZhiBean.getRechargeHmcoinAmount() + "元慧盟币");
                orderItemsBean.setPrice(hmChongZhiBean.getRechargeAmount());
                orderItemsBean.setQuantity(1);
                orderItemsBean.setReturnCoin(hmChongZhiBean.getGiftHmcoinAmount());
                orderItemsBean.setOrderType(Enums.ORDER_TYPE.DISCOUNT_COIN);
                // The order is stored on the application object rather than passed along, so later
                // payment steps read it from there.
                SampleApplicationLike.getInstances().setCurrentOrderItemsBeanList(orderItemsBean);
            }

            @Override
            public void onItemLongClick(int position) {

            }
        });

        fadeInAnimation = AnimationUtils.loadAnimation(getMContext(), R.anim.downin_pay);
        // The progress dialog is dismissed in both callbacks of getChongZhiList.
        showProgressBar().show();
        getChongZhiList();

        // Registered here and unregistered in onDestroyView, so events are received only while the
        // view exists.
        EventBus.getDefault().register(this);
    }

    /**
     * Replaced with a new list on each successful response.
     */
    private List<HMChongZhiBean> lists;

    /**
     * The body is read as a JSON array string with one package per element; a null body shows a
     * connection message, and a parse error is only printed, leaving the adapter unchanged. The
     * adapter receives the list only after the loop, so one bad element drops the whole list,
     * while a body of "[]" sets an empty list.
     */
    private void getChongZhiList() {
        RetrofitUtils.createRegisterService().hmcoinList().enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                LLog.__func__();
                showProgressBar().dismiss();
                if (response.body() == null) {
                    SnackBarUtil.showMessageShort(chongzhijineTV, getCanNotConnectServerStr());
                    return;
                }
                try {
                    lists = new ArrayList<>();
                    JSONArray jsonArray = new JSONArray(response.body());
                    LLog.d(jsonArray);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        lists.add(new HMChongZhiBean(jsonArray.getJSONObject(i)));
                    }
                    mMyChongzhiAdapter.setDatas(lists);
                } catch (JSONException e) {
                    e.printStackTrace();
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
        // The base class's onClick runs first for every click.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back_iv:
                pop();
                break;
            case R.id.zhifu_btn:
                // The panel is hidden before the payment activity opens, so it is not showing on
                // return.
                payRootRel.setVisibility(View.GONE);

                WXPayEntryActivity.startActivity(_mActivity, 100, 3);
                break;
            case R.id.close:
                payRootRel.setVisibility(View.GONE);
                break;
            // Opens the order-history screen.
            case R.id.order_list_tv:
                start(XiaoFeiHomeFragment.newInstance());
                break;
            default:
                break;
        }
    }

    /**
     * With the default thread mode this runs on whichever thread posts the event.
     */
    @Subscribe
    public void startBrotherEventFromChongZhi(StartBrotherEventFromChongZhi event) {
        start(event.targetFragment);
    }

    private MyChongzhiAdapter mMyChongzhiAdapter;

    @Override
    public void onDestroyView() {
        // Unregistered before the base teardown, matching the registration in onLazyInitView.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
}
