/*
 * Shows one after-sale order's details and lets the buyer enter the return shipment's logistics
 * company and tracking number. The order id comes in through the fragment arguments set by
 * newInstance and is read in onLazyInitView, which binds the views and starts the detail request.
 * initOrderView fills the page from the response. For the RETURN, REPAIR and EXCHANGE types in the
 * WAIT_CONFIRM_RECEIPT state on HM_MALL with no express record yet, it asks for the seller
 * address. That reply shows the logistics form and loads the company list that the picker dialog
 * reads. Submitting the form posts the logistics data and then reloads the details.
 */
package com.braveno.app.android.fragment.shop.home.customerService;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ta.utdid2.android.utils.StringUtils;
import com.yiguo.adressselectorlib.AddressSelector;
import com.yiguo.adressselectorlib.CityInterface;
import com.braveno.app.android.R;
import com.braveno.app.android.common.constant.HttpConstant;
import com.braveno.app.android.common.popup.BasePopupWindow;
import com.braveno.app.android.common.util.MyImageLoader;
import com.braveno.app.android.common.util.ToastUtils;
import com.braveno.app.android.dialog.LogisticsCompanyDialog;
import com.braveno.app.android.entityM.ApplyAfterSaleDetailsResponse;
import com.braveno.app.android.entityM.LogisticsCompanyList;
import com.braveno.app.android.entityM.LogisticsResponse;
import com.braveno.app.android.entityM.SellerAddressResponse;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.fragment.location.BigImagePagerActivity;
import com.braveno.app.android.http.HttpMethods3;
import com.braveno.app.android.http.HttpMethods5;
import com.braveno.app.android.http.HttpResult3;
import com.braveno.app.android.http.HttpResult5;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * 售后单详情
 */
public class ApplyAfterSaleDetailsFragment extends BaseMainFragment {
    /**
     * Text views filled from the detail and seller-address responses; logistics_name also acts as
     * the button that opens the company picker, and its text is what ExpressDelivery checks.
     */
    private TextView order_num, after_progress,seller_reason_text2,seller_reason_time2, seller_reason_text, buyer_reason_text, seller_reason_time, after_sale_type, hm_refund,
            rmb_refund, create_time, supplierNameText,supplierPhoneText,supplierAddressText,logistics_name;
    private RecyclerView recyclerView;
    private LinearLayout after_server_image,refund_linearLayout,logistics_LinearLayout;
    /**
     * Stays null until a response with at least one picture arrives; the adapter and the
     * full-screen viewer both read it, and it is reassigned together with setNewData so positions
     * match.
     */
    private List<String> imageList;
    private EditText logistics_number;


    /**
     * Read from the "afterOrderId" argument; used for the first load, every reload and the
     * logistics submission.
     */
    private String afterOrderId; //售后信息

    private MyAdapter myAdapter;
    /**
     * Each field holds only the latest subscriber of its request, so onDestroy can only cancel
     * that latest one.
     */
    private Subscriber<HttpResult3> subscriber,subscriber2;
    private Subscriber<HttpResult5> subscriber3;
    private Subscriber detailSubscriber;

    /**
     * Callbacks rebuilt on each request; they feed the matching ProgressSubscriber.
     */
    private SubscriberOnNextListener getLogisticsNext,getOrderDetailNext,getSellerAddressNext,logisticsCompanyNext;

    /**
     * Created anew each time the picker is opened.
     */
    private LogisticsCompanyDialog bottomDilag;
    /**
     * 选择物流公司
     */
    private LogisticsCompanyList logisticsCompany=new LogisticsCompanyList();
    /**
     * 物流公司集合
     */
    private ArrayList<LogisticsCompanyList> companyArrayList=new ArrayList<>();

    /**
     * The key "afterOrderId" must match the one read in onLazyInitView, or the id arrives as null.
     */
    public static ApplyAfterSaleDetailsFragment newInstance(String afterOrderId) {
        ApplyAfterSaleDetailsFragment fragment = new ApplyAfterSaleDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("afterOrderId", afterOrderId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void setUpView() {
        // The two ids registered here are the ones onClick dispatches on.
        initLoadView(false);
        initClickListener(R.id.logistics_btn,R.id.logistics_name);
    }
    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // getArguments() is only non-null when the fragment was built through newInstance.
        afterOrderId = getArguments().getString("afterOrderId");

        setTitle("售后单详情", true);
        order_num = $(R.id.order_num);
        after_progress = $(R.id.after_progress);
        recyclerView = $(R.id.recycleView);
        after_server_image = $(R.id.after_server_image);

        seller_reason_text = $(R.id.seller_reason_text);
        seller_reason_text2 = $(R.id.seller_reason_text2);
        seller_reason_time = $(R.id.seller_reason_time);
        seller_reason_time2 = $(R.id.seller_reason_time2);
        buyer_reason_text = $(R.id.buyer_reason_text);
        after_sale_type = $(R.id.after_sale_type);
        hm_refund = $(R.id.hm_refund);
        supplierNameText = $(R.id.supplierNameText);
        supplierPhoneText = $(R.id.supplierPhoneText);
        supplierAddressText = $(R.id.supplierAddressText);
        logistics_name = $(R.id.logistics_name);
        logistics_number = $(R.id.logistics_number);
        refund_linearLayout = $(R.id.refund_linearLayout);
        rmb_refund = $(R.id.rmb_refund);
        create_time = $(R.id.create_time);
        logistics_LinearLayout = $(R.id.logistics_LinearLayout);


        // Pictures are laid out three per row in a vertical grid.
        recyclerView.setLayoutManager(new GridLayoutManager(getMContext(), 3, GridLayoutManager.VERTICAL, false));
        // imageList is still null at this point, so the adapter starts empty until initOrderView
        // calls setNewData.
        myAdapter = new MyAdapter(imageList);
        recyclerView.setAdapter(myAdapter);
        myAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Hands the whole current list and the tapped index to the pager, so the viewer
                // opens on the tapped picture.
                BigImagePagerActivity.startImagePagerActivity(_mActivity, imageList, position);
            }
        });
        ApplyAfterSaleDetails(afterOrderId);
    }

    /**
     * 售后单详情
     */
    private void ApplyAfterSaleDetails(String afterOrderId) {
        // onNext fills the page and onCompleted calls hasDate(). Timeout and connect failures show
        // the failure state with a reconnect callback that reruns this same request for the same
        // id. onError does nothing.
        getOrderDetailNext = new SubscriberOnNextListener<ApplyAfterSaleDetailsResponse>() {
            @Override
            public void onNext(ApplyAfterSaleDetailsResponse response) {
                initOrderView(response);
            }

            @Override
            public void onCompleted() {
                hasDate();
            }

            @Override
            public void onSocketTimeout() {
                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        ApplyAfterSaleDetails(afterOrderId);
                    }
                },false);
            }

            @Override
            public void onConnectException() {
                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        ApplyAfterSaleDetails(afterOrderId);
                    }
                },false);
            }
            @Override
            public void onError() {
            }
        };
        // Replaces any earlier detail subscriber; after a reload only this new one is cancelled in
        // onDestroy.
        detailSubscriber = new ProgressSubscriber<>(getOrderDetailNext, _mActivity);
        HttpMethods5.getInstance().getApplyAfterSaleDetailInfo(detailSubscriber, afterOrderId);
    }

    //获取物流公司
    private void ConfirmationNextOrder() {
        // Overwrites the shared companyArrayList in place rather than replacing it, so a picker
        // built on that list sees the new contents.
        logisticsCompanyNext = new SubscriberOnNextListener<List<LogisticsCompanyList>>(){
            @Override
            public void onNext(List<LogisticsCompanyList> list) {
                // Cleared first so repeated loads do not duplicate entries; a null or empty reply
                // leaves the list empty.
                companyArrayList.clear();
                if(list != null && list.size()>0){
                    for (LogisticsCompanyList bean: list){
                        companyArrayList.add(bean);
                    }
                }
            }

            @Override
            public void onCompleted() {
            }
            @Override
            public void onError() {
            }

            @Override
            public void onConnectException() {
            }

            @Override
            public void onSocketTimeout() {
            }
        };
        subscriber3 = new ProgressSubscriber<>(logisticsCompanyNext, _mActivity);
        HttpMethods3.getInstance().logisticsCompany(subscriber3);
    }

    //从接口获取卖家地址
    private void getSellerAddress(String supplierCode) {
        // A successful reply reveals the logistics form and fills the seller name, phone and
        // address. It also starts loading the company list, so the picker has entries only after
        // both requests have succeeded.
        getSellerAddressNext = new SubscriberOnNextListener<SellerAddressResponse>() {
            @Override
            public void onNext(SellerAddressResponse response) {
                ConfirmationNextOrder();
                logistics_LinearLayout.setVisibility(View.VISIBLE);
                supplierNameText.setText(response.getSupplierName());
                supplierPhoneText.setText(response.getPhoneNumber());
                supplierAddressText.setText(response.getSupplierAddress());
            }

            @Override
            public void onCompleted() {
            }
            @Override
            public void onError() {
            }

            @Override
            public void onConnectException() {
            }

            @Override
            public void onSocketTimeout() {
            }
        };
        // Unlike the detail request, this subscriber is built with the extra false argument.
        subscriber2 = new ProgressSubscriber<>(getSellerAddressNext, _mActivity, false);
        HttpMethods5.getInstance().getSellerAddressInfo(subscriber2, supplierCode);
    }


    //选择物流公司
    private void showConfirmationList() {
        // The dialog reuses the address selector. Companies are offered through the CityInterface
        // list, and a click is matched back to a company by comparing its displayed name with
        // getCompanyName.
        bottomDilag = new LogisticsCompanyDialog(_mActivity, companyArrayList, new com.yiguo.adressselectorlib.OnItemClickListener() {
            @Override
            public void itemClick(AddressSelector selector, CityInterface city, int position) {
                // Only clicks with position 0 are acted on; others leave the selection and the
                // dialog as they are.
                if (position == 0) {
                    logisticsCompany = null;
                    // The first company whose name equals the clicked name wins; logisticsCompany
                    // was reset to null just before the scan.
                    for(LogisticsCompanyList bean:companyArrayList){
                        if(city.getCityName().equals(bean.getCompanyName())){
                            logisticsCompany=bean;
                            break;
                        }
                    }
                    logistics_name.setText(logisticsCompany.getCompanyName());
                    bottomDilag.dismiss();
                }
            }
        }, new AddressSelector.OnTabSelectedListener() {
            @Override
            public void onTabSelected(AddressSelector selector, AddressSelector.Tab tab) {
                // Tab 0 is filled from companyArrayList each time it is selected, so it shows
                // whatever the last company load stored.
                if (tab.getIndex() == 0) {
                    selector.setCities(companyArrayList);
                }
            }

            @Override
            public void onTabReselected(AddressSelector selector, AddressSelector.Tab tab) {

            }
        });
        // Anchored at the bottom centre of the activity's main_LinearLayout, so that view must
        // exist in the hosting activity.
        bottomDilag.showAtLocation((View) _mActivity.findViewById(R.id.main_LinearLayout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // Dims the window while the dialog is open; the dismiss listener below restores full
        // opacity.
        backgroundAlpha(0.4f);
        bottomDilag.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    private void backgroundAlpha(float bgAlpha) {
        // Changes the window's own alpha and dim flag; the edited attributes only take effect
        // through the setAttributes call at the end.
        WindowManager.LayoutParams lp = _mActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        // Only exactly 1 clears FLAG_DIM_BEHIND; 0.4f, for example, sets alpha to 0.4 and adds the
        // flag.
        if (bgAlpha == 1) {
            _mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            _mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        _mActivity.getWindow().setAttributes(lp);
    }


    //判断物流信息
    private void ExpressDelivery() {
        // Checks the text shown in logistics_name, not the logisticsCompany field; the first
        // missing value shows its toast and stops.
        if(StringUtils.isEmpty(logistics_name.getText().toString())){
            ToastUtils.showShortToast("请选择物流公司");
            return;
        }
        if(StringUtils.isEmpty(logistics_number.getText().toString())){
            ToastUtils.showShortToast("请填写物流编号");
            return;
        }
        // Name and code come from the company chosen in the picker; the tracking number is taken
        // as typed.
        setLogistics(logisticsCompany.getCompanyName(),logisticsCompany.getCompanyCode(),logistics_number.getText().toString());
    }
    
    //物流信息填写
    private void setLogistics(String expressCompany, String deliveryCode, String deliveryNo) {
        // On success a dialog is shown; its confirm button hides the logistics form and reloads
        // the details, so the page reflects the newly stored shipment.
        getLogisticsNext = new SubscriberOnNextListener<LogisticsResponse>() {
            @Override
            public void onNext(LogisticsResponse response) {

                new SweetAlertDialog(_mActivity, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText("")
                        .setContentText("售后单快递信息输入成功")
                        .setConfirmText("关闭")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                                logistics_LinearLayout.setVisibility(View.GONE);
                                ApplyAfterSaleDetails(afterOrderId);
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
            public void onConnectException() {
            }

            @Override
            public void onSocketTimeout() {
            }
        };
        subscriber = new ProgressSubscriber<>(getLogisticsNext, _mActivity,true);
        // The HTTP call takes the tracking number before the company code, the reverse of this
        // method's own parameter order.
        HttpMethods5.getInstance().getAfterServiceLogisticsInfo(subscriber, expressCompany, deliveryNo, deliveryCode, afterOrderId);
    }


    /**
     * 设置售后单详情
     */
    private void initOrderView(ApplyAfterSaleDetailsResponse response) {

        // Stays empty when the status matches no entry, so the progress line is then blank.
        String afterSaleStatus = "";
        // afterSaleStatusArray and afterSaleNameArray are index-aligned; a status found at index i
        // shows the name at the same index, and if it appears twice the later match wins.
        for(int i=0;i<HttpConstant.afterSaleStatusArray.length;i++){
            if(response.getAfterSaleStatus().equals(HttpConstant.afterSaleStatusArray[i])){
                afterSaleStatus=HttpConstant.afterSaleNameArray[i];
            }
        }
        if(!StringUtils.isEmpty(response.getCreatedDate())){
            // Replaces every "T" with a space, turning a date-and-time value such as "dateTtime"
            // into "date time" for display.
            String createTime = response.getCreatedDate().replace("T", " ");
            create_time.setText(createTime);
        }

        // Set before the type switch, which may overwrite it for the WAIT_CONFIRM_RECEIPT cases.
        after_progress.setText(afterSaleStatus);
        order_num.setText(response.getAfterSaleOrderNumber());
        
        
        // An empty first reject reason hides both the reason and its time; otherwise both are
        // filled. The second reason below follows the same rule.
        if(StringUtils.isEmpty(response.getFirstRejectReason())){
            seller_reason_text.setVisibility(View.GONE);
            seller_reason_time.setVisibility(View.GONE);
        }else {
            seller_reason_text.setText(response.getFirstRejectReason());
            seller_reason_time.setText(response.getFirstRejectTime());
        }
        if(StringUtils.isEmpty(response.getSecondRejectReason())){
            seller_reason_text2.setVisibility(View.GONE);
            seller_reason_time2.setVisibility(View.GONE);
        }else {
            seller_reason_text2.setText(response.getSecondRejectReason());
            seller_reason_time2.setText(response.getSecondRejectTime());
        }
        
        
        buyer_reason_text.setText(response.getReason());
        // Only a non-null, non-empty list shows the image section.
        if (response.getCertificatePictureURL() != null && response.getCertificatePictureURL().size() > 0) {
            after_server_image.setVisibility(View.VISIBLE);
            imageList = response.getCertificatePictureURL();
            myAdapter.setNewData(imageList);
        }
        // Types other than the four below leave the type label and refund section unchanged.
        switch (response.getAfterSaleType()) {
            //退货退款
            case "RETURN":
                after_sale_type.setText("退货退款");
                // While waiting for the goods, an HM_MALL order with no express record yet fetches
                // the seller address so the buyer can enter shipping. One that already has a
                // record shows the waiting-for-seller text instead. Any other service module gets
                // the text telling the buyer to take the goods to the pickup point. REPAIR and
                // EXCHANGE repeat this same branch.
                if ("WAIT_CONFIRM_RECEIPT".equals(response.getAfterSaleStatus())) {
                    if("HM_MALL".equals(response.getServiceModule())){//慧盟订单
                        if(StringUtils.isEmpty(response.getExpressRecordId())){
                            getSellerAddress(response.getSupplierId());
                        }else {
                            after_progress.setText("等待卖家签收");
                        }
                    }else {
                        after_progress.setText("请将商品送到自提点");
                    }

                }
                // Only RETURN and REFUND show the refund section, with both the hm coin amount and
                // the cash amount.
                refund_linearLayout.setVisibility(View.VISIBLE);
                hm_refund.setText("慧盟币:"+ response.getRefundHmcoin());
                rmb_refund.setText("现金账户:￥"+ response.getRefundMoney());

                break;
            case "REFUND":
                after_sale_type.setText("退款");
                refund_linearLayout.setVisibility(View.VISIBLE);
                hm_refund.setText("慧盟币:"+response.getRefundHmcoin());
                rmb_refund.setText("现金账户:￥"+response.getRefundMoney());
                break;
            case "REPAIR":
                // Repair and exchange have no refund amounts, so refund_linearLayout is not shown
                // for them.
                after_sale_type.setText("维修");
                if ("WAIT_CONFIRM_RECEIPT".equals(response.getAfterSaleStatus())) {
                    if("HM_MALL".equals(response.getServiceModule())){//慧盟订单
                        if(StringUtils.isEmpty(response.getExpressRecordId())){
                            getSellerAddress(response.getSupplierId());
                        }else {
                            after_progress.setText("等待卖家签收");
                        }
                    }else {
                        after_progress.setText("请将商品送到自提点");
                    }
                }
                break;
            case "EXCHANGE":
                after_sale_type.setText("换货");
                if ("WAIT_CONFIRM_RECEIPT".equals(response.getAfterSaleStatus())) {
                    if("HM_MALL".equals(response.getServiceModule())){//慧盟订单
                        if(StringUtils.isEmpty(response.getExpressRecordId())){
                            getSellerAddress(response.getSupplierId());
                        }else {
                            after_progress.setText("等待卖家签收");
                        }
                    }else {
                        after_progress.setText("请将商品送到自提点");
                    }
                }
                break;
        }

    }

    /**
     * An inner class so that convert can reach the fragment's _mActivity.
     */
    class MyAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        public MyAdapter(List<String> imageList) {
            super(R.layout.item_img_after_server, imageList);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            // Loads each picture URL into after_image, showing default300 while it loads or if it
            // fails.
            MyImageLoader.getInstance().displayImage(_mActivity, item, (ImageView) helper.getView(R.id.after_image), R.drawable.default300);

        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.logistics_btn:
                // Validates the form and, if both fields are filled, submits the logistics data.
                ExpressDelivery();
                break;
            case R.id.logistics_name:
                // Opens a new company picker over the list loaded so far.
                showConfirmationList();
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Cancels each request still running so no callback touches the views after the fragment
        // is destroyed; subscribers that are null or already unsubscribed are skipped.
        super.onDestroy();
        if(subscriber != null && !subscriber.isUnsubscribed()){
            subscriber.unsubscribe();
        }
        if(subscriber2 != null && !subscriber2.isUnsubscribed()){
            subscriber2.unsubscribe();
        }
        if(subscriber3 != null && !subscriber3.isUnsubscribed()){
            subscriber3.unsubscribe();
        }
        if(detailSubscriber != null && !detailSubscriber.isUnsubscribed()){
            detailSubscriber.unsubscribe();
        }
    }

    @Override
    protected int setLayoutResourceID() {
        // Must contain every id looked up in onLazyInitView and registered in setUpView.
        return R.layout.fragment_apply_after_sale_details;
    }
}
