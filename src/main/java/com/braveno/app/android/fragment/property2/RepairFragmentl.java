/*
 * Lets the user file either a property repair or a complaint: the category passed to newInstance
 * picks the titles and messages, with "WORK_ORDER" meaning repair and any other value meaning
 * complaint. On lazy init the default house is read from cache into the house, client and door
 * fields, and the user may swap it for another house picked in a child fragment returned under
 * request code 2000. Up to three photos are gathered through a picker that first needs storage and
 * camera permission. Tapping the bottom view checks the inputs, compresses the photos into
 * fileList and posts everything through HttpMethods5. The pending subscriber is cancelled in
 * onDestroy.
 */
package com.braveno.app.android.fragment.property2;

import android.Manifest;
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
 * 物业报修
 */

public class RepairFragmentl extends BaseMainFragment implements EasyPermissions.PermissionCallbacks,
        BGASortableNinePhotoLayout.Delegate {

    /**
     * Activity request codes that let onActivityResult tell a picker result from a preview result.
     */
    private static final int RC_CHOOSE_PHOTO = 1;
    private static final int RC_PHOTO_PREVIEW = 2;

    /**
     * Used only for the permission request, which arrives through the permission callbacks, so
     * sharing the value 1 with RC_CHOOSE_PHOTO causes no clash.
     */
    private static final int PRC_PHOTO_PICKER = 1;
    private TextView parent_classification;
    /**
     * Compared only with "WORK_ORDER"; every other value, null included, gives the complaint
     * texts.
     */
    private String categoryType;//投诉还是报修
    private BGASortableNinePhotoLayout mPhotosSnpl;
    private EditText content_edt;
    private TextView right_btn;
    private String clientid;//客户编号
    private String houseid; //房产编号
    private String content;
    /**
     * Kept as a field so onDestroy can cancel a request that is still running.
     */
    private Subscriber<HttpResult3> subscriber2;
    private SubscriberOnNextListener repairNext;
    private String doorCode;
    /**
     * Compressed photos for the current submission; the field outlives each submission, so it is
     * emptied when a later one has no photos.
     */
    private List<File> fileList;
    private HouseBeanl houseBean;

    public RepairFragmentl() {
    }


    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_repairl;
    }

    /**
     * The category goes into the arguments so it survives fragment recreation; onLazyInitView
     * reads it back.
     */
    public static RepairFragmentl newInstance(String categoryType) {
        RepairFragmentl fragment = new RepairFragmentl();
        Bundle bundle = new Bundle();
        bundle.putString("categoryType", categoryType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void setUpView() {
        initClickListener(R.id.bottom_view, R.id.parent_classification, R.id.right_btn);
    }


    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // Arguments are read without a check, so the fragment must be built through newInstance.
        categoryType = getArguments().getString("categoryType");
        setTitle("WORK_ORDER".equals(categoryType) ? "物业报修" : "投诉", true);
        right_btn = $(R.id.right_btn);
        right_btn.setText("WORK_ORDER".equals(categoryType) ? "我的报修" : "我的投诉");
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        mPhotosSnpl = $(R.id.snpl_moment_add_photos);
        parent_classification = $(R.id.parent_classification);
        content_edt = $(R.id.content_edt);
        // Caps the grid at three photos; choicePhotoWrapper asks the picker only for the slots
        // still free.
        mPhotosSnpl.setMaxItemCount(3);
        mPhotosSnpl.setPlusEnable(true);
        mPhotosSnpl.setDelegate(this);
        // The cached default house is used without a null check, so a default house must already
        // be cached.
        houseBean = ACacheUtils.getInstances().getDefaultPropertyl(_mActivity);
        houseid = houseBean.getHouseID();
        doorCode = houseBean.getDoorNumber();
        clientid = houseBean.getInhabitantID();
        parent_classification.setText(houseBean.getDoorNumber());
    }


    /**
     * EasyPermissions calls this method again once every permission for PRC_PHOTO_PICKER is
     * granted, which is why onPermissionsGranted can stay empty.
     */
    @AfterPermissionGranted(PRC_PHOTO_PICKER)
    private void choicePhotoWrapper() {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(_mActivity, perms)) {
            // Photos taken with the camera are saved in this folder on external storage.
            File takePhotoDir = new File(Environment.getExternalStorageDirectory(), "BGAPhotoPickerTakePhoto");
            //设置照相的存储路径
            Intent photoPickerIntent = BGAPhotoPickerActivity.newIntent(getMContext(), takePhotoDir,
                    mPhotosSnpl.getMaxItemCount() - mPhotosSnpl.getItemCount(), null, false);

            // The picker limit is the free slots, e.g. a maximum of 3 with 1 photo already shown
            // lets the user pick 2 more.
            startActivityForResult(photoPickerIntent, RC_CHOOSE_PHOTO);
        } else {
            EasyPermissions.requestPermissions(this, "图片选择需要以下权限:\n\n1.访问设备上的照片\n\n2.拍照",
                    PRC_PHOTO_PICKER, perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which then calls the granted or denied callbacks
        // and the annotated method.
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
        // Picked photos are appended only on RESULT_OK; the preview result replaces the whole list
        // whatever the result code, so photos removed in the preview disappear here too.
        if (resultCode == RESULT_OK && requestCode == RC_CHOOSE_PHOTO) {
            mPhotosSnpl.addMoreData(BGAPhotoPickerActivity.getSelectedImages(data));
        } else if (requestCode == RC_PHOTO_PREVIEW) {
            mPhotosSnpl.setData(BGAPhotoPickerPreviewActivity.getSelectedImages(data));
        }
    }

    /**
     * Sends the request with the current field values, so onClick must set content and fileList
     * before calling it.
     */
    private void RepairNext() {
        repairNext = new SubscriberOnNextListener<HttpResult3>() {
            @Override
            public void onNext(HttpResult3 result) {
                new SweetAlertDialog(_mActivity, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText("")
                        .setContentText(("WORK_ORDER".equals(categoryType)) ? "报修成功,物业会尽快处理!" : "投诉成功,物业会尽快处理!")
                        .setConfirmText("关闭")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                                // Closing the success dialog also leaves this fragment.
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
        // fileList is still null if the user submits without ever having had photos, because the
        // clearing branch in onClick only runs on an existing list.
        HttpMethods5.getInstance().leRuansubmitRepair(subscriber2,categoryType,clientid,houseid,content,fileList,doorCode);
    }

    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models) {
        choicePhotoWrapper();
    }

    @Override
    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        // Removes by grid position, which is the index the layout reports.
        mPhotosSnpl.removeItem(position);
    }

    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        // The current photo list is passed as both the full list and the selected list, and the
        // preview opens at the tapped position.
        Intent photoPickerPreviewIntent = BGAPhotoPickerPreviewActivity.newIntent(getMContext(), mPhotosSnpl.getMaxItemCount(), models, models, position, false);
        startActivityForResult(photoPickerPreviewIntent, RC_PHOTO_PREVIEW);
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // 2000: 房产选择的请求码
        if (resultCode == RESULT_OK && requestCode == 2000 && data != null) {
            // The whole house is replaced, and the house, door and client fields are refreshed
            // from it so that the next submission uses the new house.
            houseBean = (HouseBeanl) data.getSerializable("houseBean");
            houseid = houseBean.getHouseID();
            doorCode = houseBean.getDoorNumber();
            clientid = houseBean.getInhabitantID();
            parent_classification.setText(houseBean.getDoorNumber());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bottom_view:
                content = content_edt.getText().toString();
                // Both the house and the client number are needed; if either is empty the user is
                // asked to choose a house.
                if (!StringUtils.isEmpty(houseid) && !StringUtils.isEmpty(clientid)) {
                    if (StringUtils.isEmpty(content)) {
                        ToastUtils.showShortToast("请填写服务内容");
                    } else if ((mPhotosSnpl.getData() != null) && (mPhotosSnpl.getData().size() > 0)) {
                        // Each selected image path is compressed into a file before the request is
                        // built.
                        fileList = CompressImageUtils.CompressImage(mPhotosSnpl.getData(), _mActivity);
                        RepairNext();
                    } else {
                        // Empties files left from an earlier submission so that old photos are not
                        // sent again.
                        if ((fileList != null) && (fileList.size() > 0)) {
                            fileList.clear();
                        }
                        RepairNext();
                    }
                } else {
                    ToastUtils.showShortToast("请选择报修房产");
                }
                break;
            case R.id.parent_classification: // 房产信息
                // Passes the current house number to the chooser; the chosen house comes back to
                // onFragmentResult under code 2000.
                startForResult(FindMyHouseFragment2.newInstance("repairType",houseid), 2000);
                break;
            case R.id.right_btn:
                // Opens the user's own submissions for the same category.
                start(MyDeclareFragmentl.newInstance(categoryType));
                break;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels an unfinished request so that its callbacks do not act on a destroyed fragment.
        if (subscriber2 != null && !subscriber2.isUnsubscribed()) {
            subscriber2.unsubscribe();
        }
        if (subscriber2 != null && !subscriber2.isUnsubscribed()) {
            subscriber2.unsubscribe();
        }
    }
}
