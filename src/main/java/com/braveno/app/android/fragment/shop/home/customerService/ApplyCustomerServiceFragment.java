/*
 * Builds the after-sale application screen: it reads the order items, the chosen after-sale type,
 * the refund flag, the order id and the refund-order preset from its arguments, lists the items
 * with their summed price, and lets the user attach up to three photos. Tapping the bottom view
 * either compresses and uploads the photos first or goes straight to AssembleRefundData, which
 * turns the form, the item list and any uploaded file ids into an AfterSaleRequest and passes it
 * to SubmissionAfterSale. On success a dialog unwinds the back stack past HMMyOrderFragment and
 * posts an event carrying a new HMApplyAfterSaleRightFragment. initDate reads choice and
 * moneyPriorHmcoin, which setUpView fills in, so setUpView must have run before onLazyInitView
 * calls it.
 */
package com.braveno.app.android.fragment.shop.home.customerService;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerPreviewActivity;
import cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.braveno.app.android.R;
import com.braveno.app.android.common.util.MyImageLoader;
import com.braveno.app.android.common.util.ToastUtils;
import com.braveno.app.android.entityM.AfterSaleRequest;
import com.braveno.app.android.entityM.OrderListResponse;
import com.braveno.app.android.entityM.UpLoadImageBean;
import com.braveno.app.android.event.StartBrotherEvent2;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.fragment.shop.home.huigou.HMMyOrderFragment;
import com.braveno.app.android.http.HttpMethods5;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;
import com.braveno.app.android.utils.photo.CompressImageUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 售后申请
 */
public class ApplyCustomerServiceFragment extends BaseMainFragment implements EasyPermissions.PermissionCallbacks, BGASortableNinePhotoLayout.Delegate {

    /**
     * Photo grid whose data is the list of local image paths; onClick uploads them, and the picker
     * and preview results feed back into it.
     */
    private BGASortableNinePhotoLayout mPhotosSnpl;


    private static final int PRC_PHOTO_PICKER = 1;

    private static final int RC_CHOOSE_PHOTO = 1;
    /**
     * Request code for the preview screen; its result replaces the grid's data as a whole rather
     * than appending to it.
     */
    private static final int RC_PHOTO_PREVIEW = 2;
    private static final String EXTRA_MOMENT = "EXTRA_MOMENT";

    /**
     * Items of the order under claim; they are listed, summed by getSubRMB and copied into the
     * request by AssembleRefundData.
     */
    private List<OrderListResponse.ListBean.OrderItemsBean> orderItemsList;

    /**
     * Name of the after-sale type picked on the previous screen; it is sent unchanged as the
     * request's after-sale type.
     */
    private String afterSaleType;

    private EditText reason_edit;

    private RadioButton radio1,radio2,radio3;
    private RecyclerView recycleView_sideways;
    private MyAdapter2 myAdapter2;
    private AfterSaleRequest afterSaleRequest;
    /**
     * needRefund decides whether the refund section shows and whether a refund preference is sent;
     * choice set to false makes initDate show only the radio that matches the preset, while true
     * leaves the radios as the layout defines them.
     */
    private Boolean needRefund,choice;
    private LinearLayout refund_linearLayout;
    /**
     * This moneyPriorHmcoin holds the preset from the arguments; AssembleRefundData ignores it and
     * derives a local value of the same name from the checked radio button.
     */
    private String orderId,moneyPriorHmcoin;
    private RadioGroup radioGroup;
    private TextView goods_price;




    /**
     * Packs every input into the arguments Bundle; the list is cast to Serializable, so the caller
     * must pass a List implementation that is Serializable, such as ArrayList, or the cast throws.
     */
    public static ApplyCustomerServiceFragment newInstance(List<OrderListResponse.ListBean.OrderItemsBean> orderItemsList,String afterSaleType,boolean needRefund,String orderId,Boolean choice,String moneyPriorHmcoin){
        ApplyCustomerServiceFragment applyCustomerServiceFragment = new ApplyCustomerServiceFragment();
        Bundle bundle =new Bundle();
        bundle.putSerializable("orderItemList", (Serializable) orderItemsList);
        bundle.putString("afterSaleType",afterSaleType);
        bundle.putBoolean("needRefund",needRefund);
        bundle.putString("orderId",orderId);
        bundle.putBoolean("choice",choice);
        bundle.putString("moneyPriorHmcoin",moneyPriorHmcoin);
        applyCustomerServiceFragment.setArguments(bundle);
        return applyCustomerServiceFragment;
    }


    @Override
    protected void setUpView() {
        setTitle("申请售后",true);
        mPhotosSnpl = $(R.id.snpl_moment_add_photos);
        initClickListener(R.id.bottom_view);
        moneyPriorHmcoin = getArguments().getString("moneyPriorHmcoin");
        choice = getArguments().getBoolean("choice");
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);

        // Unchecked cast back to the item list stored by newInstance under the key
        // "orderItemList".
        orderItemsList =(List<OrderListResponse.ListBean.OrderItemsBean>)getArguments().getSerializable("orderItemList");
        afterSaleType = getArguments().getString("afterSaleType");
        needRefund = getArguments().getBoolean("needRefund");
        orderId = getArguments().getString("orderId");
        reason_edit = $(R.id.reason_edit);
        radio1 = $(R.id.radio1);
        radio2 = $(R.id.radio2);
        radio3 = $(R.id.radio3);
        recycleView_sideways = $(R.id.recycleView_sideways);
        refund_linearLayout = $(R.id.refund_linearLayout);
        radioGroup = $(R.id.radioGroup);
        goods_price = $(R.id.goods_price);
        // Must follow the view lookups above, because initDate sets visibility and adapters on
        // those views.
        initDate();


        // Caps the grid at three photos; choicePhotoWrapper asks the picker only for the remaining
        // slots.
        mPhotosSnpl.setMaxItemCount(3);
        mPhotosSnpl.setPlusEnable(true);
        mPhotosSnpl.setDelegate(this);
    }

    /**
     * Example: needRefund true, choice false and preset "HMCOIN_FIRST" hide radio1 and radio3 and
     * show and check radio2; a preset matching none of the three cases leaves the radios
     * untouched, and needRefund false hides the whole refund section.
     */
    private void initDate() {
        if (needRefund){
            refund_linearLayout.setVisibility(View.VISIBLE);
            if (!choice){
                switch (moneyPriorHmcoin){
                    case "DEFAULT_STATE":
                        radio1.setVisibility(View.VISIBLE);
                        radio1.setChecked(true);
                        radio2.setVisibility(View.GONE);
                        radio3.setVisibility(View.GONE);
                        break;
                    case "HMCOIN_FIRST":
                        radio1.setVisibility(View.GONE);
                        radio2.setVisibility(View.VISIBLE);
                        radio2.setChecked(true);
                        radio3.setVisibility(View.GONE);
                        break;
                    case "MONEY_FIRST":
                        radio1.setVisibility(View.GONE);
                        radio2.setVisibility(View.GONE);
                        radio3.setVisibility(View.VISIBLE);
                        radio3.setChecked(true);
                        break;
                }
            }

        }else {
            refund_linearLayout.setVisibility(View.GONE);
        }
        myAdapter2 = new MyAdapter2(orderItemsList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycleView_sideways.setLayoutManager(layoutManager);
        recycleView_sideways.setAdapter(myAdapter2);

        // The total is a double, so items at 12.5 × 2 and 3 × 1 show as "￥28.0".
        goods_price.setText("￥"+getSubRMB());
    }

    /**
     * Sums actualPrice times quantity over every item; for a null or empty list it disables the
     * submit view and returns 0, so no request can be started for an order without items.
     */
    private double getSubRMB(){
        double result = 0;
        if (orderItemsList == null || orderItemsList.size() == 0){
            $(R.id.bottom_view).setEnabled(false);
            return 0;
        }

        for (OrderListResponse.ListBean.OrderItemsBean bean: orderItemsList){
            double actualPrice = bean.getActualPrice();
            double quantity = bean.getQuantity();

            result += (actualPrice * quantity);
        }

        return result;
    }

    /**
     * 选择图片
     */
    @AfterPermissionGranted(RC_CHOOSE_PHOTO)
    private void choicePhotoWrapper() {
        // Storage and camera are both required, because the picker can also take a new photo into
        // the directory below.
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(_mActivity, perms)) {
            File takePhotoDir = new File(Environment.getExternalStorageDirectory(), "BGAPhotoPickerTakePhoto");

            // The picker may select only the free slots: with one photo already in a grid of three
            // it allows two more.
            startActivityForResult(BGAPhotoPickerActivity.newIntent(getMContext(), takePhotoDir, mPhotosSnpl.getMaxItemCount() - mPhotosSnpl.getItemCount(), null, false), RC_CHOOSE_PHOTO);
        } else {
            // Without the permissions it asks for them; once all are granted EasyPermissions calls
            // this method again through the annotation.
            EasyPermissions.requestPermissions(this, "图片选择需要以下权限:\n\n1.访问设备上的照片\n\n2.拍照", RC_CHOOSE_PHOTO, perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to EasyPermissions, which dispatches to onPermissionsGranted or
        // onPermissionsDenied and to annotated methods.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (requestCode == RC_CHOOSE_PHOTO) {
            Toast.makeText(_mActivity, "您拒绝了「图片选择」所需要的相关权限!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Photos from the picker are appended only when the user confirmed; the preview result
        // replaces the grid's data, so photos removed in the preview drop out here too.
        if (resultCode == Activity.RESULT_OK && requestCode == RC_CHOOSE_PHOTO) {
            mPhotosSnpl.addMoreData(BGAPhotoPickerActivity.getSelectedImages(data));
        } else if (requestCode == RC_PHOTO_PREVIEW) {
            mPhotosSnpl.setData(BGAPhotoPickerPreviewActivity.getSelectedImages(data));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bottom_view:

                // With photos, submission waits for the upload callback; with none, the request is
                // built at once with a null image list.
                if (mPhotosSnpl.getData() != null && mPhotosSnpl.getData().size() > 0){
                    // 上传文件
                    List<File> files = CompressImageUtils.CompressImage(mPhotosSnpl.getData(), _mActivity);
                    upLoadImages(files);
                }else {
                    AssembleRefundData(null);
                }
                break;
        }
    }

    /**
     * 提交售后
     */
    private void SubmissionAfterSale(AfterSaleRequest afterSaleRequest){
        // The listener is kept in a field; onError and onCompleted do nothing here, and the two
        // network failures only show a toast.
        SubmissionAfterSaleNext = new SubscriberOnNextListener<String>() {
            @Override
            public void onNext(String getSorkPowerMsg) {
                new SweetAlertDialog(_mActivity, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText("")
                        .setContentText("提交售后成功")
                        .setConfirmText("关闭")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();

                                // popTo with false keeps HMMyOrderFragment on the stack and the
                                // following pop removes it, before the event asks for a new
                                // HMApplyAfterSaleRightFragment to be started.
                                popTo(HMMyOrderFragment.class, false);
                                pop();
                                EventBus.getDefault().post(new StartBrotherEvent2(HMApplyAfterSaleRightFragment.newInstance()));
                            }
                        })

                        .show();
            }

            @Override
            public void onError() {
            }

            @Override
            public void onCompleted() {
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

        // The request goes out wrapped in a ProgressSubscriber tied to the activity.
        HttpMethods5.getInstance().SubmissionAfterSale(new ProgressSubscriber<>(SubmissionAfterSaleNext, _mActivity), afterSaleRequest);

    }

    private SubscriberOnNextListener SubmissionAfterSaleNext;

    /**
     *  上传文件
     */
    private void upLoadImages(List<File> files){
        // On a non-null result the returned file ids go to AssembleRefundData, so the request is
        // only submitted after the upload succeeds; a null result submits nothing.
        upLoadImageNext = new SubscriberOnNextListener<List<UpLoadImageBean>>() {
            @Override
            public void onNext(List<UpLoadImageBean> splashBeanHttpResult) {
                if (splashBeanHttpResult != null && splashBeanHttpResult.size() >= 0){
                    AssembleRefundData(splashBeanHttpResult);
                }
            }

            @Override
            public void onError() {

            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onSocketTimeout() {
                ToastUtils.showCenterToast("网络连接超时，请稍后重试", 200);
            }

            @Override
            public void onConnectException() {
                ToastUtils.showCenterToast("暂无网络连接，请稍后重试", 200);
            }
        };
        HttpMethods5.getInstance().getUpLoadInfo(new ProgressSubscriber(upLoadImageNext, _mActivity), files);
    }

    private SubscriberOnNextListener upLoadImageNext;

    /**
     * 组装售后数据
     */
    private void AssembleRefundData(List<UpLoadImageBean> list){
        // A new request is built on every submit, so nothing from an earlier attempt carries over.
        afterSaleRequest = new AfterSaleRequest();
        afterSaleRequest.setOrderId(orderId);
        afterSaleRequest.setAfterSaleType(afterSaleType);
        String moneyPriorHmcoin = "";
        // Maps the checked radio id back to the same three strings that initDate checks; if no
        // radio is checked the value stays "".
        int radioButtonId = radioGroup.getCheckedRadioButtonId();
        switch (radioButtonId){
            case R.id.radio1:
                moneyPriorHmcoin = "DEFAULT_STATE";
                break;
            case R.id.radio2:
                moneyPriorHmcoin ="HMCOIN_FIRST";
                break;
            case R.id.radio3:
                moneyPriorHmcoin = "MONEY_FIRST";
                break;
        }
        // The refund preference is set only when the chosen type needs a refund, even though a
        // radio may be checked otherwise.
        if (needRefund) {
            afterSaleRequest.setHmcoinPriorMoney(moneyPriorHmcoin);
        }
        afterSaleRequest.setReason(reason_edit.getText().toString());

        List<AfterSaleRequest.ItemBean> itemList = new ArrayList<>();

        // Each item is sent with its actualPrice and quantity, the same values getSubRMB sums.
        for (OrderListResponse.ListBean.OrderItemsBean bean : orderItemsList){
            AfterSaleRequest.ItemBean itemBean = new AfterSaleRequest.ItemBean();
            itemBean.setItemId(bean.getItemId());
            itemBean.setPrice(bean.getActualPrice());
            itemBean.setQuantity(bean.getQuantity());

            itemList.add(itemBean);
        }

        afterSaleRequest.setOrderItems(itemList);

        // Each fileId is parsed with Long.valueOf, so "1024" becomes 1024L and a non-numeric id
        // throws NumberFormatException; with no uploads the picture list is left unset.
        if (list != null && list.size() > 0){
            List<Long> CertificatePicture = new ArrayList<>();
            for (UpLoadImageBean bean : list){
                CertificatePicture.add(Long.valueOf(bean.getFileId()));
            }

            afterSaleRequest.setCertificatePicture(CertificatePicture);
        }

        SubmissionAfterSale(afterSaleRequest);
    }

    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models) {
        choicePhotoWrapper();
    }

    @Override
    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        // Deleting from the grid removes only the local entry at that position.
        mPhotosSnpl.removeItem(position);
    }

    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        // Opens the preview at the tapped photo, passing the current models as both the full and
        // the selected set, so the result returns the kept photos.
        startActivityForResult(BGAPhotoPickerPreviewActivity.newIntent(getMContext(), mPhotosSnpl.getMaxItemCount(), models, models, position, false), RC_PHOTO_PREVIEW);
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_apply_customer_service;
    }


    /**
     * Read-only rows for the order items, each showing name, unit price, attributes, quantity and
     * picture.
     */
    class MyAdapter2 extends BaseQuickAdapter<OrderListResponse.ListBean.OrderItemsBean, BaseViewHolder>{

        public MyAdapter2(List<OrderListResponse.ListBean.OrderItemsBean> orderItemsList){
            super(R.layout.item_after_sale_goods,orderItemsList);
        }

        @Override
        protected void convert(BaseViewHolder helper, OrderListResponse.ListBean.OrderItemsBean item) {

            helper.setText(R.id.tv_product_desc,item.getProductName());
            // The price is concatenated as a double, so 12.5 shows as "￥12.5".
            helper.setText(R.id.product_price,"￥" + item.getActualPrice());
            helper.setText(R.id.goods_attributeStr,"" + item.getAttributeStr());
            helper.setText(R.id.product_quantity,"数量：" + item.getQuantity()+"");
            MyImageLoader.getInstance().displayImage(_mActivity, item.getPicture(), (ImageView) helper.getView(R.id.product_picture), R.drawable.default300);
        }
    }

}
