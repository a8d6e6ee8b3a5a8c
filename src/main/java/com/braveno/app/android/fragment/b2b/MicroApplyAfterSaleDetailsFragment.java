/*
 * Shows one after-sale refund request, identified by the "rsn" argument, and lets the user cancel
 * it or call the store. onLazyInitView binds the views and requests the refund details. When they
 * arrive, the response is kept in customerDetailsResponse and initDate fills the product list, the
 * refund text fields, the progress tracker and the photos. It then looks up the store to fill
 * storePhone. The cancel button runs cancelRefund after a confirmation, and the call button places
 * the call only once EasyPermissions reports that CALL_PHONE is granted.
 */
package com.braveno.app.android.fragment.b2b;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.photopicker.widget.BGANinePhotoLayout;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.braveno.app.android.R;
import com.braveno.app.android.common.util.MyImageLoader;
import com.braveno.app.android.common.util.ToastUtils;
import com.braveno.app.android.entity.BusinessBean;
import com.braveno.app.android.entityM.CustomerDetailsResponse;
import com.braveno.app.android.event.StartBrotherEvent12;
import com.braveno.app.android.event.StartsetTabEvent;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.fragment.location.BigImagePagerActivity;
import com.braveno.app.android.fragment.shop.MainTabFragment;
import com.braveno.app.android.fragment.shop.home.MicroShoppingMallGoodsDetailsFragment;
import com.braveno.app.android.http.HttpMethods3;
import com.braveno.app.android.http.ResultResponse;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;
import com.braveno.app.android.utils.DecimalUtils;
import com.braveno.app.android.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.ObjectUtils;
import org.greenrobot.eventbus.EventBus;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import rx.Subscriber;

public class MicroApplyAfterSaleDetailsFragment extends BaseMainFragment implements EasyPermissions.PermissionCallbacks{
    /**
     * After-sale number read from the arguments in onLazyInitView; it is the only key sent to
     * refundInfo and cancelRefund.
     */
    private String rsn;
    /**
     * Null until the refundInfo response arrives; initDate and topState dereference it without
     * checks, so they may only run from that response's onNext.
     */
    private CustomerDetailsResponse customerDetailsResponse;
    private TextView rsn_id;
    private TextView reason_edit;
    private TextView refund_money;
    private TextView apply_type_text;
    private TextView cargo_status_text;
    private TextView refund_reason_text;
    private TextView money_dec;
    /**
     * Rebuilt on every initDate call from the response's info list.
     */
    private MyAdapter2 myAdapter2;
    private RecyclerView recycleView_sideways;
    private SubscriberOnNextListener customerServiceDetailsNext;
    /**
     * The progress tracker is five step icons (image1-image5), the four lines between them
     * (line1-line4) and five step labels (type1-type5); setVisibilityPosition decides how many of
     * each are shown.
     */
    private ImageView image1;
    private ImageView image2;
    private ImageView image3;
    private ImageView image4;
    private ImageView image5;
    private TextView line1;
    private TextView line2;
    private TextView line3;
    private TextView line4;
    private TextView type1;
    private TextView type2;
    private TextView type3;
    private TextView type4;
    private TextView type5;
    /**
     * Holds the cancel-after-sale action; shown only while setVisibilityPosition is called with
     * isAll true.
     */
    private LinearLayout right_LinearLayout;
    /**
     * Status summary set by topState; tapping it opens the process history once details are
     * loaded.
     */
    private TextView consult_history;
    private Subscriber<ResultResponse> cancelOrderSubscriber;
    private SubscriberOnNextListener cancellationOrderNext;
    private BGANinePhotoLayout snpl2_moment_add_photos2;
    private final int RC_SETTINGS_SCREEN = 0x00000085;
    private final int RC_CALL_PHONE_PERM = 0x00000086;
    private String[] perms = {Manifest.permission.CALL_PHONE};
    /**
     * Starts empty and changes only when the store lookup finds the store, so the call dialog
     * shows an empty number until then.
     */
    private String storePhone="";
    private BusinessBean.StoreBean storeBean;
    private SubscriberOnNextListener getStoreInfoNext;
    private Subscriber<ResultResponse> storeInfoSubscriber;

    /**
     * The rsn is stored in the arguments bundle under "rsn", the same key onLazyInitView reads
     * back, so it survives fragment re-creation.
     */
    public static MicroApplyAfterSaleDetailsFragment newInstance(String rsn) {
        MicroApplyAfterSaleDetailsFragment fragment = new MicroApplyAfterSaleDetailsFragment();
        Bundle args = new Bundle();
        args.putString("rsn", rsn);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_micro_apply_after_sale_details;
    }

    @Override
    protected void setUpView() {
        // Registers the four clickable ids that onClick dispatches on.
        setTitle("售后详情",Boolean.TRUE);
        snpl2_moment_add_photos2 = $(R.id.snpl2_moment_add_photos2);
        initClickListener(R.id.right_LinearLayout,R.id.consult_history,R.id.cart_btn,R.id.left_btn);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        // Views are all bound before customerServiceDetails runs, because its onNext writes to
        // them through initDate.
        super.onLazyInitView(savedInstanceState);
        rsn = getArguments().getString("rsn");
        reason_edit = $(R.id.reason_edit);
        refund_money = $(R.id.refund_money);
        apply_type_text = $(R.id.apply_type_text);
        cargo_status_text = $(R.id.cargo_status_text);
        refund_reason_text = $(R.id.refund_reason_text);
        rsn_id = $(R.id.rsn_id);
        money_dec = $(R.id.money_dec);
        recycleView_sideways = $(R.id.recycleView_sideways);

        image1 = $(R.id.image1);
        image2 = $(R.id.image2);
        image3 = $(R.id.image3);
        image4 = $(R.id.image4);
        image5 = $(R.id.image5);

        line1 = $(R.id.line1);
        line2 = $(R.id.line2);
        line3 = $(R.id.line3);
        line4 = $(R.id.line4);
        type1 = $(R.id.type1);
        type2 = $(R.id.type2);
        type3 = $(R.id.type3);
        type4 = $(R.id.type4);
        type5 = $(R.id.type5);
        right_LinearLayout = $(R.id.right_LinearLayout);
        consult_history = $(R.id.consult_history);
        customerServiceDetails();
    }

    /**
     * Runs only after customerDetailsResponse has been set. It fills the list, the text fields and
     * the tracker, wires the photo tap, and last starts the store lookup with the refund's
     * store_id.
     */
    private void initDate() {
        myAdapter2 = new MyAdapter2(customerDetailsResponse.getInfo());
        myAdapter2.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes the same info list handed to the adapter, so the tapped
                // row's pro_id opens that product's page.
                start(MicroShoppingMallGoodsDetailsFragment.newInstance(customerDetailsResponse.getInfo().get(position).getPro_id()));
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycleView_sideways.setLayoutManager(layoutManager);
        recycleView_sideways.setAdapter(myAdapter2);

        rsn_id.setText(customerDetailsResponse.getRefund().getRsn());
        // Amounts are prefixed with ￥ and formatted by DecimalUtils.monthMoney; the same value
        // also feeds money_dec below.
        refund_money.setText("￥"+ DecimalUtils.monthMoney(customerDetailsResponse.getRefund().getRsn_money()));
        // Fixed label; the response is not consulted for the apply type.
        apply_type_text.setText("退款");
        // TextUtils.isEmpty is true for both null and "", so either case shows the placeholder
        // text instead of a blank field.
        reason_edit.setText(TextUtils.isEmpty(customerDetailsResponse.getRefund().getRsn_desc())?"未填写售后原因":customerDetailsResponse.getRefund().getRsn_desc());
        // The upper limit shown equals the refund amount itself, and the postage part is always
        // written as 0.00.
        money_dec.setText("最多退￥"+ DecimalUtils.monthMoney(customerDetailsResponse.getRefund().getRsn_money())+"，包含发货邮费￥0.00");
        cargo_status_text.setText(customerDetailsResponse.getRefund().getRsn_gs());
        refund_reason_text.setText(customerDetailsResponse.getRefund().getRsn_cause());

        topState();

        snpl2_moment_add_photos2.setDelegate(new BGANinePhotoLayout.Delegate() {
            @Override
            public void onClickNinePhotoItem(BGANinePhotoLayout ninePhotoLayout, View view, int position, String model, List<String> models) {
                // Opens the pager with the full photo list, starting at the tapped photo.
                BigImagePagerActivity.startImagePagerActivity(_mActivity, models, position);
            }
        });

        // The store lookup has to wait for the details, since store_id comes from the refund
        // record.
        getStoreInfo(customerDetailsResponse.getRefund().getStore_id());
    }

    /**
     * Maps the three status codes to a tracker length and step labels. For example, state 1 with
     * storeHandle 2 and handle 1 calls setVisibilityPosition(2, true), which shows three steps
     * labelled by type1-type3 and keeps the cancel button visible.
     */
    private void topState() {
        int state = customerDetailsResponse.getRefund().getRsn_state();//售后状态(0 用户取消 1 提交申请 2 售后成功)
        int storeHandle = customerDetailsResponse.getRefund().getRsn_store_handle();//商家处理([0未同意 1受理 2同意 3驳回])
        int handle = customerDetailsResponse.getRefund().getRsn_handle();//平台处理([0未受理 1受理 2同意 3驳回])

        // A state outside 0-2, or a code combination that no branch matches, changes nothing, and
        // the views keep their layout defaults.
        switch (state) {
            // Cancelled requests always pass isAll false, so the cancel button is hidden, and the
            // last visible label is set to the user-cancel text.
            case 0:
                if (storeHandle == 0) {
                    setVisibilityPosition(1,false);
                    type1.setText("提交申请");
                    type2.setText("用户取消");
                    consult_history.setText("您已取消售后申请，可点击查看进程");
                } else if (storeHandle == 1 && handle == 0) {
                    setVisibilityPosition(2,false);
                    type2.setText("商家受理");
                    type3.setText("用户取消");
                } else if (storeHandle == 2 && handle == 0) {
                    setVisibilityPosition(2,false);
                    type2.setText("商家同意");
                    type3.setText("用户取消");
                    consult_history.setText("用户取消售后单，可点击查看进程");
                } else if (storeHandle == 2 && handle == 1) {
                    setVisibilityPosition(3,false);
                    type2.setText("商家同意");
                    type3.setText("平台受理");
                    type4.setText("用户取消");
                    consult_history.setText("用户取消售后单，可点击查看进程");
                } else if (storeHandle == 2 && handle == 2) {
                    setVisibilityPosition(3,false);
                    type2.setText("商家同意");
                    type3.setText("平台同意");
                    type4.setText("用户取消");
                    consult_history.setText("用户取消售后单，可点击查看进程");
                }
                break;
            // Pending requests keep the cancel button (isAll true) except after a platform or
            // store rejection, where isAll is false.
            case 1:
                if (storeHandle == 0 && handle == 0) {
                    setVisibilityPosition(0,true);
                    type1.setText("提交申请");
                    consult_history.setText("服务已开始，正在等待商家处理，可点击查看进程");
                } else if (storeHandle == 1 && handle == 0) {
                    setVisibilityPosition(1,true);
                    type2.setText("商家受理");
                } else if (storeHandle == 2 && handle == 0) {
                    setVisibilityPosition(1,true);
                    type2.setText("商家同意");
                    consult_history.setText("商家已同意退款，平台正在抓紧受理，可点击查看进程");
                } else if (storeHandle == 2 && handle == 1) {
                    setVisibilityPosition(2,true);
                    type2.setText("商家同意");
                    type3.setText("平台受理");
                    consult_history.setText("商家已同意退款，平台正在抓紧受理，可点击查看进程");
                } else if (storeHandle == 2 && handle == 2) {
                    setVisibilityPosition(2,true);
                    type2.setText("商家同意");
                    type3.setText("平台同意");
                    consult_history.setText("平台已同意退款，平台正在抓紧退款，可点击查看进程");
                } else if (storeHandle == 2 && handle == 3) {
                    // Rejection by the platform shows four steps but sets only type2 and type3, so
                    // type4 keeps its layout text.
                    setVisibilityPosition(3,false);
                    type2.setText("商家同意");
                    type3.setText("平台驳回");
                    consult_history.setText("平台已驳回售后申请，点击可点击查看进程");
                } else if (storeHandle == 3) {
                    setVisibilityPosition(1,false);
                    type2.setText("商家驳回");
                    consult_history.setText("商家已驳回售后申请，点击可点击查看进程");
                }
                break;
            // A completed refund ignores both handler codes and shows all five steps; type1 and
            // type5 are not set here.
            case 2:
                setVisibilityPosition(4,false);
                type2.setText("商家同意");
                type3.setText("平台同意");
                type4.setText("退款成功");
                consult_history.setText("您的售后申请已退款，可点击查看进程");
                break;
        }
    }

    private void setVisibilityPosition(int position,Boolean isAll) {
        switch (position) {
            // Position 0 leaves right_LinearLayout as it was.
            case 0:
                image1.setVisibility(View.VISIBLE);
                image2.setVisibility(View.INVISIBLE);
                image3.setVisibility(View.INVISIBLE);
                image4.setVisibility(View.INVISIBLE);
                image5.setVisibility(View.INVISIBLE);

                line1.setVisibility(View.INVISIBLE);
                line2.setVisibility(View.INVISIBLE);
                line3.setVisibility(View.INVISIBLE);
                line4.setVisibility(View.INVISIBLE);
                type1.setVisibility(View.VISIBLE);
                type2.setVisibility(View.INVISIBLE);
                type3.setVisibility(View.INVISIBLE);
                type4.setVisibility(View.INVISIBLE);
                type5.setVisibility(View.INVISIBLE);
                break;
            case 1:
                image1.setVisibility(View.VISIBLE);
                image2.setVisibility(View.VISIBLE);
                // Marks the last reached step with the apply_false drawable; position 4 replaces
                // no icon.
                image2.setImageDrawable(getResources().getDrawable(R.drawable.apply_false));
                image3.setVisibility(View.INVISIBLE);
                image4.setVisibility(View.INVISIBLE);
                image5.setVisibility(View.INVISIBLE);

                line1.setVisibility(View.VISIBLE);
                line2.setVisibility(View.INVISIBLE);
                line3.setVisibility(View.INVISIBLE);
                line4.setVisibility(View.INVISIBLE);
                type1.setVisibility(View.VISIBLE);
                type2.setVisibility(View.VISIBLE);
                type3.setVisibility(View.INVISIBLE);
                type4.setVisibility(View.INVISIBLE);
                type5.setVisibility(View.INVISIBLE);
                right_LinearLayout.setVisibility(isAll ? View.VISIBLE : View.GONE);
                break;
            case 2:
                image1.setVisibility(View.VISIBLE);
                image2.setVisibility(View.VISIBLE);
                image3.setVisibility(View.VISIBLE);
                image3.setImageDrawable(getResources().getDrawable(R.drawable.apply_false));
                image4.setVisibility(View.INVISIBLE);
                image5.setVisibility(View.INVISIBLE);

                line1.setVisibility(View.VISIBLE);
                line2.setVisibility(View.VISIBLE);
                line3.setVisibility(View.INVISIBLE);
                line4.setVisibility(View.INVISIBLE);
                type1.setVisibility(View.VISIBLE);
                type2.setVisibility(View.VISIBLE);
                type3.setVisibility(View.VISIBLE);
                type4.setVisibility(View.INVISIBLE);
                type5.setVisibility(View.INVISIBLE);
                right_LinearLayout.setVisibility(isAll ? View.VISIBLE : View.GONE);
                break;
            case 3:
                image1.setVisibility(View.VISIBLE);
                image2.setVisibility(View.VISIBLE);
                image3.setVisibility(View.VISIBLE);
                image4.setVisibility(View.VISIBLE);
                image4.setImageDrawable(getResources().getDrawable(R.drawable.apply_false));
                image5.setVisibility(View.INVISIBLE);

                line1.setVisibility(View.VISIBLE);
                line2.setVisibility(View.VISIBLE);
                line3.setVisibility(View.VISIBLE);
                line4.setVisibility(View.INVISIBLE);

                type1.setVisibility(View.VISIBLE);
                type2.setVisibility(View.VISIBLE);
                type3.setVisibility(View.VISIBLE);
                type4.setVisibility(View.VISIBLE);
                type5.setVisibility(View.INVISIBLE);
                right_LinearLayout.setVisibility(isAll ? View.VISIBLE : View.GONE);
                break;
            case 4:
                image1.setVisibility(View.VISIBLE);
                image2.setVisibility(View.VISIBLE);
                image3.setVisibility(View.VISIBLE);
                image4.setVisibility(View.VISIBLE);
                image5.setVisibility(View.VISIBLE);

                line1.setVisibility(View.VISIBLE);
                line2.setVisibility(View.VISIBLE);
                line3.setVisibility(View.VISIBLE);
                line4.setVisibility(View.VISIBLE);
                type1.setVisibility(View.VISIBLE);
                type2.setVisibility(View.VISIBLE);
                type3.setVisibility(View.VISIBLE);
                type4.setVisibility(View.VISIBLE);
                type5.setVisibility(View.VISIBLE);
                right_LinearLayout.setVisibility(isAll ? View.VISIBLE : View.GONE);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cart_btn:
                // Pops back to MainTabFragment, keeping it (false), then posts StartsetTabEvent
                // with index 0 for whichever subscriber switches tabs.
                popTo(MainTabFragment.class,false);
                EventBus.getDefault().post(new StartsetTabEvent(0));
                break;
            case R.id.right_LinearLayout:
               // The cancel request is sent only from the confirm button, which dismisses the
               // dialog first; the cancel button has no listener.
               new SweetAlertDialog(_mActivity, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("")
                        .setContentText("确定取消该售后单吗？")
                        .setCancelText("取消")
                        .setConfirmText("确定")
                        .showCancelButton(true)
                        .setCancelClickListener(null)
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismiss();
                                CancellationOrder();
                            }
                        }).show();
                break;
            case R.id.consult_history:
                // Before the details response arrives, there is no process list to show, so the
                // tap is ignored.
                if (customerDetailsResponse != null) {
                    start(ConsultHistoryActivity.newInstance(customerDetailsResponse.getProcess()));
                }
                break;
            case R.id.left_btn:
                // Shows storePhone as it is at tap time; the call itself goes through callPhone
                // and its permission check.
                new SweetAlertDialog(_mActivity, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("您是否要拨打电话")
                        .setContentText(storePhone)
                        .setCancelText("取消")
                        .setConfirmText("确定")
                        .showCancelButton(true)
                        .setCancelClickListener(null)
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismiss();
                                callPhone();
                            }
                        }).show();
                break;
        }
    }

    /**
     * EasyPermissions calls this method again once the request with code RC_CALL_PHONE_PERM
     * is granted. ACTION_CALL dials directly and needs CALL_PHONE, so the intent is only started
     * after hasPermissions passes.
     */
    @AfterPermissionGranted(RC_CALL_PHONE_PERM)
    private void callPhone() {
        if (EasyPermissions.hasPermissions(_mActivity, perms)) {
            Intent phoneIntent = new Intent(
                    Intent.ACTION_CALL);
            phoneIntent.setData(Uri.parse("tel:" + storePhone));
            // 启动
            startActivity(phoneIntent);
        } else {
            // Shows the rationale text and asks for CALL_PHONE under RC_CALL_PHONE_PERM. The
            // answer comes back through onRequestPermissionsResult, which EasyPermissions routes
            // to the callbacks below and to this annotated method.
            EasyPermissions.requestPermissions(this, "通话需要相关权限", RC_CALL_PHONE_PERM, perms);
        }
    }

    //获取商铺信息
    private void getStoreInfo(final String store_id) {
        getStoreInfoNext = new SubscriberOnNextListener<BusinessBean>() {
            @Override
            public void onNext(BusinessBean businessBean) {
                // getStore() is keyed by store id. An empty map, a missing key or a failed request
                // all leave storePhone unchanged.
                if (!businessBean.getStore().isEmpty()) {
                    storeBean = businessBean.getStore().get(store_id);
                    if(storeBean!=null){
                        storePhone = storeBean.getPhone();
                    }
                }
            }
            @Override
            public void onCompleted() {}

            @Override
            public void onError() {}

            @Override
            public void onSocketTimeout() {}

            @Override
            public void onConnectException() {}
        };
        // The subscriber wraps the listener and the activity; HttpMethods3 delivers the result to
        // onNext.
        storeInfoSubscriber = new ProgressSubscriber<>(getStoreInfoNext, this._mActivity);
        HttpMethods3.getInstance().getStoreInfo(storeInfoSubscriber,store_id);
    }

    /**
     * Sends cancelRefund for this fragment's rsn. The body type is ObjectUtils.Null, so only
     * reaching onNext matters. Closing the success dialog posts StartBrotherEvent12 and pops this
     * fragment.
     */
    private void CancellationOrder() {
        cancellationOrderNext = new SubscriberOnNextListener<ObjectUtils.Null>() {
            @Override
            public void onNext(ObjectUtils.Null resultResponse) {
                new SweetAlertDialog(_mActivity, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText("取消售后成功！")
                        .setConfirmText("关闭")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                                // The event is posted first, and then pop() removes this fragment
                                // from the stack.
                                EventBus.getDefault().post(new StartBrotherEvent12());
                                pop();
                            }
                        })
                        .show();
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
        cancelOrderSubscriber = new ProgressSubscriber<>(cancellationOrderNext, _mActivity);
        HttpMethods3.getInstance().cancelRefund(cancelOrderSubscriber, rsn);
    }

    /**
     * Requests the refund details for rsn. onNext stores the response, builds the page through
     * initDate, then loads the attachment photos. Timeout and missing-network failures show a
     * centered toast with 200 as its duration argument, and other errors do nothing.
     */
    private void customerServiceDetails() {
        customerServiceDetailsNext = new SubscriberOnNextListener<CustomerDetailsResponse>() {

            @Override
            public void onNext(CustomerDetailsResponse response) {
                customerDetailsResponse = response;
                // initDate runs first so the photo delegate is attached before setData fills the
                // photo layout.
                initDate();
                // The photo layout gets data only when the enclosure list has entries; otherwise
                // it is left untouched.
                if(!ListUtils.isEmpty(customerDetailsResponse.getEnclosure())){
                    ArrayList<String> photos=new ArrayList<>();
                    for(CustomerDetailsResponse.EnclosureBean bean:customerDetailsResponse.getEnclosure()){
                        // Only the URLs are kept, in enclosure order, and the pager later opens at
                        // the tapped index in this same order.
                        photos.add(bean.getUrl());
                    }
                    snpl2_moment_add_photos2.setData(photos);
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
                ToastUtils.showCenterToast("网络连接超时，请稍后重试", 200);
            }

            @Override
            public void onConnectException() {
                ToastUtils.showCenterToast("暂无网络连接，请确认设备连接网络", 200);
            }
        };
        Subscriber subscriber = new ProgressSubscriber<>(customerServiceDetailsNext, _mActivity);
        HttpMethods3.getInstance().refundInfo(subscriber, rsn);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // EasyPermissions reports the grant here; the dialog asks for confirmation again before
        // callPhone dials storePhone.
        new SweetAlertDialog(_mActivity, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("您是否要拨打电话")
                .setContentText(storePhone)
                .setCancelText("取消")
                .setConfirmText("确定")
                .showCancelButton(true)
                .setCancelClickListener(null)
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismiss();
                        callPhone();
                    }
                }).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forwards the result to EasyPermissions, which dispatches to onPermissionsGranted or
        // onPermissionsDenied and to the @AfterPermissionGranted method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only a permanent denial ("don't ask again") offers the system settings screen under
        // RC_SETTINGS_SCREEN; an ordinary denial does nothing, and the user can tap call again.
        if (EasyPermissions.somePermissionPermanentlyDenied(_mActivity, perms)) {
            new AppSettingsDialog.Builder(this, getString(R.string.rationale_ask_again))
                    .setTitle(getString(R.string.title_settings_dialog))
                    .setPositiveButton(getString(R.string.setting))
                    .setNegativeButton(getString(R.string.cancel), null /* click listener */)
                    .setRequestCode(RC_SETTINGS_SCREEN)
                    .build()
                    .show();
        }
    }

    /**
     * Binds one returned product row per item in the item_after_sale_goods layout; the row taps
     * are handled by the listener set in initDate.
     */
    class MyAdapter2 extends BaseQuickAdapter<CustomerDetailsResponse.InfoBean, BaseViewHolder> {

        public MyAdapter2(List<CustomerDetailsResponse.InfoBean> data) {
            super(R.layout.item_after_sale_goods,data);
        }

        @Override
        protected void convert(BaseViewHolder holder, CustomerDetailsResponse.InfoBean item) {
            holder.setText(R.id.tv_product_desc, item.getPro_name());
            holder.setText(R.id.product_price, "￥"+ DecimalUtils.monthMoney(item.getPro_price()));
            // Concatenating with "" turns the value into a String, so a null value is shown as the
            // text "null".
            holder.setText(R.id.goods_attributeStr, item.getPro_spu_value()+"");
            // The quantity gets an x prefix, so a count of 3 shows "x3".
            holder.setText(R.id.product_quantity, "x"+item.getPro_num());
            // default300 is the placeholder image passed to MyImageLoader together with the
            // product picture.
            MyImageLoader.getInstance().displayImage(_mActivity, item.getPro_pic(), holder.getView(R.id.product_picture), R.drawable.default300);
        }
    }

}
