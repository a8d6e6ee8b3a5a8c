/*
 * Lets the user rate each product of an order and the shop it came from, then send the ratings in
 * one request. The arguments give a list of product beans. A chained pair of label requests fills
 * that list and the footer with star ratings: first the shop labels, then the product labels.
 * Adapter rows, picker results and upload callbacks all write into that one shared list. Pressing
 * submit first uploads each product's local photos. The evaluation is sent once every upload has
 * reported back, or at once if no product has photos. A successful send posts two order-refresh
 * events and closes the page.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerPreviewActivity;
import cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ta.utdid2.android.utils.StringUtils;
import com.braveno.app.android.R;
import com.braveno.app.android.common.util.MyImageLoader;
import com.braveno.app.android.common.util.ToastUtils;
import com.braveno.app.android.entityM.Comment2Request;
import com.braveno.app.android.entityM.LabelResponse;
import com.braveno.app.android.entityM.UpLoadImageBean;
import com.braveno.app.android.event.OrderAllRefreshEvent;
import com.braveno.app.android.event.OrderFifthRefreshEvent;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.fragment.location.BigImagePagerActivity;
import com.braveno.app.android.http.HttpMethods5;
import com.braveno.app.android.http.HttpResult3;
import com.braveno.app.android.progress.ProgressCancelListener;
import com.braveno.app.android.progress.ProgressDialogHandler;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;
import com.braveno.app.android.utils.photo.CompressImageUtils;
import com.braveno.app.android.view.StarBar;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import rx.Subscriber;

/**
 * 描述：商品评价
 */
public class EvaluateGoodsFragment extends BaseMainFragment implements
        EasyPermissions.PermissionCallbacks,ProgressCancelListener {

    /**
     * RC_CHOOSE_PHOTO and PRC_PHOTO_PICKER are both 1 but belong to different channels: activity
     * results and permission requests. onPermissionsDenied compares with RC_CHOOSE_PHOTO, and
     * because the values are equal it matches the picker permission request.
     */
    private final static int RC_CHOOSE_PHOTO = 1;
    private final static int RC_PHOTO_PREVIEW = 2;
    private final static int PRC_PHOTO_PICKER = 1;
    private RecyclerView recyclerView;
    private MyAdapter myAdapter;
    private View footView;
    /**
     * The product beans from the arguments. They are changed in place by row listeners, picker
     * results and upload callbacks, and the same list is attached to the request on submit.
     */
    private List<Comment2Request.EaluationVMsBean> ealuationVMs;
    /**
     * Built by assembleSupplier when the shop labels arrive. It stays null until then, so a submit
     * before that sets a null supplier on the request.
     */
    private Comment2Request.EaluationSupplierBean ealuationSupplier;
    private Comment2Request comment2Request;

    /**
     * Set from the product label response. It shows or hides each row's text box, and when true, a
     * product with empty content blocks submission.
     */
    private boolean isContent = false;//评论内容  true:有   fales:无

    /**
     * Set with isContent from the product label response. It shows or hides each row's photo grid.
     */
    private boolean isPicture = false;//评论图片 true:有 fales:无
    private TextView right_text;
    /**
     * Adapter position of the row whose photo grid was last clicked. onActivityResult uses it to
     * choose which product receives the picked photos.
     */
    private int fPosition = -1;//当前点击的pisition
    /**
     * The grid that was waiting when permissions had to be requested, so the picker can be
     * reopened for it after the grant.
     */
    private BGASortableNinePhotoLayout mPickerPhotos;

    private String orderId, supplierId;
    /**
     * True for a nearby shop. It picks the supplier reference type and is passed to the submit
     * call, and it is unboxed wherever it is tested.
     */
    private Boolean type;

    /**
     * Per-product photo limit. It limits the picker and disables the grid's add button once
     * reached.
     */
    private int mMaxItemCount = 3;
    private ProgressDialogHandler mProgressDialogHandler;
    /**
     * Both counters are reset on each submit press. Each upload callback that ends (onCompleted or
     * onError) raises upPicture, and submission runs when it equals itemPicture.
     */
    private int itemPicture;//有图片需要上传的商品数
    private int upPicture;//已结束上传的商品数

    /**
     * Product pictures in list order, so an index into it equals a row position when the big image
     * pager opens.
     */
    private List<String> imageList;

    /**
     * The list is cast to Serializable for the bundle, so the caller must pass a list class that
     * implements it, such as ArrayList. Otherwise the cast throws ClassCastException.
     */
    public static EvaluateGoodsFragment newInstance(List<Comment2Request.EaluationVMsBean> ealuationVMs, String orderId, String supplierId, Boolean type) {
        EvaluateGoodsFragment chooseFragment = new EvaluateGoodsFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("ealuationVMs", (Serializable) ealuationVMs);
        bundle.putString("orderId", orderId);
        bundle.putString("supplierId", supplierId);
        bundle.putBoolean("type", type);
        chooseFragment.setArguments(bundle);
        return chooseFragment;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_evaluategoods;// 设置页面布局ID
    }

    @Override
    protected void setUpView() {
        setTitle("商品评论", true);
        // Routes the title bar's right button to onClick, which starts the submit flow.
        initClickListener(R.id.right_btn);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // Passing this as the cancel listener means cancelling the dialog calls onCancelProgress,
        // which unsubscribes every request.
        mProgressDialogHandler = new ProgressDialogHandler(_mActivity, this, true);
        ealuationVMs = (List<Comment2Request.EaluationVMsBean>) getArguments().getSerializable("ealuationVMs");//商品list
        imageList = new ArrayList<>();

        comment2Request = new Comment2Request();
        // The list must be non-null here. imageList gets one entry per product in the same order
        // as the rows.
        for (Comment2Request.EaluationVMsBean bean : ealuationVMs) {
            imageList.add(bean.getProductPicture());
        }

        orderId = getArguments().getString("orderId");//订单ID
        supplierId = getArguments().getString("supplierId");//商铺ID(附近的商店或者是购物街的店)
        // getBoolean returns false when the key is missing, so a missing flag means an ordinary
        // shop.
        type = getArguments().getBoolean("type");//是否为附近的商店
        if (type) {
            ToastUtils.showShortToast("附近的");
        } else {
            ToastUtils.showShortToast("普通");
        }
        recyclerView = $(R.id.recyclerView);
        right_text = $(R.id.right_btn);
        right_text.setText("提交");

        recyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
        myAdapter = new MyAdapter(ealuationVMs);
        recyclerView.setAdapter(myAdapter);

        // Inflated without a parent and added as the adapter footer. Its dynamic_view is filled
        // with shop star rows by assembleSupplier.
        footView = LayoutInflater.from(_mActivity).inflate(
                R.layout.foot_evaluate_goods, null);
        // Starts the label chain. CODE_02 (shop labels) is fetched first, and only its success
        // requests CODE_01 (product labels).
        GetLabelRequest("CODE_02");
        myAdapter.addFooterView(footView);
    }


    /**
     * Shared by both label requests and overwritten on each call, so subscriber3 holds only the
     * newest one when cancelOnNext runs.
     */
    private SubscriberOnNextListener getLabelOnNext;
    private Subscriber<HttpResult3> subscriber3;

    /**
     * 获取评价标签
     */
    private void GetLabelRequest(final String laberCode) {
        getLabelOnNext = new SubscriberOnNextListener<LabelResponse>() {

            @Override
            public void onNext(LabelResponse response) {
                if ("CODE_02".equals(laberCode)) {

                    // The product label request is issued only here, after the shop labels
                    // succeed. This keeps the two requests in a fixed order.
                    GetLabelRequest("CODE_01");

                    assembleSupplier(response.getGrageItems());

                } else {
                    isContent = response.isIsContent();
                    isPicture = response.isIsPicture();
                    assembleGoods(response.getGrageItems());
                    // The rows were first bound with no labels and with the text box and grid
                    // hidden, so they must be rebound to show the new flags and stars.
                    myAdapter.notifyDataSetChanged();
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
                ToastUtils.showCenterToast("暂无网络连接，请稍后重试", 200);
            }

        };
        // Only the product label request, the second in the chain, uses the two-argument
        // ProgressSubscriber. The first request passes false as a third argument.
        if ("CODE_01".equals(laberCode)) {
            subscriber3 = new ProgressSubscriber<>(getLabelOnNext, _mActivity);
        } else {
            subscriber3 = new ProgressSubscriber<>(getLabelOnNext, _mActivity, false);
        }
        HttpMethods5.getInstance().getCommentLabel(subscriber3, laberCode);
    }

    // -- 提交评价

    private SubscriberOnNextListener SubmissionEvaluationOnNext;
    /**
     * Holds the submit request so cancelOnNext can stop it.
     */
    private Subscriber<HttpResult3> subscriber;

    /**
     * Builds and sends the evaluation. It is called from onClick when no product has photos, or
     * from the upload callback whose completion makes upPicture equal itemPicture. By then each
     * uploaded product's picture ids are already in ealuationVMs.
     */
    private void SubmissionEvaluation() {
        // The supplier is attached again here. If the shop labels never arrived, this sets null.
        comment2Request.setEaluationSupplier(ealuationSupplier);
        Boolean hasEmptyContent = false;
        // Submission is refused if content is enabled and any item has null or empty content. The
        // progress dialog from onClick is closed first so it is not left open.
        for (Comment2Request.EaluationVMsBean vmsBean : ealuationVMs) {
            if (isContent && StringUtils.isEmpty(vmsBean.getContent())) {
                hasEmptyContent = true;
                break;
            }
        }
        if (hasEmptyContent) {
            dismissProgressDialog();
            ToastUtils.showCenterToast("评价内容不能为空", 200);
            return;
        }
        // The shared list goes out as is, with each product's content, anonymity, label grades and
        // any picture ids.
        comment2Request.setEaluationVMs(ealuationVMs);
        comment2Request.setOrderId(orderId);

        SubmissionEvaluationOnNext = new SubscriberOnNextListener<LabelResponse>() {

            @Override
            public void onNext(LabelResponse response) {
                // The page stays open until the user presses the confirm button.
                new SweetAlertDialog(_mActivity, 2)
                        .setTitleText("")
                        .setContentText("评价提交成功！")
                        .setConfirmText("关闭")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                // 全部商品请求
                                EventBus.getDefault().post(new OrderAllRefreshEvent());
                                // 已完成商品请求
                                EventBus.getDefault().post(new OrderFifthRefreshEvent());

                                sDialog.dismiss();
                                pop();
                            }
                        })
                        .show();
            }

            @Override
            public void onCompleted() {
                // onCompleted and onError close the dialog opened in onClick. The timeout and
                // no-connection callbacks only show a toast.
                dismissProgressDialog();
            }

            @Override
            public void onError() {
                dismissProgressDialog();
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
        subscriber = new ProgressSubscriber<>(SubmissionEvaluationOnNext, _mActivity, false);
        HttpMethods5.getInstance().SubmissionEvaluation(subscriber, comment2Request, type);
    }

    /**
     * Gives every product its own new list of label beans: one per grade item, each at grade 5
     * with the grade item's id and label. Separate lists keep stars on one row from changing
     * another. For example, 2 products and 3 grade items make 6 beans, 3 per product. Any labels a
     * product had before are replaced.
     */
    private void assembleGoods(List<LabelResponse.GrageItemsBean> grageItems) {
        for (int i = 0; i < ealuationVMs.size(); i++) {
            List<Comment2Request.EaluationSupplierBean.EaluationLabelsBean> ealuationLabels = new ArrayList<>();
            for (int j = 0; j < grageItems.size(); j++) {
                Comment2Request.EaluationSupplierBean.EaluationLabelsBean ealuationLabelsBean = new Comment2Request.EaluationSupplierBean.EaluationLabelsBean();
                ealuationLabelsBean.setGrageItemId(grageItems.get(j).getGrageItemId());
                ealuationLabelsBean.setGrage(5);
                ealuationLabelsBean.setLabel(grageItems.get(j).getLabel());
                ealuationLabels.add(ealuationLabelsBean);
            }
            ealuationVMs.get(i).setEaluationLabels(ealuationLabels);
        }
    }

    /**
     * Adds one star row per shop grade item to the footer and keeps a matching bean, at grade 5,
     * in one list. Each star bar's listener writes to its own bean. The beans carry the grade item
     * id and grade, while the label text goes only to the row's TextView. The supplier then gets
     * the shop id and the reference type chosen by type.
     */
    private void assembleSupplier(List<LabelResponse.GrageItemsBean> grageItems) {
        LinearLayout dynamic_view = (LinearLayout) footView.findViewById(R.id.dynamic_view);

        ealuationSupplier = new Comment2Request.EaluationSupplierBean();
        final List<Comment2Request.EaluationSupplierBean.EaluationLabelsBean> ealuationLabels = new ArrayList<>();
        {
            for (int i = 0; i < grageItems.size(); i++) {
                // Each listener captures its own index, so it updates only its own slot in
                // ealuationLabels.
                final int finalI = i;
                final Comment2Request.EaluationSupplierBean.EaluationLabelsBean ealuationLabelsBean = new Comment2Request.EaluationSupplierBean.EaluationLabelsBean();
                ealuationLabelsBean.setGrageItemId(grageItems.get(i).getGrageItemId());
                ealuationLabelsBean.setGrage(5);
                ealuationLabels.add(ealuationLabelsBean);

                View view = LayoutInflater.from(_mActivity).inflate(R.layout.item_foot_star, null);

                TextView item_name = (TextView) view.findViewById(R.id.item_name);
                item_name.setText(grageItems.get(i).getLabel());

                StarBar food_starBar = (StarBar) view.findViewById(R.id.food_starBar);
                // Starts at 5 to match the bean's default grade. With integer marks only whole
                // stars come back.
                food_starBar.setStarMark(5);
                food_starBar.setIntegerMark(true);
                food_starBar.setOnStarChangeListener(new StarBar.OnStarChangeListener() {
                    @Override
                    public void onStarChange(float mark) {
                        // The float mark is cast to int, so a mark of 4.0 stores grade 4.
                        ealuationLabelsBean.setGrage((int) mark);
                        // The bean at finalI is the one just changed, so this writes the same
                        // object back. The supplier and the request are then pointed at that same
                        // list again.
                        ealuationLabels.set(finalI, ealuationLabelsBean);
                        ealuationSupplier.setEaluationLabels(ealuationLabels);

                        comment2Request.setEaluationSupplier(ealuationSupplier);
                    }
                });
                dynamic_view.addView(view);
            }
            ealuationSupplier.setEaluationLabels(ealuationLabels);
        }
        ealuationSupplier.setReferenceId(supplierId);
        ealuationSupplier.setReferenceType(type ? "NEARBY_SHOP" : "SHOP");
        comment2Request.setEaluationSupplier(ealuationSupplier);
    }

    /**
     * The submit button. itemPicture counts the products that have local photos, and each of them
     * starts its own upload. For example, 3 products with 2 holding photos give itemPicture 2, and
     * submission runs when the second upload reports onCompleted or onError. With no photos at
     * all, it submits right away.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.right_btn:
                itemPicture = 0;
                upPicture = 0;
                // A null or empty product list does nothing and opens no dialog.
                if (ealuationVMs == null || ealuationVMs.size() == 0) {
                    //没有商品评论
                } else {
                    // The dialog opens before any upload starts. It is closed by the submit
                    // callbacks, or by the empty-content check in SubmissionEvaluation.
                    showProgressDialog();
                    for (int i = 0; i < ealuationVMs.size(); i++) {
                        if (ealuationVMs.get(i).getLocationUrl() != null && ealuationVMs.get(i).getLocationUrl().size() > 0) {
                            itemPicture++;
                            upLoadImages(ealuationVMs.get(i).getLocationUrl(), i);
                        }
                    }
                    if (itemPicture == 0) {
                        SubmissionEvaluation();
                    }
                }
                break;
        }
    }

    /**
     * Binds one product bean per row. Its listeners look up the bean by the holder's current
     * position (helper.getPosition()) in ealuationVMs, not by the item captured at bind time.
     */
    class MyAdapter extends BaseQuickAdapter<Comment2Request.EaluationVMsBean, BaseViewHolder> {

        public MyAdapter(List<Comment2Request.EaluationVMsBean> list) {
            super(R.layout.item_evaluate_goods, list);
        }

        @Override
        protected void convert(BaseViewHolder helper, final Comment2Request.EaluationVMsBean item) {
            final BGASortableNinePhotoLayout mPhotosSnpl = helper.getView(R.id.add_photos);
            final CheckBox anonymous_checkBox = helper.getView(R.id.anonymous_checkBox);
            final EditText evaluate_edit = helper.getView(R.id.evaluate_edit);
            // Both flags come from the product label response, and both are false until it
            // arrives.
            evaluate_edit.setVisibility(isContent ? View.VISIBLE : View.GONE);
            mPhotosSnpl.setVisibility(isPicture ? View.VISIBLE : View.GONE);

            MyImageLoader.getInstance().displayImage(_mActivity, item.getProductPicture(), ((ImageView) helper.getView(R.id.product_picture)), R.drawable.default250);

            helper.setText(R.id.tv_product_desc, item.getProductName());

            // Restores the stored choice. The new listener below writes later changes back to the
            // bean at this row's position.
            anonymous_checkBox.setChecked(item.isAnonymous());

            /*************************************************初始化选择图片列表*****************************************************************************/
            mPhotosSnpl.setMaxItemCount(mMaxItemCount);
            // The grid shows the product's local photo paths, the same list that onActivityResult
            // adds to or replaces.
            mPhotosSnpl.setData(item.getLocationUrl());
            evaluate_edit.setText(item.getContent());
            anonymous_checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    EvaluateGoodsFragment.this.ealuationVMs.get(helper.getPosition()).setAnonymous(isChecked);
                }
            });

            LinearLayout dynamic_view = helper.getView(R.id.dynamic_view);
            // Recycled rows still hold the star views from an earlier bind. Without clearing them,
            // rows would pile up duplicate stars.
            dynamic_view.removeAllViews();
            List<Comment2Request.EaluationSupplierBean.EaluationLabelsBean> ealuationLabels = item.getEaluationLabels();
            if (ealuationLabels != null && ealuationLabels.size() > 0) {
                for (int i = 0; i < ealuationLabels.size(); i++) {
                    final int finalI = i;

                    View view = LayoutInflater.from(_mActivity).inflate(R.layout.item_foot_star, null);

                    StarBar food_starBar = (StarBar) view.findViewById(R.id.food_starBar);
                    TextView item_name = (TextView) view.findViewById(R.id.item_name);
                    item_name.setText(ealuationLabels.get(i).getLabel());

                    // Shows the stored grade, so a rebind keeps any stars the user already changed
                    // instead of resetting them to 5.
                    food_starBar.setStarMark(ealuationLabels.get(i).getGrage());
                    food_starBar.setIntegerMark(true);
                    food_starBar.setOnStarChangeListener(new StarBar.OnStarChangeListener() {
                        @Override
                        public void onStarChange(float mark) {
                            // Writes the whole-number grade into the label at finalI of the
                            // product now shown in this row.
                            EvaluateGoodsFragment.this.ealuationVMs.get(helper.getPosition()).getEaluationLabels().get(finalI).setGrage((int) mark);
                        }
                    });
                    dynamic_view.addView(view);
                }
            }

            evaluate_edit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(final Editable editable) {
                    // Stores the text on every change. SubmissionEvaluation checks this field when
                    // content is enabled.
                    EvaluateGoodsFragment.this.ealuationVMs.get(helper.getPosition()).setContent(editable.toString());
                }
            });

            helper.setOnClickListener(R.id.product_picture, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // imageList was built in row order, so the row position opens the pager on
                    // this product's picture.
                    BigImagePagerActivity.startImagePagerActivity(_mActivity, imageList, helper.getPosition());
                }
            });
                /**************************************************九宫格事件处理****************************************************************************/
            if (mPhotosSnpl.getData() != null && mPhotosSnpl.getData().size() == mMaxItemCount) {
                mPhotosSnpl.setPlusEnable(false);
            } else {
                mPhotosSnpl.setPlusEnable(true);
            }
            mPhotosSnpl.setDelegate(new BGASortableNinePhotoLayout.Delegate() {
                @Override
                public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models) {
                    // The picker result comes back through onActivityResult with no row
                    // information, so the row is recorded before the picker opens.
                    fPosition = helper.getPosition();//记录当前位置
                    choicePhotoWrapper(mPhotosSnpl);
                }

                @Override
                public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
                    // Only the grid's copy is touched here.
                    mPhotosSnpl.removeItem(position);
                }

                @Override
                public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
                    fPosition = helper.getPosition();
                    // The preview's result replaces this product's photo list in onActivityResult.
                    startActivityForResult(BGAPhotoPickerPreviewActivity.newIntent(getMContext(), mPhotosSnpl.getMaxItemCount(), models, models, position, false), RC_PHOTO_PREVIEW);
                }
            });

        }
    }

    private SubscriberOnNextListener upLoadImageOnNext;
    private Subscriber<UpLoadImageBean> subscriber2;
    /**
     * Every upload started by one submit press is kept here. That way cancelling stops all of
     * them, not just the newest.
     */
    private List<Subscriber<UpLoadImageBean>> uploadSubscribers = new ArrayList<>();

    /**
     * Compresses one product's photos and uploads them in one request. On success the returned
     * file ids become that product's picture ids, as Longs, in the order received. Success or
     * failure each count once toward upPicture, so submission still runs after a failed upload,
     * with that product's picture ids left unset by this call.
     */
    private void upLoadImages(List<String> data, final int position) {
        upLoadImageOnNext = new SubscriberOnNextListener<List<UpLoadImageBean>>() {

            @Override
            public void onNext(List<UpLoadImageBean> upLoadFile) {
                // A non-null result is mapped even when it is empty, which gives the product an
                // empty id list.
                if (upLoadFile != null && upLoadFile.size() >= 0) {
                    List<Long> ids = new ArrayList<>();
                    for (UpLoadImageBean bean : upLoadFile) {
                        ids.add(Long.valueOf(bean.getFileId()));
                    }
                    (ealuationVMs.get(position)).setPicture(ids);
                }
            }

            @Override
            public void onCompleted() {
                upPicture++;
                if (upPicture == itemPicture) {
                    SubmissionEvaluation();
                }
            }

            @Override
            public void onError() {
                upPicture++;
                if (upPicture == itemPicture) {
                    SubmissionEvaluation();
                }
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
        // The local paths are compressed into files first, and those files are what get uploaded.
        List<File> files = CompressImageUtils.CompressImage(data, _mActivity);
        // subscriber2 keeps the newest upload; every upload is also kept in uploadSubscribers for
        // cancelOnNext.
        subscriber2 = new ProgressSubscriber(upLoadImageOnNext, _mActivity, false);
        uploadSubscribers.add(subscriber2);
        HttpMethods5.getInstance().getUpLoadInfo(subscriber2, files);
    }

    // -- 拍照
    @AfterPermissionGranted(PRC_PHOTO_PICKER)
    private void choicePhotoAfterGrant() {
        if (mPickerPhotos != null) {
            choicePhotoWrapper(mPickerPhotos);
        }
    }

    private void choicePhotoWrapper(BGASortableNinePhotoLayout mPhotosSnpl) {
        // 拍照后照片的存放目录
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(_mActivity, perms)) {
            File takePhotoDir = new File(Environment.getExternalStorageDirectory(), "BGAPhotoPickerTakePhoto");

            // The picker may choose only the remaining slots. With a limit of 3 and 1 photo
            // present, up to 2 can be picked.
            startActivityForResult(BGAPhotoPickerActivity.newIntent(getMContext(), takePhotoDir, mPhotosSnpl.getMaxItemCount() - mPhotosSnpl.getItemCount(), null, false), RC_CHOOSE_PHOTO);
        } else {
            // The grid is remembered so choicePhotoAfterGrant can continue once the user grants
            // the request.
            mPickerPhotos = mPhotosSnpl;
            EasyPermissions.requestPermissions(this, "图片选择需要以下权限:\n\n1.访问设备上的照片\n\n2.拍照", PRC_PHOTO_PICKER, perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the results to EasyPermissions. It then calls onPermissionsGranted or
        // onPermissionsDenied and, when all are granted, the method annotated with the request
        // code.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only the picker's permission request leads to this toast.
        if (requestCode == RC_CHOOSE_PHOTO) {
            Toast.makeText(_mActivity, "您拒绝了「图片选择」所需要的相关权限!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks change nothing. On success the chosen paths are added to, or
        // the previewed paths replace, the photos of the item at fPosition and all rows are rebound.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == RC_CHOOSE_PHOTO) {
                // The picked paths go into the list of the product at fPosition, so a row must
                // have been clicked first.
                ealuationVMs.get(fPosition).getLocationUrl().addAll(BGAPhotoPickerActivity.getSelectedImages(data));
            } else if (requestCode == RC_PHOTO_PREVIEW) {
                List<String> locationUrl = ealuationVMs.get(fPosition).getLocationUrl();
                locationUrl.clear();
                locationUrl.addAll(BGAPhotoPickerActivity.getSelectedImages(data));
            }
            // Every row is rebound so the grid shows the new list and the add button state is
            // checked again.
            myAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Posts a message to the handler instead of touching the dialog directly. Calls made before
     * onLazyInitView creates the handler are ignored.
     */
    private void showProgressDialog() {
        if (mProgressDialogHandler != null) {
            mProgressDialogHandler.obtainMessage(1).sendToTarget();
        }
    }

    /**
     * The same null guard as showProgressDialog, so an early dismiss is ignored.
     */
    private void dismissProgressDialog() {
        if (mProgressDialogHandler != null) {
            mProgressDialogHandler.obtainMessage(2).sendToTarget();
        }
    }

    @Override
    public void onCancelProgress() {
        // Cancelling the progress dialog stops every pending request, so no later callback submits
        // or shows a result.
        cancelOnNext();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribing here keeps request callbacks from using the activity or popping the page
        // after the fragment is destroyed.
        cancelOnNext();
    }

    /**
     * Unsubscribes the submit request, the newest upload, every tracked upload and the newest
     * label request. Each one is checked first, so calling this twice is harmless. subscriber2 is
     * also in uploadSubscribers, and the check skips it there. Clearing the list drops uploads
     * that are already finished.
     */
    private void cancelOnNext() {
        if (subscriber != null && !subscriber.isUnsubscribed()) {
            subscriber.unsubscribe();
        }
        if (subscriber2 != null && !subscriber2.isUnsubscribed()) {
            subscriber2.unsubscribe();
        }
        for (Subscriber<UpLoadImageBean> upload : uploadSubscribers) {
            if (!upload.isUnsubscribed()) {
                upload.unsubscribe();
            }
        }
        uploadSubscribers.clear();
        if (subscriber3 != null && !subscriber3.isUnsubscribed()) {
            subscriber3.unsubscribe();
        }
    }

}
