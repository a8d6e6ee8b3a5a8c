/*
 * Shows the property-fee summary for one house, with two pages of bills (unpaid and paid) under a
 * tab bar and a loading dialog over it. When the view is first shown, the adapter is attached and
 * EventBus is subscribed. The house id is taken from the application, the dialog is shown, and a
 * LOAD_DATA message is queued that calls getFeesBase after 500 ms. A successful response dismisses
 * the dialog, posts RefreshMonthPaymentEvent for the pages and fills the header. An empty or
 * failed response turns the dialog into a retry prompt. The static houseId and address are set
 * while the view lives and cleared in onDestroyView.
 */
package com.braveno.app.android.fragment.main.home.propertypayment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.example.zhouwei.library.CustomPopWindow;
import com.braveno.app.android.R;
import com.braveno.app.android.application.SampleApplicationLike;
import com.braveno.app.android.common.retrofit2.RetrofitUtils;
import com.braveno.app.android.common.util.LLog;
import com.braveno.app.android.common.util.SnackBarUtil;
import com.braveno.app.android.entity.FeesBaseData;
import com.braveno.app.android.entity.FeesBaseResponse;
import com.braveno.app.android.event.RefreshMonthPaymentEvent;
import com.braveno.app.android.event.StartBrotherEventWithType;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.fragment.listener.ScrollTabHolder;
import com.braveno.app.android.fragment.main.setting.HouseListFragment;

import me.drakeet.materialdialog.MaterialDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 物业缴费fragment
 *
 */
public class PropertyPaymentFragment extends BaseMainFragment implements View.OnClickListener {
    private MaterialDialog mMaterialDialog;
    private View mHeader;
    private TabLayout mTab;
    private Animation fadeInAnimation;
    private View line;
    private CustomPopWindow popWindow;
    private TextView dialogContentTV;
    private TextView allearTV;
    private TextView xiaoquTV;
    private TextView yijiaoshiduanTV;//已缴时段
    /**
     * Public static so it can be read without an instance; set in onLazyInitView and from the
     * house-list result, sent by getFeesBase, and nulled in onDestroyView.
     */
    public static String houseId;
    /**
     * Filled from the first fee record in getFeesBase and nulled in onDestroyView, so it is null
     * before the first successful response.
     */
    public static String address;

    private ViewPager mViewPager;

    private MaterialDialog alert;


    /**
     * Message codes for mHandler; each one maps to a dialog state or to starting the fee request.
     */
    private final int MSG_DIALOG_NOT_HOUSE = -1, MSG_DIALOG_NET_ERROR = -2, MSG_DIALOG_DISMISS = -3, LOAD_DATA = -4;


    public static PropertyPaymentFragment newInstance() {

        return new PropertyPaymentFragment();
    }

    @Override
    protected int setLayoutResourceID() {

        return R.layout.fragment_property_payment;
    }

    @Override
    protected void setUpView() {
        setTitle("物业缴费", true);
        allearTV = $(R.id.allear_tv);
        xiaoquTV = $(R.id.xiaoqu_name_tv);
        yijiaoshiduanTV = $(R.id.yijiao_shiduan_tv);
        mTab = $(R.id.tab);
        mViewPager = $(R.id.viewPager);
        mTab.addTab(mTab.newTab().setText("未缴费账单"));
        mTab.addTab(mTab.newTab().setText("已缴费账单"));
        mHeader = $(R.id.header);
        // A measure spec of 0 is UNSPECIFIED, so the tab bar gets a measured size before the first
        // layout pass.
        mTab.measure(0, 0);
    }


    /**
     * Pager adapter with a fixed two-page list whose titles match the tabs added in setUpView.
     */
    private class PropertyPaymentFragmentAdapter extends FragmentPagerAdapter {
        private final String[] mTab = new String[]{"未缴费账单", "已缴费账单"};
        private ScrollTabHolder mListener;

        private PropertyPaymentFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        private void setTabHolderScrollingContent(ScrollTabHolder listener) {
            mListener = listener;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                default:
                    // The switch has only a default branch: position 0 gives the unpaid page and
                    // every other position gives the all-months page. mListener is read when a
                    // page is created, and FragmentPagerAdapter keeps pages it has created, so a
                    // listener set later does not reach them.
                    return position == 0 ? ThisMonthPaymentFragment.newInstance(mListener) : AllMonthPaymentFragment.newInstance(mListener);
            }
        }

        @Override
        public int getCount() {
            // The page count comes from the title array, so adding a title also needs a matching
            // branch in getItem.
            return mTab.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTab[position];
        }
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // Uses the child fragment manager so the two pages are owned by, and destroyed with, this
        // fragment.
        PropertyPaymentFragmentAdapter adapter = new PropertyPaymentFragmentAdapter(getChildFragmentManager());
        mViewPager.setAdapter(adapter);
        // important!!!!!
        mTab.setupWithViewPager(mViewPager);
        // 订阅
        EventBus.getDefault().register(this);
        // Starts from the house stored on the application instance; a house chosen later replaces
        // it in onFragmentResult.
        houseId = String.valueOf(SampleApplicationLike.getInstances().getHouseId());
        loadHouseDialog();
        // The first request goes through the handler, so the removeCallbacksAndMessages call in
        // onDestroyView can cancel it if the view is gone before the 500 ms pass.
        mHandler.sendEmptyMessageDelayed(LOAD_DATA, 500);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_right_tv:
                // Request code 124 is the one onFragmentResult handles by reloading fees for the
                // chosen house.
                startForResult(HouseListFragment.newInstance(124), 124);
                break;
            default:
                break;

        }
    }

    /**
     * Called for each StartBrotherEventWithType posted while this fragment is registered. It
     * starts the target from this fragment, so the result returns to onFragmentResult with
     * event.reqType as the request code.
     */
    @Subscribe
    public void startBrother(StartBrotherEventWithType event) {
        startForResult(event.targetFragment, event.reqType);
    }

    @Override
    public void onDestroyView() {
        // 释放
        EventBus.getDefault().unregister(this);
        // Clears the shared statics so no later reader sees the house of a destroyed screen.
        houseId = null;
        address = null;
        if (mMaterialDialog != null) {
            mMaterialDialog.dismiss();
        }
        super.onDestroyView();
        // Drops pending messages, including a queued LOAD_DATA, so the handler does not request
        // data or touch the dialog after the view is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case 124:
                    // 切换房屋后重新加载
                    loadHouseDialog();
                    // The dialog is put back into its loading state before houseId is replaced and
                    // the request is sent for the new house.
                    houseId = data.getString("house");
                    getFeesBase();
                    break;
                case 112:
                    // 缴费完成 刷新物业缴费那边
                    EventBus.getDefault().post(new RefreshMonthPaymentEvent());
                    break;
            }
        }
    }

    /**
     * 请求数据
     */
    private void getFeesBase() {
        // Asynchronous request for the current houseId; Retrofit on Android delivers the callbacks
        // on the main thread, so they can set views directly.
        RetrofitUtils.createService().feesBase(houseId).enqueue(new Callback<FeesBaseResponse>() {
            @Override
            public void onResponse(Call<FeesBaseResponse> call, Response<FeesBaseResponse> response) {
                LLog.__func__();
                // Success needs a body with a non-empty data list, and only its first record is
                // used. A null body, null list or empty list all give the same retry prompt as a
                // network failure.
                if (response.body() != null && response.body().getData() != null && response.body().getData().size() > 0) {
                    mHandler.sendEmptyMessage(MSG_DIALOG_DISMISS);
                    EventBus.getDefault().post(new RefreshMonthPaymentEvent());
                    FeesBaseData data = response.body().getData().get(0);
                    // 刷新界面
                    allearTV.setText(data.getArrear());
                    xiaoquTV.setText(data.getAddress());
                    address = data.getAddress();
                    // Only the exact " 00:00:00" suffix is removed; for example "2018-01-01
                    // 00:00:00" and "2018-12-31 00:00:00" show as "2018-01-01到2018-12-31".
                    yijiaoshiduanTV.setText(data.getStartDate().replace(" 00:00:00", "") + "到" + data.getEndDate().replace(" 00:00:00", ""));
                } else {
                    mHandler.sendEmptyMessage(MSG_DIALOG_NET_ERROR);
                }
            }

            @Override
            public void onFailure(Call<FeesBaseResponse> call, Throwable t) {
                LLog.__func__();
                mHandler.sendEmptyMessage(MSG_DIALOG_NET_ERROR);
                // The snackbar is anchored to the tab bar because it is a view that exists on
                // every state of this screen.
                SnackBarUtil.showMessageShort(mTab, getCanNotConnectServerStr());
            }
        });
    }

    /**
     * 获取重试点击事件
     *
     * @return
     */
    public View.OnClickListener retryListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the error controls again, then requests the current houseId once more.
                loadHouseDialog();
                getFeesBase();
            }
        };
    }

    /**
     * 登记点击事件
     *
     * @return
     */
    public View.OnClickListener signListener() {
        return null;
    }


    /**
     * 选择地址
     */
    private void selectAddress() {
    }

    /**
     * 加载房屋详情Dialog
     */
    protected void loadHouseDialog() {

        // The dialog is built once and reused, so later calls only show it again and reset its
        // contents.
        if (mMaterialDialog == null) {
            View inflate = LayoutInflater.from(getMContext()).inflate(R.layout.dialog_loading_with_rating_and_button, null);
            line = inflate.findViewById(R.id.line);
            dialogContentTV = (TextView) inflate.findViewById(R.id.content_tv);
            mMaterialDialog = new MaterialDialog(getMContext())
                    .setView(inflate);
            mMaterialDialog.setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mMaterialDialog.dismiss();
                }
            });
            // The positive button starts as retry; the handler sets its text and listener again
            // each time it shows an error state.
            mMaterialDialog.setPositiveButton("重试", retryListener());
            // One fade-in animation is shared by every part the handler reveals.
            fadeInAnimation = AnimationUtils.loadAnimation(getMContext(), R.anim.downin_pay);
        }

        mMaterialDialog.show();
        // Each show starts in the plain loading state: line, message and both buttons are hidden
        // until the handler shows an error.
        line.setVisibility(View.GONE);
        dialogContentTV.setVisibility(View.GONE);
        mMaterialDialog.getNegativeButton().setVisibility(View.GONE);
        mMaterialDialog.getPositiveButton().setVisibility(View.GONE);
    }


    /**
     * Handler created without a looper argument, so it runs on the looper of the thread that
     * constructs the fragment. It turns the message codes into dialog changes or a fee request.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Shows the message, the line and both buttons, relabels the positive button and
                // gives it signListener's result, then fades all four in.
                case MSG_DIALOG_NOT_HOUSE:
                    // 房屋未登记
                    dialogContentTV.setText("请求失败，请重试");
                    mMaterialDialog.getNegativeButton().setVisibility(View.VISIBLE);
                    mMaterialDialog.getPositiveButton().setVisibility(View.VISIBLE);
                    line.setVisibility(View.VISIBLE);
                    dialogContentTV.setVisibility(View.VISIBLE);
                    mMaterialDialog.getPositiveButton().setText("登记");
                    mMaterialDialog.getPositiveButton().setOnClickListener(signListener());
                    mMaterialDialog.getNegativeButton().startAnimation(fadeInAnimation);
                    mMaterialDialog.getPositiveButton().startAnimation(fadeInAnimation);
                    line.startAnimation(fadeInAnimation);
                    dialogContentTV.startAnimation(fadeInAnimation);
                    break;
                // Shows the same controls, but sets the positive button back to "重试" with a new
                // retryListener, undoing any earlier relabel.
                case MSG_DIALOG_NET_ERROR:
                    // 请求失败

                    mMaterialDialog.getNegativeButton().setVisibility(View.VISIBLE);
                    mMaterialDialog.getPositiveButton().setVisibility(View.VISIBLE);
                    line.setVisibility(View.VISIBLE);
                    dialogContentTV.setText("请求失败，请重试");
                    dialogContentTV.setVisibility(View.VISIBLE);
                    mMaterialDialog.getPositiveButton().setText("重试");
                    mMaterialDialog.getPositiveButton().setOnClickListener(retryListener());
                    mMaterialDialog.getNegativeButton().startAnimation(fadeInAnimation);
                    mMaterialDialog.getPositiveButton().startAnimation(fadeInAnimation);
                    line.startAnimation(fadeInAnimation);
                    dialogContentTV.startAnimation(fadeInAnimation);
                    break;
                case MSG_DIALOG_DISMISS:
                    mMaterialDialog.dismiss();
                    break;
                case LOAD_DATA:
                    getFeesBase();
                    break;
                default:
                    break;
            }
        }
    };


}
