/*
 * Collects an evaluation of a work order and submits it: a required text comment, three star
 * ratings and up to three optional photos. Photos come from the photo picker after a storage and
 * camera permission check, and return through onActivityResult. On submit with photos, the images
 * are compressed and uploaded, the returned file ids are stored in picture, and only then does
 * RepairEvaluationNext post the evaluation. Without photos, picture is reset to an empty list and
 * the evaluation is posted at once. On success a dialog is shown, a result bundle is set and the
 * fragment pops.
 */
package com.braveno.app.android.fragment.property;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerPreviewActivity;
import cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.braveno.app.android.R;
import com.braveno.app.android.activity.home.MyBGAPhotoPickerPreviewActivity;
import com.braveno.app.android.common.util.ToastUtils;
import com.braveno.app.android.entityM.UpLoadImageBean;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.http.HttpMethods5;
import com.braveno.app.android.http.HttpResult3;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;
import com.braveno.app.android.utils.photo.CompressImageUtils;
import com.braveno.app.android.view.StarBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import rx.Subscriber;

/**
 * 工单评价
 *
 */

public class RepairEvaluationFragment extends BaseMainFragment implements BGASortableNinePhotoLayout.Delegate,
        EasyPermissions.PermissionCallbacks {
    private EditText edit_content;
    /**
     * Shares the value 1 with REQUEST_CODE_CHOOSE_PHOTO without clashing: one is a permission
     * request code and the other an activity request code, and they are delivered to different
     * callbacks.
     */
    private static final int PRC_PHOTO_PICKER = 1;
    private BGASortableNinePhotoLayout mPhotosSnpl;

    private static final int REQUEST_CODE_CHOOSE_PHOTO = 1;
    private static final int REQUEST_CODE_PHOTO_PREVIEW = 2;

    /**
     * Defaults of 5 match the setStarMark(5) calls in initDate, so a rating bar the user never
     * touches is submitted as 5.
     */
    private Integer isTimelyLevel = 5;
    private Integer serviceAttitude = 5;
    private Integer professionalLevel = 5;
    /**
     * Holds the file ids returned by the upload. If no photos are chosen, it is sent as an
     * empty list.
     */
    private List<Long> picture = new ArrayList<>();
    /**
     * Read from the arguments in onLazyInitView and sent with the evaluation to identify the work
     * order.
     */
    private String workId;
    private StarBar isTimelyLevelStarBar;
    private StarBar serviceAttitudeStarBar;
    private StarBar professionalLevelStarBar;

    public static RepairEvaluationFragment newInstance(String workId) {
        RepairEvaluationFragment fragment = new RepairEvaluationFragment();
        Bundle args = new Bundle();
        args.putString("workId", workId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void setUpView() {
        super.setUpView();
        initClickListener(R.id.submission_btn);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        workId = getArguments().getString("workId");
        setTitle("工单评价", true);
        edit_content = $(R.id.edit_content);
        isTimelyLevelStarBar = $(R.id.isTimelyLevelStarBar);
        serviceAttitudeStarBar = $(R.id.serviceAttitudeStarBar);
        professionalLevelStarBar = $(R.id.professionalLevelStarBar);

        mPhotosSnpl = $(R.id.snpl_moment_add_photos);

        // Caps the layout at three photos; choicePhotoWrapper asks the picker only for the slots
        // that are still free.
        mPhotosSnpl.setMaxItemCount(3);
        mPhotosSnpl.setPlusEnable(true);
        mPhotosSnpl.setDelegate(this);
        mPhotosSnpl.setVisibility(View.VISIBLE);
        initDate();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Photos from the picker are appended to the existing ones and only when the result is
        // RESULT_OK.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_CHOOSE_PHOTO) {
            ArrayList<String> photos = BGAPhotoPickerActivity.getSelectedImages(data);
            mPhotosSnpl.addMoreData(photos);
        } else if (requestCode == REQUEST_CODE_PHOTO_PREVIEW) {
            // A preview result replaces the whole photo list with the selection returned from the
            // preview screen.
            mPhotosSnpl.setData(BGAPhotoPickerPreviewActivity.getSelectedImages(data));
        }
    }

    public void initDate() {
        isTimelyLevelStarBar.setStarMark(5);
        // Whole stars only, so the (int) casts below give values such as 3 from 3.0.
        isTimelyLevelStarBar.setIntegerMark(true);
        isTimelyLevelStarBar.setOnStarChangeListener(new StarBar.OnStarChangeListener() {
            @Override
            public void onStarChange(float mark) {
                // The listeners only update the fields; the values are read when the evaluation is
                // submitted.
                isTimelyLevel = (int) mark;
            }
        });

        serviceAttitudeStarBar.setStarMark(5);
        serviceAttitudeStarBar.setIntegerMark(true);
        serviceAttitudeStarBar.setOnStarChangeListener(new StarBar.OnStarChangeListener() {
            @Override
            public void onStarChange(float mark) {
                serviceAttitude = (int) mark;
            }
        });

        professionalLevelStarBar.setStarMark(5);
        professionalLevelStarBar.setIntegerMark(true);
        professionalLevelStarBar.setOnStarChangeListener(new StarBar.OnStarChangeListener() {
            @Override
            public void onStarChange(float mark) {
                professionalLevel = (int) mark;
            }
        });
    }

    private SubscriberOnNextListener upLoadImageNext;
    private Subscriber<UpLoadImageBean> subscriber;
    private Subscriber<HttpResult3> subscriber2;
    private SubscriberOnNextListener repairEvaluationNext;

    /**
     * 上传图片，成功后提交评价
     *
     * @param images
     */
    private void upLoadImages(List<File> images) {
        // Evaluation submission is chained inside this success callback, so it runs only after the
        // upload has returned.
        upLoadImageNext = new SubscriberOnNextListener<List<UpLoadImageBean>>() {
            @Override
            public void onNext(List<UpLoadImageBean> uploadedImages) {
                if (uploadedImages != null && uploadedImages.size() >= 0) {
                    // A fresh list receives one Long per uploaded image, in the order the server
                    // returned them, replacing any ids from an earlier attempt.
                    picture = new ArrayList<>();
                    for (UpLoadImageBean item : uploadedImages) {
                        picture.add(Long.valueOf(item.getFileId()));
                    }
                    RepairEvaluationNext();
                } else {
                    ToastUtils.showShortToast("图片上传出错");
                }
            }

            /*超时回调*/
            @Override
            public void onSocketTimeout() {
                // On a timeout or a missing connection only a toast is shown and nothing is
                // submitted; pressing the button again restarts from the upload.
                ToastUtils.showCenterToast("网络连接超时，请稍后重试", 200);
            }

            /*无网络连接*/
            @Override
            public void onConnectException() {
                ToastUtils.showCenterToast("暂无网络连接，请稍后重试", 200);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError() {

            }
        };
        //创建Subscriber
        subscriber = new ProgressSubscriber<>(upLoadImageNext, _mActivity);
        //发起http请求 将subscriber传入，由subscriber处理回调事件
        HttpMethods5.getInstance().getUpLoadInfo(subscriber, images);
    }


    /**
     * Sends the comment text and the three rating fields as they are at the moment of the call,
     * together with picture as the caller left it: an empty list or the uploaded file ids.
     */
    private void RepairEvaluationNext() {
        // 网络结果的回调
        repairEvaluationNext = new SubscriberOnNextListener<HttpResult3>() {
            @Override
            public void onNext(HttpResult3 item) {
                new SweetAlertDialog(_mActivity, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText("")
                        .setContentText("评价成功!")
                        .setConfirmText("关闭")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                                // The result bundle with the "complete" key is set before pop so
                                // the fragment that opened this one can tell the evaluation went
                                // through.
                                Bundle bundle = new Bundle();
                                bundle.putString("complete", "complete");
                                setFragmentResult(RESULT_OK, bundle);
                                pop();
                            }
                        })
                        .show();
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

            @Override
            public void onError() {

            }
        };
        // 发起工单评价请求
        subscriber2 = new ProgressSubscriber<>(repairEvaluationNext, _mActivity);
        // Argument order is comment, the timeliness, attitude and professional ratings, the work
        // order id, then the photo file ids.
        HttpMethods5.getInstance().RepairEvaluationNext(subscriber2, edit_content.getText().toString(), isTimelyLevel, serviceAttitude, professionalLevel, workId, picture);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.submission_btn:
                // Text is mandatory; photos are optional and decide which submission path is
                // taken.
                if (TextUtils.isEmpty(edit_content.getText().toString())) {
                    ToastUtils.showShortToast("文字评论不能为空");
                } else if (mPhotosSnpl.getData() != null && mPhotosSnpl.getData().size() > 0) {
                    // Images are compressed into files first, and those files are what get
                    // uploaded.
                    upLoadImages(CompressImageUtils.CompressImage(mPhotosSnpl.getData(), _mActivity));
                } else {
                    // Cleared so file ids left over from an earlier upload are not sent once all
                    // photos have been removed.
                    picture = new ArrayList<>();
                    RepairEvaluationNext();
                }
                break;
        }
    }


    /**
     * 拍照或者图片选择
     */
    @AfterPermissionGranted(PRC_PHOTO_PICKER)
    private void choicePhotoWrapper() {
        // 拍照后照片的存放目录，改成你自己拍照后要存放照片的目录。如果不传递该参数的话就没有拍照功能
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(getMContext(), perms)) {
            File takePhotoDir = new File(Environment.getExternalStorageDirectory(), "BGAPhotoPickerTakePhoto");
            // The picker may return at most the free slots; for example, with a maximum of 3 and 1
            // photo chosen, at most 2 more can be picked.
            startActivityForResult(BGAPhotoPickerActivity.newIntent(getMContext(), takePhotoDir, mPhotosSnpl.getMaxItemCount() - mPhotosSnpl.getItemCount(), null, false), REQUEST_CODE_CHOOSE_PHOTO);
        } else {
            EasyPermissions.requestPermissions(this, "图片选择需要以下权限:\n\n1.访问设备上的照片\n\n2.拍照", PRC_PHOTO_PICKER, perms);
        }
    }

    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models) {
        choicePhotoWrapper();
    }

    @Override
    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        // Removes only the tapped tile; picture is rebuilt at the next submission, so no other
        // state needs updating.
        mPhotosSnpl.removeItem(position);
    }

    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        // The preview gets the full list and the tapped position, and its answer returns through
        // onActivityResult as REQUEST_CODE_PHOTO_PREVIEW.
        startActivityForResult(MyBGAPhotoPickerPreviewActivity.newIntent(getMContext(), mPhotosSnpl.getMaxItemCount(),
                models, models, position, false), REQUEST_CODE_PHOTO_PREVIEW);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only the photo-picker request reports a denial to the user.
        if (requestCode == PRC_PHOTO_PICKER) {
            Toast.makeText(_mActivity, "您拒绝了「图片选择」所需要的相关权限!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_repair_evaluation;
    }

}
