/*
 * Lets the user file a property repair or a complaint. The categoryType argument chooses the title
 * and the label of the button that opens the user's past submissions. The cached default house
 * supplies houseid and the shown door number, and it can be replaced by picking a house in
 * FindMyHouseFragment2 under request code 2000. On submit, after checking the house and the text,
 * the code sends categoryType, houseid and content through HttpMethods5 with a progress
 * subscriber. On success it shows a dialog whose close pops the fragment. A photo grid of up to
 * three images, with runtime permission handling through EasyPermissions, is set up but starts
 * hidden.
 */
package com.braveno.app.android.fragment.property2;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerPreviewActivity;
import cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.ta.utdid2.android.utils.StringUtils;
import com.braveno.app.android.R;
import com.braveno.app.android.common.util.ToastUtils;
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

/**
 * 功能：物业报修，投诉
 */

public class RepairFragmentNewL extends BaseMainFragment implements EasyPermissions.PermissionCallbacks, BGASortableNinePhotoLayout.Delegate {
    /**
     * PRC_PHOTO_PICKER and RC_CHOOSE_PHOTO share the value 1. RC_CHOOSE_PHOTO serves both as the
     * permission request code and as the picker's activity request code.
     */
    private static final int PRC_PHOTO_PICKER = 1;
    private static final int RC_CHOOSE_PHOTO = 1;
    private static final int RC_PHOTO_PREVIEW = 2;
    private BGASortableNinePhotoLayout mPhotosSnpl;

    private TextView parent_classification,right_btn;

    /**
     * content is read from content_edt only when submit is clicked. houseid changes when another
     * house is picked.
     */
    private String categoryType,content,houseid;
    private EditText content_edt;

    private HouseBeanl houseBean;

    /**
     * Kept as a field so onDestroy can unsubscribe a request still in flight.
     */
    private Subscriber<HttpResult3> subscriber2;//提交报修
    private SubscriberOnNextListener repairNext;
    private List<File> fileList;



    /**
     * categoryType must be non-null, because onLazyInitView switches on it and a switch on a null
     * String throws.
     */
    public static RepairFragmentNewL newInstance(String categoryType) {
        RepairFragmentNewL fragmentNewl = new RepairFragmentNewL();
        Bundle bundle = new Bundle();
        bundle.putString("categoryType",categoryType);
        fragmentNewl.setArguments(bundle);
        return fragmentNewl;
    }

    @Override
    protected void setUpView() {
        initClickListener(R.id.bottom_view,R.id.parent_classification,R.id.right_btn);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);

        categoryType = getArguments().getString("categoryType");

        right_btn = $(R.id.right_btn);
        // "WORK_ORDER" gives the repair title and "REPAIR" gives the complaint title. Any other
        // value is shown raw: for example "X" gives the title "X" and the button "我的X".
        switch (categoryType) {
            case "WORK_ORDER":
                setTitle("物业报修",true);
                right_btn.setText("我的报修");
                break;
            case "REPAIR":
                setTitle("投诉",true);
                right_btn.setText("我的投诉");
                break;
            default:
                setTitle(categoryType,true);
                right_btn.setText("我的"+categoryType);
                break;
        }

        initData();
    }

    private void initData() {
        mPhotosSnpl = $(R.id.snpl_moment_add_photos);
        parent_classification = $(R.id.parent_classification);
        content_edt = $(R.id.content_edt);


        // Caps the grid at three photos and shows a plus tile for adding more.
        mPhotosSnpl.setMaxItemCount(3);
        mPhotosSnpl.setPlusEnable(true); // 是否显示加号图片，如果为false，那么当达到最大图片数量时隐藏加号图片
        mPhotosSnpl.setDelegate(this);
        mPhotosSnpl.setVisibility(View.GONE);

        // The cached default house must be non-null here. Its ID becomes the houseid sent on
        // submit.
        houseBean = ACacheUtils.getInstances().getDefaultPropertyl(_mActivity);
        houseid = houseBean.getHouseID();
        parent_classification.setText(houseBean.getDoorNumber());
    }

    /**
     * EasyPermissions calls this method again once the permissions requested with code
     * RC_CHOOSE_PHOTO are granted, so the picker opens without a second tap.
     */
    @AfterPermissionGranted(RC_CHOOSE_PHOTO)
    private void choicePhotoWrapper() {
        // Method自带注解方法@AfterPermissionGranted，在用户授权时调用此方法

        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(_mActivity, perms)) { // 判断是否有拍照和存储的权限

            File takePhotoDir = new File(Environment.getExternalStorageDirectory(), "BGAPhotoPickerTakePhoto");
            // The picker may only add the free slots: with one photo already in the grid, 3 - 1 =
            // 2 more can be chosen.
            startActivityForResult(BGAPhotoPickerActivity.newIntent(getMContext(), takePhotoDir, mPhotosSnpl.getMaxItemCount() - mPhotosSnpl.getItemCount(), null, false), RC_CHOOSE_PHOTO);

        } else {
            // Asks for storage and camera together with a rationale. The answer comes back through
            // onRequestPermissionsResult.
            EasyPermissions.requestPermissions(this, "图片选择需要以下权限:\n\n1.访问设备上的照片\n\n2.拍照", RC_CHOOSE_PHOTO, perms);
        }
    }

    //如果是在fragment中使用的话，必须是这个fragment.super.onRequestPermissionsResult才可以接受到回调
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied and reruns the annotated method.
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
        // Picker results are appended to the grid only when the result is OK. Preview results
        // replace the whole grid with the preview's selection.
        if (resultCode == Activity.RESULT_OK && requestCode == RC_CHOOSE_PHOTO) {
            mPhotosSnpl.addMoreData(BGAPhotoPickerActivity.getSelectedImages(data));
        } else if (requestCode == RC_PHOTO_PREVIEW) {
            mPhotosSnpl.setData(BGAPhotoPickerPreviewActivity.getSelectedImages(data));
        }
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_repairl;
    }

    /**
     * Builds a new listener and ProgressSubscriber on each submit, overwriting subscriber2, and
     * fires the request right away.
     */
    private void RepairNext(){
        repairNext = new SubscriberOnNextListener<HttpResult3>() {
            @Override
            public void onNext(HttpResult3 result1) {
                // On success, closing the dialog pops back to the previous screen.
                new SweetAlertDialog(_mActivity, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText("")
                        .setContentText("提交成功,物业会尽快处理!")
                        .setConfirmText("关闭")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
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
                ToastUtils.showCenterToast("网络连接超时，请稍后重试", 200);
            }

            @Override
            public void onConnectException() {
                ToastUtils.showCenterToast("暂无网络连接，请确认设备连接网络", 200);
            }
        };
        subscriber2 = new ProgressSubscriber<>(repairNext, _mActivity);
        HttpMethods5.getInstance().leRuanNewRepairNext(subscriber2, categoryType, houseid, content);
    }

    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models) {
        choicePhotoWrapper();
    }

    @Override
    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        // Removing by position keeps the grid's order and frees a slot for the picker.
        mPhotosSnpl.removeItem(position);
    }

    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {

        // Passes the current photos as both the full list and the selected list, opening the
        // preview at the tapped photo.
        startActivityForResult(BGAPhotoPickerPreviewActivity.newIntent(getMContext(), mPhotosSnpl.getMaxItemCount(), models, models, position, false), RC_PHOTO_PREVIEW);

    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // 2000 matches the request code used in startForResult for house picking. The bundle
            // must hold a non-null "houseBean".
            if (requestCode == 2000 && data != null) {
                houseBean = (HouseBeanl) data.getSerializable("houseBean");
                houseid = houseBean.getHouseID();
                parent_classification.setText(houseBean.getDoorNumber());

            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bottom_view://确定
                // Checks run in order: the house first, then the text, and only then are the
                // photos looked at.
                content = content_edt.getText().toString();
                if(StringUtils.isEmpty(houseid)) {
                    ToastUtils.showShortToast("请选择报修房产");

                }else if(StringUtils.isEmpty(content)) {
                    ToastUtils.showShortToast("请填写服务内容");

                }else if (mPhotosSnpl.getData() != null && mPhotosSnpl.getData().size() > 0) {
                    // Compresses the grid's photos into fileList before sending.
                    fileList = CompressImageUtils.CompressImage(mPhotosSnpl.getData(),_mActivity);
                    RepairNext();
                }else{
                    // With no photos, any files left from an earlier submit are cleared before
                    // sending.
                    if (fileList != null && fileList.size() > 0) {
                        fileList.clear();
                    }
                    RepairNext();
                }



                break;
            case R.id.parent_classification:
                // Passes "repairType" and the current houseid. The chosen house comes back through
                // onFragmentResult.
                startForResult(FindMyHouseFragment2.newInstance("repairType",houseid), 2000);//选择房产
                break;
            case R.id.right_btn:
                // Opens the user's own submissions for the same category.
                start(MyDeclareFragmentNewL.newInstance(categoryType));
                break;

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a request still in flight, so its dialog or toasts cannot run after the fragment
        // is destroyed.
        if (subscriber2 != null && !subscriber2.isUnsubscribed()) {
            subscriber2.unsubscribe();
        }
        if (subscriber2 != null && !subscriber2.isUnsubscribed()) {
            subscriber2.unsubscribe();
        }
    }

}
