/*
 * Fragment screen where a user files an after-sale refund for the order items passed in through
 * newInstance. It lists those items under an order-number header, shows their total as the refund
 * amount, and pre-fills contact details from a cached UserInfo. On lazy init it fetches the
 * goods-status and refund-reason options, which the pickers opened from onClick later show. Up to
 * three photos can be attached through the photo picker once storage and camera permissions are
 * granted. On submit, any photos are compressed and uploaded first and the returned picture list
 * is passed on; with no photos an empty list goes on at once. AssembleRefundData then builds the
 * RefundInitiateRequest, SubmissionAfterSale sends it, and confirming the success dialog navigates
 * away.
 */
package com.braveno.app.android.fragment.b2b;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerPreviewActivity;
import cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.braveno.app.android.R;
import com.braveno.app.android.application.SampleApplicationLike;
import com.braveno.app.android.common.popup.BasePopupWindow;
import com.braveno.app.android.common.util.MyImageLoader;
import com.braveno.app.android.common.util.ToastUtils;
import com.braveno.app.android.dialog.ShowChoicePop;
import com.braveno.app.android.entityM.ApplyReasonBean;
import com.braveno.app.android.entityM.OrderDetailsResponse;
import com.braveno.app.android.entityM.RefundInitiateRequest;
import com.braveno.app.android.entityM.RefundResponse;
import com.braveno.app.android.entityM.UpLoadFileResponse;
import com.braveno.app.android.entityM.UserInfo;
import com.braveno.app.android.event.StartBrotherEvent13;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.http.HttpMethods3;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;
import com.braveno.app.android.utils.ACacheUtils;
import com.braveno.app.android.utils.photo.CompressImageUtils;

import java.io.File;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.ObjectUtils;
import org.greenrobot.eventbus.EventBus;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class MicroApplyCustomerServiceFragment extends BaseMainFragment implements EasyPermissions.PermissionCallbacks, BGASortableNinePhotoLayout.Delegate {
    //选图请求码
    private static final int RC_CHOOSE_PHOTO = 1;
    //预览图片请求码
    private static final int RC_PHOTO_PREVIEW = 2;
    private static final int PRC_PHOTO_PICKER = 1;
    /**
     * Photo grid holding the paths of the chosen images, capped at three in onLazyInitView;
     * whether it holds any data decides whether submit uploads first.
     */
    private BGASortableNinePhotoLayout mPhotosSnpl;
    private TextView refund_money,apply_type_text;
    /**
     * Shown application type; it starts as the single entry of applyTypeList and changes only
     * through picker type 1, but AssembleRefundData never reads it.
     */
    private String apply_type_str;
    private TextView cargo_status_text;
    /**
     * Value picked in the goods-status picker; it stays null until the user picks one and is sent
     * as rsn_gs either way.
     */
    private String cargo_status_str;
    private TextView refund_reason_text;
    /**
     * Value picked in the refund-reason picker; null until picked and sent as rsn_cause either
     * way.
     */
    private String refund_reason_str;
    private EditText reason_edit;
    private RecyclerView recycleView_sideways;
    /**
     * Result callbacks for the four network calls, each rebuilt every time its request method
     * runs.
     */
    private SubscriberOnNextListener  refundGoodsStateNext,refundReasonNext,SubmissionAfterSaleNext,upLoadImageNext;
    /**
     * Picker options: applyTypeList is filled locally in initDate, while the other two are
     * replaced wholesale by the responses of refundGoodsState and refundReason.
     */
    private List<ApplyReasonBean> applyTypeList=new ArrayList<>(),goodsStateList=new ArrayList<>(),refundReasonList=new ArrayList<>();
    private ShowChoicePop showChoicePop;
    private String orderId;
    private TextView order_id;
    private TextView contacts_name;
    private TextView contacts_phone;
    private TextView money_dec;
    private List<OrderDetailsResponse.OrderBean.InfosBean> orderItemsList;
    /**
     * Cache key prefix; initDate appends the current token to it to look up the cached UserInfo.
     */
    private static final String CACHINGDATA = "nickName";
    /**
     * Cached user, or null when the cache has no entry, in which case the contact fields of the
     * request are null.
     */
    private UserInfo userInfo;
    private MyAdapter2 myAdapter2;
    /**
     * Holds the last request built by AssembleRefundData.
     */
    private RefundInitiateRequest refundInitiateRequest;
    /**
     * Stores the items and order id as arguments that onLazyInitView reads back; the list is cast
     * to Serializable, so a list type that is not serializable fails here with ClassCastException.
     */
    public static MicroApplyCustomerServiceFragment newInstance(List<OrderDetailsResponse.OrderBean.InfosBean> orderItems,String orderId) {
        Bundle args = new Bundle();
        MicroApplyCustomerServiceFragment fragment = new MicroApplyCustomerServiceFragment();
        args.putSerializable("orderItemList", (Serializable) orderItems);
        args.putString("orderId",orderId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_micro_apply_customer_service;
    }

    /**
     * Finds the photo grid and routes clicks on the submit button and the three picker rows to
     * onClick; onLazyInitView configures mPhotosSnpl, so it relies on this having run first.
     */
    @Override
    protected void setUpView() {
        setTitle("申请售后",true);
        mPhotosSnpl       =(BGASortableNinePhotoLayout)$(R.id.snpl_moment_add_photos);
        initClickListener(R.id.bottom_view,R.id.apply_type_linearLayout,R.id.cargo_status_linearLayout,R.id.refund_reason_linearLayout);//申请类型
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // Arguments are read before initDate, which needs orderItemsList for the adapter and
        // totals, and orderId for the header.
        orderItemsList=(List<OrderDetailsResponse.OrderBean.InfosBean>) getArguments().getSerializable("orderItemList");
        orderId=getArguments().getString("orderId");
        reason_edit             =(EditText)$(R.id.reason_edit);
        refund_money            =(TextView)$(R.id.refund_money);//退款金额
        apply_type_text         =(TextView)$(R.id.apply_type_text);
        apply_type_str="退款";
        apply_type_text.setText(apply_type_str);//申请类型
        cargo_status_text       =(TextView)$(R.id.cargo_status_text);//货物状态
        refund_reason_text      =(TextView)$(R.id.refund_reason_text);//退款原因
        contacts_name           =(TextView)$(R.id.contacts_name);//联系人姓名
        contacts_phone          =(TextView)$(R.id.contacts_phone);//联系人手机
        money_dec               =(TextView)$(R.id.money_dec);//最多退款
        recycleView_sideways    =(RecyclerView)$(R.id.recycleView_sideways);
        // initDate runs only after every view it writes to has been looked up above.
        initDate();
        // Three photos at most; choicePhotoWrapper then asks the picker only for the slots still
        // free.
        mPhotosSnpl.setMaxItemCount(3);
        // 设置拖拽排序控件的代理
        mPhotosSnpl.setPlusEnable(true);
        mPhotosSnpl.setDelegate(this);
        // These two requests fill goodsStateList and refundReasonList. Until they answer, the goods status and
        // refund reason pickers open with the initial empty lists.
        refundGoodsState();//请求货物状态
        refundReason();//请求退款原因
    }
    /**
     * Binds the item list, header and totals, seeds the single application type, and fills the
     * contact fields from the cache; the adapter must exist before setHeader adds its header to
     * it.
     */
    private void initDate() {
        myAdapter2=new MyAdapter2(orderItemsList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        recycleView_sideways.setLayoutManager(layoutManager);
        recycleView_sideways.setAdapter(myAdapter2);
        setHeader(recycleView_sideways);
        // getSubRMB runs twice here and also disables the submit button when there are no items,
        // so an empty order shows ￥0.0 and cannot be submitted.
        refund_money.setText("￥"+getSubRMB());//需要退款的钱
        money_dec.setText("最多退￥"+getSubRMB()+"，包含发货邮费￥0.00");//最多退款
        //申请类型
        ApplyReasonBean bean1=new ApplyReasonBean();
        bean1.setKey(1);
        bean1.setValue("退款");
        applyTypeList.add(bean1);
        // The key is the prefix plus the current token, so a different login finds a different
        // cache entry or none.
        userInfo= (UserInfo) ACacheUtils.getCacheObject(_mActivity,CACHINGDATA + SampleApplicationLike.getInstances().getToken());
        if(userInfo!=null){
            contacts_name.setText(userInfo.getFullName());//设置联系人姓名
            contacts_phone.setText(userInfo.getLogin());//设置联系人电话
        }

    }
    /**
     * Inflates the header against the list so it gets fitting layout params without being
     * attached; addHeaderView then places it above the item rows, showing the order id.
     */
    private void setHeader(RecyclerView recyclerView) {
        LayoutInflater layoutInflater = LayoutInflater.from(_mActivity);
        View mheadView = layoutInflater.inflate(R.layout.head_micro_apply_customer, recyclerView, false);
        order_id=(TextView)mheadView.findViewById(R.id.order_id);
        order_id.setText("商品订单编号："+orderId);
        myAdapter2.addHeaderView(mheadView);
    }


    /**
     * 计算所购买的商品的金额
     */
    private double getSubRMB(){
        BigDecimal sum=BigDecimal.ZERO;
        // Example: items priced 12.5 x 2 and 3.0 x 1 sum to 25.0 + 3.0 = 28.0, which is returned
        // as a double and shown as ￥28.0; a null or empty list returns 0 after disabling submit.
        if(orderItemsList==null||orderItemsList.size()==0){
            $(R.id.bottom_view).setEnabled(false);
            return 0.00;

        }else {
            for (OrderDetailsResponse.OrderBean.InfosBean goods : orderItemsList) {
                // Each item's price is multiplied by its quantity in decimal arithmetic.
                sum = sum.add(BigDecimal.valueOf(goods.getPro_price()).multiply(BigDecimal.valueOf(goods.getPro_num())));
            }
        }
        return sum.doubleValue();
    }
    /**
     * type decides which field receives the pick: 1 the application type, 2 the goods status, 3
     * the refund reason; any other type ignores the choice. The list is read when the popup is
     * built, so options that arrive later appear from the next opening. The popup sits at the
     * bottom of the activity's main_LinearLayout and dims the window to 0.4 until it is dismissed.
     */
    private void showChopiceDialog(final int type, List<ApplyReasonBean> mlist,String titleText){
        showChoicePop = new ShowChoicePop(_mActivity, mlist, new ShowChoicePop.ShowChoiceListener() {
            @Override
            public void choiceH(ApplyReasonBean applyReasonBean,int position) {
                switch (type){
                    case 1:
                        apply_type_str=applyReasonBean.getValue();
                        apply_type_text.setText(apply_type_str);//申请类型改变
                        break;
                    case 2:
                        cargo_status_str=applyReasonBean.getValue();
                        cargo_status_text.setText(cargo_status_str);//货物状态
                        break;
                    case 3:
                        refund_reason_str=applyReasonBean.getValue();
                        refund_reason_text.setText(refund_reason_str);//退款原因
                        break;

                }
            }
        },titleText);
        showChoicePop.showAtLocation((View) _mActivity.findViewById(R.id.main_LinearLayout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                0, 0);
        backgroundAlpha(0.4f);
        //弹窗关闭时恢复背景透明度
        showChoicePop.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
    }
    /**
     * Only exactly 1 clears the dim flag; any other value sets that alpha together with
     * FLAG_DIM_BEHIND, e.g. 0.4 while a picker is open. setAttributes is needed for the changed
     * params to take effect.
     */
    private void backgroundAlpha(float bgAlpha)
    {
        WindowManager.LayoutParams lp = _mActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        if (bgAlpha == 1) {
            _mActivity.getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_DIM_BEHIND);// 移除遮盖层标志
        } else {
            _mActivity.getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_DIM_BEHIND);// 添加遮盖层标志
        }
        _mActivity.getWindow().setAttributes(lp);
    }

    /**
     * EasyPermissions calls this method again once every permission for RC_CHOOSE_PHOTO is
     * granted, so the picker opens without a second tap.
     */
    @AfterPermissionGranted(RC_CHOOSE_PHOTO)
    private void choicePhotoWrapper() {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

        if (EasyPermissions.hasPermissions(_mActivity, perms)) {
            // 拍照时照片存储位置
            File takePhotoDir = new File(Environment.getExternalStorageDirectory(), "BGAPhotoPickerTakePhoto");

            // Asks only for the free slots: with a maximum of 3 and 1 photo already in the grid,
            // the picker allows 2 more.
            startActivityForResult(BGAPhotoPickerActivity.newIntent(getMContext(), takePhotoDir,
                    mPhotosSnpl.getMaxItemCount() - mPhotosSnpl.getItemCount(), null, false), RC_CHOOSE_PHOTO);
        } else {
            EasyPermissions.requestPermissions(this, "图片选择需要以下权限:\n\n1.访问设备上的照片\n\n2.拍照", RC_CHOOSE_PHOTO, perms);
        }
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
    /**
     * Without this forwarding, EasyPermissions would neither call the granted and denied callbacks
     * nor rerun choicePhotoWrapper.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //将结果转发给EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picker results are appended to the grid only on RESULT_OK. A preview result replaces the
        // whole grid data with the selection the preview returns.
        if (resultCode == _mActivity.RESULT_OK && requestCode == RC_CHOOSE_PHOTO) {
            mPhotosSnpl.addMoreData(BGAPhotoPickerActivity.getSelectedImages(data));
        } else if (requestCode == RC_PHOTO_PREVIEW) {
            mPhotosSnpl.setData(BGAPhotoPickerPreviewActivity.getSelectedImages(data));
        }

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.apply_type_linearLayout:
                showChopiceDialog(1,applyTypeList,"售后类型");

                break;
            case R.id.cargo_status_linearLayout:
                showChopiceDialog(2,goodsStateList,"货物状态");
                break;
            case R.id.refund_reason_linearLayout:
                showChopiceDialog(3,refundReasonList,"退款原因");
                break;
            case R.id.bottom_view:
                // With photos, they are compressed and uploaded, and the request is built only
                // once the upload answers; without photos, it is built at once with no enclosures.
                if(mPhotosSnpl.getData()!=null&&mPhotosSnpl.getData().size()>0)
                {
                    upLoadImages(CompressImageUtils.CompressImage(mPhotosSnpl.getData(),_mActivity));
                }else {
                    /**封装数据*/
                    AssembleRefundData(new ArrayList<String>());


                }
                break;
        }
    }

    /**
     * 请求货物状态
     */
    private void refundGoodsState() {
        refundGoodsStateNext = new SubscriberOnNextListener<RefundResponse>() {
            @Override
            public void onNext(RefundResponse respone) {
                // Replaces the list field rather than filling it, so only pickers opened after
                // this response show these options.
                goodsStateList=respone.getGs();//设置货物状态
            }
            // A timeout or a missing connection only shows a toast, and goodsStateList keeps its
            // earlier contents.
            @Override
            public void onSocketTimeout() {
                ToastUtils.showCenterToast("网络连接超时，请稍后重试",200);
            }
            @Override
            public void onConnectException() {
                ToastUtils.showCenterToast("暂无网络连接，请确认设备连接网络",200);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError() {

            }
        };
        HttpMethods3.getInstance().refundGoodsState(new ProgressSubscriber (refundGoodsStateNext,_mActivity));
    }
    /**
     * 请求退款原因
     */
    private void refundReason() {
        refundReasonNext = new SubscriberOnNextListener<RefundResponse>() {
            @Override
            public void onNext(RefundResponse respone) {
                // Same pattern as the goods status: only pickers opened after this response see
                // the reasons.
                refundReasonList=respone.getCause();//设置退款原因
            }
            @Override
            public void onSocketTimeout() {
                ToastUtils.showCenterToast("网络连接超时，请稍后重试",200);
            }
            @Override
            public void onConnectException() {
                ToastUtils.showCenterToast("暂无网络连接，请确认设备连接网络",200);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError() {

            }
        };
        HttpMethods3.getInstance().refundReason(new ProgressSubscriber (refundReasonNext,_mActivity));
    }
    /**
     * 提交售后申请
     */
    private void SubmissionAfterSale(RefundInitiateRequest mRefundInitiateRequest) {
        // The response carries no data, so reaching onNext is taken as success and shows the
        // confirmation dialog.
        SubmissionAfterSaleNext = new SubscriberOnNextListener<ObjectUtils.Null>() {
            @Override
            public void onNext(ObjectUtils.Null mull) {

                SweetAlertDialog sweetalert= new SweetAlertDialog(_mActivity, SweetAlertDialog.SUCCESS_TYPE);
                sweetalert.setTitleText("")
                        .setContentText("提交售后成功")
                        .setConfirmText("关闭")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                                // Confirming pops back to MicroMyOrderFragment, pops once more,
                                // and then posts an event carrying
                                // MicroApplyAfterSaleFragment.newInstance(0) for a handler outside
                                // this class.
                                popTo(MicroMyOrderFragment.class,false);
                                pop();
                                EventBus.getDefault().post(new StartBrotherEvent13(MicroApplyAfterSaleFragment.newInstance(0)));
                            }
                        })
                        .show();
            }
            // Failures only show a toast; nothing resubmits, so the user has to tap submit again.
            @Override
            public void onSocketTimeout() {
                ToastUtils.showCenterToast("网络连接超时，请稍后重试",200);
            }
            @Override
            public void onConnectException() {
                ToastUtils.showCenterToast("暂无网络连接，请确认设备连接网络",200);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError() {

            }
        };
        HttpMethods3.getInstance().refundInitiate(new ProgressSubscriber (SubmissionAfterSaleNext,_mActivity),mRefundInitiateRequest);
    }

    /**
     * 上传图片
     */
    private void upLoadImages(List<File> files) {
        // files are the compressed copies of the grid's images; the picture list in the response,
        // not the local paths, becomes the request's enclosure.
        upLoadImageNext = new SubscriberOnNextListener<UpLoadFileResponse>() {
            @Override
            public void onNext(UpLoadFileResponse mUpLoadFileRespone) {
                // Only a non-null response leads on to the request, and the picture list is used
                // exactly as returned.
                if(mUpLoadFileRespone!=null&&mUpLoadFileRespone.getPic().size()>=0){
                    /**封装数据*/
                    AssembleRefundData(mUpLoadFileRespone.getPic());
                }

            }
            @Override
            public void onSocketTimeout() {
                ToastUtils.showCenterToast("网络连接超时，请稍后重试",200);
            }
            @Override
            public void onConnectException() {
                ToastUtils.showCenterToast("暂无网络连接，请稍后重试",200);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError() {

            }
        };
        HttpMethods3.getInstance().upLoad(new ProgressSubscriber (upLoadImageNext,_mActivity),files);
    }

    /**
     * 封装数据
     */
    private void  AssembleRefundData(List<String> stringList){
        // Each order item contributes only its pro_id, act_id and pro_spu. The order id, typed
        // description, picked status and reason, enclosure list and contact details fill the rest.
        // rsn_type is always "0" whatever type is shown, and a status or reason that was never
        // picked goes out as null.
        RefundInitiateRequest.Info info;
        List<RefundInitiateRequest.Info> infoList=new ArrayList<>();
        for(OrderDetailsResponse.OrderBean.InfosBean bean:orderItemsList){
            info=new RefundInitiateRequest.Info();
            info.setPro_id(bean.getPro_id());
            info.setAct_id(bean.getAct_id());
            info.setPro_spu(bean.getPro_spu());
            infoList.add(info);
        }
        refundInitiateRequest=new RefundInitiateRequest();
        refundInitiateRequest.setSn(orderId);
        refundInitiateRequest.setRsn_desc(reason_edit.getText().toString());
        refundInitiateRequest.setEnclosure(stringList);
        refundInitiateRequest.setInfos(infoList);
        refundInitiateRequest.setRsn_type("0");
        refundInitiateRequest.setRsn_gs(cargo_status_str);
        refundInitiateRequest.setRsn_cause(refund_reason_str);
        // Contact values come from the cached user, not from the text views, and are null when
        // there is no cached user.
        refundInitiateRequest.setCon_phone(userInfo!=null?userInfo.getLogin():null);//联系人电话
        refundInitiateRequest.setCon_person(userInfo!=null?userInfo.getFullName():null);//联系人姓名
        SubmissionAfterSale(refundInitiateRequest);
    }
    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models) {
        // The plus tile goes through the permission check rather than opening the picker directly.
        choicePhotoWrapper();
    }

    @Override
    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        // Removes only the tapped photo, which frees one slot for the next pick.
        mPhotosSnpl.removeItem(position);
    }

    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        // Opens the preview on the tapped photo, passing every grid photo as both the shown and
        // the selected set; its result replaces the grid data in onActivityResult.
        startActivityForResult(BGAPhotoPickerPreviewActivity.newIntent(getMContext(), mPhotosSnpl.getMaxItemCount(), models, models, position, false), RC_PHOTO_PREVIEW);
    }

    /**
     * Binds each order-item row with its name, unit price, spec value, quantity and picture,
     * handing default300 to the image loader alongside the picture URL.
     */
    class MyAdapter2 extends BaseQuickAdapter<OrderDetailsResponse.OrderBean.InfosBean, BaseViewHolder> {


        public MyAdapter2(List<OrderDetailsResponse.OrderBean.InfosBean> mdata) {
            super(R.layout.item_after_sale_goods, mdata);
        }

        @Override
        protected void convert(BaseViewHolder helper, OrderDetailsResponse.OrderBean.InfosBean item) {
            helper.setText(R.id.tv_product_desc,item.getPro_name());
            helper.setText(R.id.product_price, "￥" + item.getPro_price());
            // Concatenating with "" makes setText receive a string for these values.
            helper.setText(R.id.goods_attributeStr, ""+item.getPro_spu_value());
            helper.setText(R.id.product_quantity, ""+item.getPro_num());
            MyImageLoader.getInstance().displayImage(_mActivity,item.getPro_pic(), (ImageView) helper.getView(R.id.product_picture),R.drawable.default300);

        }
    }
}
