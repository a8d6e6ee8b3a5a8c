/*
 * Builds and submits a property repair request, or a complaint when categoryType is not "REPAIR",
 * with a two-level service category, an address, a description and up to three photos. The
 * category comes from ChoiceCategoryFragment: results for request 1000 (parent) and 2000 (child)
 * set categoryId, the value that is sent. On submit, the community and content are checked first.
 * If photos are attached, they are compressed and uploaded, the returned file IDs fill picture,
 * and only then does RepairNext post the request; with no photos, picture is emptied and
 * RepairNext runs at once. Photo picking goes through EasyPermissions. onDestroy unsubscribes the
 * upload and submit subscribers.
 */
package com.braveno.app.android.fragment.property;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerPreviewActivity;
import cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.ta.utdid2.android.utils.StringUtils;
import com.braveno.app.android.R;
import com.braveno.app.android.common.util.ToastUtils;
import com.braveno.app.android.entityM.CategoryBean;
import com.braveno.app.android.entityM.UpLoadImageBean;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.http.HttpMethods5;
import com.braveno.app.android.http.HttpResult3;
import com.braveno.app.android.leRuanBean.HouseBeanl;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;
import com.braveno.app.android.utils.ACacheUtils;
import com.braveno.app.android.utils.photo.CompressImageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import rx.Subscriber;

public class RepairFragment extends BaseMainFragment implements EasyPermissions.PermissionCallbacks, BGASortableNinePhotoLayout.Delegate {
    /**
     * These request codes tell onActivityResult whether the result came from the photo picker or
     * from the preview screen.
     */
    private static final int RC_CHOOSE_PHOTO = 1;
    private static final int RC_PHOTO_PREVIEW = 2;

    private static final int PRC_PHOTO_PICKER = 1;
    private BGASortableNinePhotoLayout mPhotosSnpl;  //上传图片controler
    private String categoryType;//投诉报修
    private EditText server_address, content_edt;//地址、内容
    /**
     * categoryId is the only category value sent to the server; it stays 0 until a leaf category
     * is chosen.
     */
    private int categoryId, parentId, childId;//父级、子级
    /**
     * rzoneName, rzoneId and houseId come from the cached default property and remain null if none
     * is cached; an empty rzoneName blocks submission.
     */
    private String address, content, rzoneName, rzoneId, houseId;
    private TextView parent_classification, child_classification, rzoneName_text;//服务类型
    private CategoryBean parentBean;
    private CategoryBean childBean;
    private List<CategoryBean> childList;

    private SubscriberOnNextListener repairNext;
    private Subscriber<UpLoadImageBean> subscriber;
    private Subscriber<HttpResult3> subscriber2;
    private SubscriberOnNextListener upLoadImageNext;
    private LinearLayout child_linearLayout;
    /**
     * Holds the server file IDs of the uploaded photos; it is replaced with a new list on every
     * submission path.
     */
    private List<Long> picture = new ArrayList<>();
    private TextView right_btn;


    public static RepairFragment newInstance(String categoryType) {
        RepairFragment fragment = new RepairFragment();
        Bundle args = new Bundle();
        args.putString("categoryType", categoryType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void setUpView() {
        // These four ids are routed to onClick.
        initClickListener(R.id.bottom_view,
                R.id.parent_classification,
                R.id.child_classification,
                R.id.right_btn);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // categoryType chooses the title, the right-button label and the success text, and is also
        // sent with the request.
        categoryType = getArguments().getString("categoryType");
        /**
         * REPAIR:报修，其余为投诉
         * */
        setTitle("REPAIR".equals(categoryType) ? "物业报修" : "投诉", true);
        right_btn = $(R.id.right_btn);
        right_btn.setText("REPAIR".equals(categoryType) ? "我的报修" : "我的投诉");
        initData();
    }

    private void initData() {
        child_linearLayout = $(R.id.child_linearLayout);
        child_classification = $(R.id.child_classification);
        mPhotosSnpl = $(R.id.snpl_moment_add_photos);
        parent_classification = $(R.id.parent_classification);
        server_address = $(R.id.server_address);
        content_edt = $(R.id.content_edt);
        rzoneName_text = $(R.id.rzoneName_text);


        // A limit of three photos, with a plus tile that triggers onClickAddNinePhotoItem.
        mPhotosSnpl.setMaxItemCount(3);
        mPhotosSnpl.setPlusEnable(true);
        mPhotosSnpl.setDelegate(this);

        // 默认小区
        HouseBeanl houseBeanl = ACacheUtils.getInstances().getDefaultPropertyl(_mActivity);
        // If no default property is cached, the three fields stay null, the label shows nothing,
        // and submit stops with "请选择小区".
        if (null != houseBeanl) {
            rzoneName = houseBeanl.getRzoneName(); //小区名称
            rzoneId = houseBeanl.getRzoneId();
            houseId = houseBeanl.getHouseID();
        }

        rzoneName_text.setText(rzoneName);

    }


    /**
     * 通过EasyPermissions获取
     * 读写、相机权限
     */
    @AfterPermissionGranted(PRC_PHOTO_PICKER)
    private void choicePhotoWrapper() {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(_mActivity, perms)) {
            File takePhotoDir = new File(Environment.getExternalStorageDirectory(), "BGAPhotoPickerTakePhoto");

            // The picker may add only the remaining slots, e.g. with a maximum of 3 and 1 photo
            // already present it allows 2; photos taken with the camera go into takePhotoDir.
            startActivityForResult(BGAPhotoPickerActivity.newIntent(getMContext(), takePhotoDir, mPhotosSnpl.getMaxItemCount() - mPhotosSnpl.getItemCount(), null, false), RC_CHOOSE_PHOTO);
        } else {
            // 没有申请过权限，现在去申请
            /**
             *@param host 请求权限的上下文
             *@param rationale 这个是对话框中的内容
             *@param requestCode 可以使请求权限和获取到权限匹配上
             *@param perms 请求的权限
             */
            EasyPermissions.requestPermissions(this, "图片选择需要以下权限:\n\n1.访问设备上的照片\n\n2.拍照", PRC_PHOTO_PICKER, perms);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 设置权限请求结果
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (requestCode == PRC_PHOTO_PICKER) {
            Toast.makeText(_mActivity, "您拒绝了「图片选择」所需要的相关权限!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Picked images are appended only on RESULT_OK; a preview result replaces the whole list,
        // so photos removed in the preview are dropped here too.
        if (resultCode == RESULT_OK && requestCode == RC_CHOOSE_PHOTO) {
            mPhotosSnpl.addMoreData(BGAPhotoPickerActivity.getSelectedImages(data));
        } else if (requestCode == RC_PHOTO_PREVIEW) {
            mPhotosSnpl.setData(BGAPhotoPickerPreviewActivity.getSelectedImages(data));
        }
    }


    /**
     * The repair request is sent from this upload's success callback, so a submission with photos
     * posts only after the upload returns.
     */
    private void upLoadImages(List<File> files) {

        // 成功回调
        upLoadImageNext = new SubscriberOnNextListener<List<UpLoadImageBean>>() {
            @Override
            public void onNext(List<UpLoadImageBean> uploadedImages) {
                if (uploadedImages != null && uploadedImages.size() >= 0) {
                    // A fresh list keeps file IDs from an earlier submission out of this one.
                    picture = new ArrayList<Long>();
                    for (UpLoadImageBean bean : uploadedImages) {
                        picture.add(Long.valueOf(bean.getFileId()));
                    }
                    RepairNext();
                } else {
                    ToastUtils.showShortToast("图片上传出错");

                }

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

            @Override
            public void onCompleted() {

            }
        };
        subscriber = new ProgressSubscriber<UpLoadImageBean>(upLoadImageNext, _mActivity);
        HttpMethods5.getInstance().getUpLoadInfo(subscriber, files);
    }

    /**
     * Posts the request with categoryId, address, content, the photo IDs, rzoneId, categoryType
     * and houseId. The success dialog text depends on categoryType, and closing the dialog pops
     * the fragment without setting a result.
     */
    private void RepairNext() {

        // 成功回调
        repairNext = new SubscriberOnNextListener<HttpResult3>() {

            @Override
            public void onNext(HttpResult3 data) {


                new SweetAlertDialog(_mActivity, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText("")
                        .setContentText("REPAIR".equals(categoryType) ? "报修成功,物业会尽快处理!" : "投诉成功,物业会尽快处理!")
                        .setConfirmText("关闭")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();

                                pop();
                            }
                        })
                        .show();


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

            @Override
            public void onCompleted() {

            }
        };
        subscriber2 = new ProgressSubscriber<HttpResult3>(repairNext, _mActivity);
        // picture must already be set, either by the upload callback or by the reset in onClick.
        HttpMethods5.getInstance().submitRepairNext(subscriber2, categoryId, address, content, picture, rzoneId, categoryType,houseId);

    }


    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_repair;
    }

    /**
     * 点击添加图片
     */
    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models) {
        // Goes through the permission wrapper, so the picker opens only when storage and camera
        // access are held.
        choicePhotoWrapper();
    }

    @Override
    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        // Removal is local only, because photos are uploaded at submit time.
        mPhotosSnpl.removeItem(position);
    }

    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        // Opens the preview at the tapped position, with the current photos as both the full and
        // the selected list; the result returns under RC_PHOTO_PREVIEW.
        startActivityForResult(BGAPhotoPickerPreviewActivity.newIntent(getMContext(),
                mPhotosSnpl.getMaxItemCount(), models, models, position, false), RC_PHOTO_PREVIEW);
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {

            if (requestCode == 1000) {// 第一个
                parentBean = (CategoryBean) data.getSerializable("parentBean");
                parentId = parentBean.getId();
                // Picking a parent clears childId and categoryId. When the parent has children, categoryId is
                // reassigned only once a child is picked under request 2000.
                childId = 0;
                categoryId = 0;
                childList = parentBean.getChildren();
                // A parent with children shows the child row, and categoryId stays 0 until request
                // 2000 returns. A parent with no children hides the row and is used directly, e.g.
                // parent id 7 gives categoryId 7.
                if (childList != null && childList.size() > 0) {
                    child_linearLayout.setVisibility(View.VISIBLE);
                    parent_classification.setText(parentBean.getCategoryName());
                    child_classification.setText("请选择");
                } else {
                    parent_classification.setText(parentBean.getCategoryName());
                    child_linearLayout.setVisibility(View.GONE);
                    child_classification.setText("请选择");
                    categoryId = parentId;
                }

            } else if (requestCode == 2000) {//第二个
                childBean = (CategoryBean) data.getSerializable("childBean");
                childId = childBean.getId();
                // The chosen child's id becomes the submitted category.
                categoryId = childId;
                child_classification.setText(childBean.getCategoryName());
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.parent_classification://服务大类
                // No beans are passed, so the chooser starts at the top level with nothing
                // preselected.
                startForResult(ChoiceCategoryFragment.newInstance(categoryType, null, null, null), 1000);
                break;

            case R.id.child_classification://服务小类
                // Passes the current parent, child and child list so the chooser can offer that
                // parent's children; parentBean is null if no parent has been picked yet.
                startForResult(ChoiceCategoryFragment.newInstance(categoryType, parentBean, childBean, childList), 2000);
                break;

            case R.id.right_btn://右标题按钮
                start(MyDeclareFragment.newInstance(categoryType));
                break;

            case R.id.bottom_view://提交
                // Address and content are read from the inputs at submit time; the address and
                // category are not checked before sending.
                address = server_address.getText().toString();
                content = content_edt.getText().toString();
                // The community is checked before the content, so a missing community is reported
                // first.
                if (StringUtils.isEmpty(rzoneName)) {
                    ToastUtils.showShortToast("请选择小区");
                    return;
                }
                if (StringUtils.isEmpty(content)) {
                    ToastUtils.showShortToast("请填写服务内容");
                    return;
                }
                if (null != mPhotosSnpl.getData() && mPhotosSnpl.getData().size() > 0) {
                    //上传图片
                    List<File> files = CompressImageUtils.CompressImage(mPhotosSnpl.getData(), _mActivity);
                    upLoadImages(files);
                } else {
                    // Emptied so that IDs from an earlier upload are not sent with a submission
                    // that has no photos.
                    picture = new ArrayList<Long>();
                    RepairNext();
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 解除绑定
        if (null != subscriber && !subscriber.isUnsubscribed()) {
            subscriber.unsubscribe();
        }
        if (null != subscriber2 && !subscriber2.isUnsubscribed()) {
            subscriber2.unsubscribe();
        }
    }


}
