/*
 * Shows the details of the order held as the current content bean in SampleApplicationLike and
 * offers actions that depend on its status. WAIT_PAY makes quxiaodingdan_tv, quzhifu_tv and the
 * amount-due row visible, and WAIT_SEND makes tuikuan_tv visible. quZhiFu copies the first order
 * item into an order-item bean, stores it in the application object and starts WXPayEntryActivity.
 * quTuiKuan posts the bill id, the order id and the first item id to orderRefund, and drives a
 * non-cancelable loading dialog through messages to mHandler. On success the dialog shows its
 * result for 1.5 seconds, then closes, and the fragment pops. onDestroyView clears any queued
 * messages.
 */
package com.braveno.app.android.fragment.main.home.chongzhi;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.braveno.app.android.R;
import com.braveno.app.android.application.SampleApplicationLike;
import com.braveno.app.android.common.enums.Enums;
import com.braveno.app.android.common.retrofit2.RetrofitUtils;
import com.braveno.app.android.common.util.LLog;
import com.braveno.app.android.common.util.OrderStatusParseUtil;
import com.braveno.app.android.common.util.RegisterErrCodeParseUtil;
import com.braveno.app.android.common.util.SnackBarUtil;
import com.braveno.app.android.entity.HMCoinBuyBody;
import com.braveno.app.android.entity.MyOrderListResponse;
import com.braveno.app.android.entity.OrderRefundBody;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android2.wxapi.WXPayEntryActivity;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 订单详情
 */

public class DingDanXiangQingFragment extends BaseMainFragment {


    /**
     * These are message codes read only by mHandler's switch, so each one just has to be distinct
     * from the others.
     */
    private final int DIALOG_SHOW = 0x0000;
    private final int DIALOG_DISMISS = -1;
    private final int DIALOG_CHANGE_CONTENT = -2;
    private final int DIALOG_ERROR = -3;
    private final int DIALOG_DONE = -4;
    private final int DIALOG_DISMISS_POP = -5;

    private AppCompatDialog mLoadingDialog;
    /**
     * Holds the last text passed to showLoadingDialog. DIALOG_CHANGE_CONTENT copies it into
     * dialogContentTV.
     */
    private String dialogContent;
    /**
     * Created together with mLoadingDialog in showLoadingDialog. The CHANGE_CONTENT, ERROR and
     * DONE branches dereference it, so DIALOG_SHOW must have been handled before them.
     */
    private TextView dialogContentTV;

    /**
     * The no-argument Handler binds to the Looper of the thread that creates the fragment. The
     * network callbacks post codes here instead of touching the dialog themselves.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DIALOG_SHOW: {
                    showLoadingDialog("开始申请退款");
                }
                break;
                case DIALOG_CHANGE_CONTENT: {
                    dialogContentTV.setText(dialogContent);
                }
                break;
                case DIALOG_DISMISS: {
                    dismissLoadingDialog();
                }
                break;
                case DIALOG_ERROR: {
                    dialogContentTV.setText("申请错误");
                    // After a failure nothing else closes the dialog, which was created
                    // non-cancelable. Allowing a touch outside lets the user close it.
                    mLoadingDialog.setCanceledOnTouchOutside(true);
                }
                break;
                case DIALOG_DONE: {
                    dialogContentTV.setText("申请成功");
                    // The success text stays for 1500 ms, then DIALOG_DISMISS_POP closes the
                    // dialog and leaves this screen.
                    this.sendEmptyMessageDelayed(DIALOG_DISMISS_POP, 1500L);
                }
                break;
                case DIALOG_DISMISS_POP: {
                    dismissLoadingDialog();
                    pop();
                }
                default:
                    break;
            }
        }
    };

    public static DingDanXiangQingFragment newInstance() {
        return new DingDanXiangQingFragment();
    }


    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_dingdanxiangqing;
    }

    @Override
    protected void setUpView() {
        $(R.id.back_iv).setOnClickListener(this);
        // Every value here comes from the application-wide current content bean, so it must
        // already be set before this view is built. The pay-amount value fills the paid, total and
        // due lines alike.
        $T(R.id.order_number_tv).setText(SampleApplicationLike.getInstances().getCurrentContentBean().getOrderNumber());
        $T(R.id.order_status_tv).setText(OrderStatusParseUtil.getStatuMsgFromOrderStatus(SampleApplicationLike.getInstances().getCurrentContentBean().getOrderStatus()));
        $T(R.id.order_title_tv).setText(SampleApplicationLike.getInstances().getCurrentContentBean().getOrderTitle());
        $T(R.id.pay_amount_tv).setText("实付款：￥" + SampleApplicationLike.getInstances().getCurrentContentBean().getPayAmount());
        $T(R.id.total_pay_amount_tv).setText("商品总额：￥" + SampleApplicationLike.getInstances().getCurrentContentBean().getPayAmount());
        // The free-postage text is set only when isFreePostage is true. Otherwise the layout's own
        // text stays.
        if (SampleApplicationLike.getInstances().getCurrentContentBean().isFreePostage()) {
            $T(R.id.free_postage_tv).setText("免运费");
        }
        $T(R.id.postage_tv).setText("￥" + SampleApplicationLike.getInstances().getCurrentContentBean().getPostage());
        $T(R.id.need_pay_amount_tv).setText("需付款：" + SampleApplicationLike.getInstances().getCurrentContentBean().getPayAmount());


        // The status string selects which actions get click listeners. Any other status leaves
        // these views as the layout defines them and registers no listener on them.
        if ("WAIT_PAY".equals(SampleApplicationLike.getInstances().getCurrentContentBean().getOrderStatus())) {
            $(R.id.quxiaodingdan_tv).setVisibility(View.VISIBLE);
            $(R.id.quxiaodingdan_tv).setOnClickListener(this);
            $(R.id.quzhifu_tv).setVisibility(View.VISIBLE);
            $(R.id.quzhifu_tv).setOnClickListener(this);
            $(R.id.need_pay_amount_ll).setVisibility(View.VISIBLE);
        } else if ("WAIT_SEND".equals(SampleApplicationLike.getInstances().getCurrentContentBean().getOrderStatus())) {
            $(R.id.tuikuan_tv).setVisibility(View.VISIBLE);
            $(R.id.tuikuan_tv).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back_iv: {
                pop();
            }
            break;
            case R.id.tuikuan_tv: {
                quTuiKuan();
            }
            break;
            case R.id.quzhifu_tv: {
                quZhiFu();
            }

            default:
                break;
        }
    }

    private void quZhiFu() {
        // The single item is built from the first entry of getOrderItems, so the list must not be
        // empty. The quantity is fixed at 1, and the product id is taken from the order's own id.
        HMCoinBuyBody.OrderItemsBean orderItemsBean = new HMCoinBuyBody.OrderItemsBean();
        orderItemsBean.setProductId(SampleApplicationLike.getInstances().getCurrentContentBean().getId());
        orderItemsBean.setName(SampleApplicationLike.getInstances().getCurrentContentBean().getOrderItems().get(0).getName() + "元慧盟币");
        orderItemsBean.setPrice(SampleApplicationLike.getInstances().getCurrentContentBean().getOrderItems().get(0).getPrice());
        orderItemsBean.setQuantity(1);
        orderItemsBean.setHasPayed(true);
        orderItemsBean.setReturnCoin(SampleApplicationLike.getInstances().getCurrentContentBean().getReturnCoin() + "");
        orderItemsBean.setOrderType(Enums.ORDER_TYPE.DISCOUNT_COIN);
        // 在本地存储信息
        SampleApplicationLike.getInstances().setCurrentOrderItemsBeanList(orderItemsBean);
        // The Intent carries no extras. The item reaches the payment screen only through the
        // application object, so it has to be stored before the launch.
        Intent intent = new Intent(getActivity(), WXPayEntryActivity.class);
        startActivity(intent);
    }

    private void quTuiKuan() {
        // DIALOG_SHOW is queued before the request starts. Because the handler processes messages
        // in order, the dialog and its TextView exist by the time any response code is handled.
        mHandler.sendEmptyMessage(DIALOG_SHOW);

        OrderRefundBody orderRefundBody = new OrderRefundBody();
        orderRefundBody.setBillId(SampleApplicationLike.getInstances().getCurrentContentBean().getBillId());
        orderRefundBody.setOrderId(SampleApplicationLike.getInstances().getCurrentContentBean().getId());
        // As in quZhiFu, only the first order item is used, and get(0) needs a non-empty list.
        orderRefundBody.setOrderItemId(SampleApplicationLike.getInstances().getCurrentContentBean().getOrderItems().get(0).getId());
        String jsonBody = new Gson().toJson(orderRefundBody);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonBody);
        RetrofitUtils.createRegisterService().orderRefund(requestBody).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                LLog.__func__();
                // Success needs both code 200 and a body exactly equal to "SUCCESS". Any other
                // response shows the error state.
                if (response.code() == 200 && "SUCCESS".equals(response.body())) {
                    mHandler.sendEmptyMessage(DIALOG_DONE);
                } else if (response.code() >= 400) {
                    mHandler.sendEmptyMessage(DIALOG_ERROR);
                    try {
                        String errCode = response.errorBody().string();
                        LLog.d(errCode);
                        SnackBarUtil.showMessageShort($(R.id.back_iv), RegisterErrCodeParseUtil.getErrMsgFromCode(errCode));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    mHandler.sendEmptyMessage(DIALOG_ERROR);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                LLog.__func__();
                // Transport failures switch the dialog to the error text and show the base class's
                // connection message.
                mHandler.sendEmptyMessage(DIALOG_ERROR);
                SnackBarUtil.showMessageShort($(R.id.back_iv), getCanNotConnectServerStr());
            }
        });
    }

    /**
     * The dialog and its TextView are built on the first call and reused afterwards, when only the
     * text is replaced. setCancelable(false) stops the back button from closing it while the
     * refund request is pending.
     */
    private void showLoadingDialog(String content) {
        dialogContent = content;
        if (mLoadingDialog == null) {
            mLoadingDialog = new AppCompatDialog(getMContext());
            View loadingViewGroup = LayoutInflater.from(getMContext()).inflate(R.layout.bga_pp_dialog_loading, null);
            dialogContentTV = (TextView) loadingViewGroup.findViewById(R.id.content_tv);
            dialogContentTV.setText(content);
            dialogContentTV.setVisibility(View.VISIBLE);
            mLoadingDialog.setContentView(loadingViewGroup);
            mLoadingDialog.setCancelable(false);
        } else {
            dialogContentTV.setText(dialogContent);
        }
        mLoadingDialog.show();
    }

    private void dismissLoadingDialog() {
        // These checks let the method be called before the dialog exists or after it has already
        // closed, without effect.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing every queued message also drops a pending DIALOG_DISMISS_POP, so pop() is not
        // called after the view has been destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }


}
