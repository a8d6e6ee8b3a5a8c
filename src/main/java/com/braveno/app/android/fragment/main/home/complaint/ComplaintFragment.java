/*
 * Lets a resident file a complaint against the selected house, made of free text and one photo,
 * and sends it to the server through Retrofit. Submitting first checks the form, then looks up a
 * greenDAO cache keyed by the photo's local path. On a hit it reuses the stored server picture id;
 * on a miss it compresses the photo with Luban, uploads it and caches the returned id. Both paths
 * fill the shared queryMap from the selected HouseRoomer and call updateComplaint. Progress is
 * reported by posting codes to mHandler, which drives one reusable loading dialog and pops the
 * fragment after success.
 */
package com.braveno.app.android.fragment.main.home.complaint;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerPreviewActivity;
import cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout;

import com.braveno.app.android.R;
import com.braveno.app.android.application.SampleApplicationLike;
import com.braveno.app.android.common.retrofit2.RetrofitUtils;
import com.braveno.app.android.common.util.FileSizeUtil;
import com.braveno.app.android.common.util.LLog;
import com.braveno.app.android.common.util.SnackBarUtil;
import com.braveno.app.android.common.util.StringUtil;
import com.braveno.app.android.common.util.XCheckUtils;
import com.braveno.app.android.entity.HouseRoomer;
import com.braveno.app.android.entity.ImgFileUpload;
import com.braveno.app.android.entity.LocalPicHasBeenUpload;
import com.braveno.app.android.entity.LocalPicHasBeenUploadDao;
import com.braveno.app.android.entity.PicIdandUrl;
import com.braveno.app.android.entity.UniversalData;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.fragment.listener.CBack;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.drakeet.materialdialog.MaterialDialog;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.greendao.query.QueryBuilder;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/***
 * 投诉补充输入框
 */
public class ComplaintFragment extends BaseMainFragment implements View.OnClickListener
        , EasyPermissions.PermissionCallbacks, BGASortableNinePhotoLayout.Delegate {

    /**
     * Text view inside the loading dialog; it stays null until showLoadingDialog first runs, so
     * every handler case that writes to it needs the dialog to exist already.
     */
    private TextView dialogContentTV;
    /**
     * Permission request code; permission results arrive through onRequestPermissionsResult, a
     * different channel from activity results, so sharing the value 1 with
     * REQUEST_CODE_CHOOSE_PHOTO does not mix them up.
     */
    private static final int REQUEST_CODE_PERMISSION_PHOTO_PICKER = 1;

    /**
     * Activity result codes that onActivityResult uses to tell picker results from preview
     * results.
     */
    private static final int REQUEST_CODE_CHOOSE_PHOTO = 1;
    private static final int REQUEST_CODE_PHOTO_PREVIEW = 2;

    private BGASortableNinePhotoLayout mPhotosSnpl;
    private AppCompatDialog mLoadingDialog;

    /**
     * Message codes for mHandler's what field; each value is distinct so handleMessage can switch
     * on it.
     */
    private final int DIALOG_SHOW = 0x0;
    private final int DIALOG_DISMISS = -0x1;
    private final int DIALOG_CHANGE_CONTENT = -0x2;
    private final int DIALOG_ERROR = -0x3;
    private final int DIALOG_DONE = -0x4;
    private final int DIALOG_DISMISS_POP = -0x5;

    private final boolean isSingleSelectFlag = true;
    /**
     * Request parameters for updateComplaint, refilled on each submit; its string form is also
     * hashed to detect repeat submissions.
     */
    private final Map<String, String> queryMap = new HashMap<>();
    private TextView nameTV;
    private TextView phoneNumberTV;
    private TextView addressTV;
    private EditText contentET;
    /**
     * Text shown in the loading dialog; it is written before DIALOG_CHANGE_CONTENT is posted
     * because the handler reads it from here.
     */
    private String dialogContent;
    /**
     * Local path of the photo that gets submitted, always the first item of the photo layout or of
     * the latest picker result; null when no photo is chosen, which makes isEveryThingDone fail.
     */
    private String selectImgPath;
    /**
     * Server picture id for selectImgPath, taken either from the local cache or from the upload
     * response.
     */
    private String selectImgId;

    /**
     * UI更新用Handler
     */
    private final Handler mHandler = new Handler() {

        // Runs on the thread the Handler was created on, so callbacks can post codes here instead
        // of touching the dialog themselves.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DIALOG_SHOW:
                    // 显示进度条的Dialog
                    showLoadingDialog(dialogContent);
                    break;

                case DIALOG_DISMISS_POP:
                    //消除进度条对话框
                    dismissLoadingDialog();
                    //返回上一页
                    pop();
                    break;

                case DIALOG_DONE:
                    dialogContentTV.setText("上传完成");
                    // Leaves "upload finished" on screen for 1.5 seconds before DIALOG_DISMISS_POP
                    // closes the dialog and leaves the page.
                    mHandler.sendEmptyMessageDelayed(DIALOG_DISMISS_POP, 1500);
                    break;

                case DIALOG_DISMISS:
                    // 取消进度条的Dialog
                    dismissLoadingDialog();
                    break;

                case DIALOG_CHANGE_CONTENT:
                    // 改变进度条Dialog的内容
                    dialogContentTV.setText(dialogContent);
                    break;

                case DIALOG_ERROR:
                    dialogContentTV.setText("上传错误");

                    // The dialog is built with setCancelable(false), so this is the only way to
                    // dismiss it after an error.
                    mLoadingDialog.setCanceledOnTouchOutside(true);
                    break;

                default:
                    break;
            }
        }
    };
    /**
     * Index into the application's HouseRoomer list that gives the house, owner, phone and address
     * sent with the complaint.
     */
    private int selectAddressIndex = 0;
    private MaterialDialog alert;

    public static ComplaintFragment newInstance() {
        return new ComplaintFragment();
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_complaint;
    }

    @Override
    protected void setUpView() {
        //需要点击事件的话不要忘了这个哦
        initClickListener(R.id.iv_back, R.id.tv_complaint_record, R.id.submit_btn);

        mPhotosSnpl = $(R.id.snpl_moment_add_photos);
        mPhotosSnpl.setDelegate(this);

        nameTV = $(R.id.name_tv);
        phoneNumberTV = $(R.id.phone_tv);
        addressTV = $(R.id.address_tv);
        contentET = $(R.id.content_et);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        // Picks the first house flagged as default; if none is flagged, the index stays 0.
        for (int i = 0; i < SampleApplicationLike.getInstances().getHouseRoomerList().size(); i++) {
            HouseRoomer h = SampleApplicationLike.getInstances().getHouseRoomerList().get(i);
            if (h.getIsDefault()) {
                selectAddressIndex = i;
                break;
            }
        }

        super.onLazyInitView(savedInstanceState);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                pop();
                break;
            case R.id.submit_btn:

                // Needs non-blank text and a chosen photo before it looks at anything else.
                if (!isEveryThingDone()) {
                    SnackBarUtil.showMessageShort(view, "有未完成的选项");
                    break;
                } else {
                    // Counts trimmed text, so 200 characters are rejected and 199 pass; the text
                    // stored in queryMap later is the untrimmed version.
                    if (contentET.getText().toString().trim().length() >= 200) {
                        SnackBarUtil.showMessageShort(view, "投诉内容仅限200字");
                        break;
                    }

                    //检测本地之前是否已经上传过这段图片了，如果上传过，就直接用网址
                    getSelectImgIdFromLocal();
                }
                break;

            case R.id.tv_complaint_record:
                start(MyComplaintFragment.newInstance());
                break;

            default:
                break;
        }
    }

    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models) {
        choicePhotoWrapper();
    }

    @Override
    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        // After a removal, selectImgPath falls back to the new first item, or to null when the
        // layout is empty.
        mPhotosSnpl.removeItem(position);
        selectImgPath = mPhotosSnpl.getItemCount() > 0 ? mPhotosSnpl.getData().get(0) : null;
    }

    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        // Opens a preview of the current list; its result replaces the layout's data in
        // onActivityResult.
        startActivityForResult(BGAPhotoPickerPreviewActivity.newIntent(getMContext(), mPhotosSnpl.getMaxItemCount(), models, models, position, false), REQUEST_CODE_PHOTO_PREVIEW);
    }

    /**
     * EasyPermissions calls this again after the user grants every permission in perms, so the
     * picker opens without a second tap.
     */
    @AfterPermissionGranted(REQUEST_CODE_PERMISSION_PHOTO_PICKER)
    private void choicePhotoWrapper() {
        String[] perms = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,

                Manifest.permission.CAMERA
        };

        if (EasyPermissions.hasPermissions(getMContext(), perms)) {
            // 拍照后照片的存放目录
            File takePhotoDir = new File(Environment.getExternalStorageDirectory(), "BGAPhotoPickerTakePhoto");
            // Caps the selection at the remaining free slots; for example, a layout holding up to
            // 9 items that already has 2 lets the picker choose 7.
            startActivityForResult(BGAPhotoPickerActivity.newIntent(getMContext(), takePhotoDir, mPhotosSnpl.getMaxItemCount() - mPhotosSnpl.getItemCount(), null, false), REQUEST_CODE_CHOOSE_PHOTO);

        } else {
            EasyPermissions.requestPermissions(this, "图片选择需要以下权限:\n\n1.访问设备上的照片\n\n2.拍照", REQUEST_CODE_PERMISSION_PHOTO_PICKER, perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 将请求结果传递EasyPermission库处理
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    /**
     * Only the photo picker asks for permissions here, so a denial just shows a toast and nothing
     * opens.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (requestCode == REQUEST_CODE_PERMISSION_PHOTO_PICKER) {
            Toast.makeText(getMContext(), "您拒绝了「图片选择」所需要的相关权限!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        LLog.__func__();

        // New picks are appended, but selectImgPath becomes the first image of this pick, not the
        // first item in the layout.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_CHOOSE_PHOTO) {
            LLog.d(BGAPhotoPickerActivity.getSelectedImages(data));
            mPhotosSnpl.addMoreData(BGAPhotoPickerActivity.getSelectedImages(data));

            selectImgPath = BGAPhotoPickerActivity.getSelectedImages(data).get(0);

        } else if (requestCode == REQUEST_CODE_PHOTO_PREVIEW) {
            // Checks only the request code, not the result code, and replaces the whole list with
            // what the preview returns.
            mPhotosSnpl.setData(BGAPhotoPickerPreviewActivity.getSelectedImages(data));
            selectImgPath = mPhotosSnpl.getItemCount() > 0 ? mPhotosSnpl.getData().get(0) : null;
        }
    }

    /**
     * Sends the compressed file as a multipart "file" part plus a description part; on success it
     * fills queryMap, submits the complaint and caches the path-to-id mapping.
     */
    private void uploadImg(File file) {
        // create RequestBody instance from file
        RequestBody requestFile =
                RequestBody.create(
                        MediaType.parse("multipart/form-data"),
                        file
                );

        // MultipartBody.Part is used to send also the actual file name
        MultipartBody.Part body =
                MultipartBody.Part.createFormData("file", file.getName(), requestFile);

        // add another part within the multipart request
        String descriptionString = "投诉图片";
        RequestBody description =
                RequestBody.create(
                        MediaType.parse("multipart/form-data"), descriptionString);

        Call<ImgFileUpload> call = RetrofitUtils.createService().upload(
                description,
                body
        );

        call.enqueue(new Callback<ImgFileUpload>() {
            @Override
            public void onResponse(Call<ImgFileUpload> call, Response<ImgFileUpload> response) {
                LLog.__func__();

                // An empty body is treated as an error, the same as an HTTP failure, before
                // getData is read.
                if (!response.isSuccessful() || response.body() == null) {
                    mHandler.sendEmptyMessage(DIALOG_ERROR);
                    return;
                }
                // Only the first entry of the response data is used, since a single photo is
                // uploaded.
                selectImgId = response.body().getData().get(0).getPicture();

                dialogContent = "提交投诉";
                mHandler.sendEmptyMessage(DIALOG_CHANGE_CONTENT);


                // Same field set as the cache-hit branch of getSelectImgIdFromLocal; both must
                // stay in step with what updateWorkOrder expects.
                queryMap.put("customerHouseId", SampleApplicationLike
                        .getInstances()
                        .getHouseRoomerList().get(selectAddressIndex).getHouseId());

                queryMap.put("complainer", SampleApplicationLike
                        .getInstances()
                        .getHouseRoomerList().get(selectAddressIndex).getOwner());

                queryMap.put("phoneNumber", SampleApplicationLike
                        .getInstances()
                        .getHouseRoomerList().get(selectAddressIndex).getPhoneNumber());

                queryMap.put("complian", contentET.getText().toString());

                queryMap.put("picuterOfComplian", selectImgId);

                // updateComplaint is only enqueued here, so savePictoLocal runs right away whether
                // or not the complaint later succeeds.
                queryMap.put("address", SampleApplicationLike.getInstances().getHouseRoomerList().get(selectAddressIndex).getAddress());

                //更新投诉
                updateComplaint();

                //保存图片id进数据库
                savePictoLocal();
            }

            @Override
            public void onFailure(Call<ImgFileUpload> call, Throwable t) {
                LLog.__func__();
                // The error text goes to the dialog, which must already be showing from the
                // compression step, and a snackbar explains the connection problem.
                mHandler.sendEmptyMessage(DIALOG_ERROR);

                SnackBarUtil.showMessageShort(mPhotosSnpl, getCanNotConnectServerStr());
            }
        });
    }

    /**
     * Posts queryMap to updateWorkOrder; on success it shows completion and records a hash of the
     * map so the same content can be refused next time.
     */
    private void updateComplaint() {
        Call<UniversalData> call = RetrofitUtils.createService().updateWorkOrder(queryMap);

        call.enqueue(new Callback<UniversalData>() {
            @Override
            public void onResponse(Call<UniversalData> call, Response<UniversalData> response) {
                LLog.__func__();

                // Only the HTTP status is checked here; the body is not inspected.
                if (!response.isSuccessful()) {
                    mHandler.sendEmptyMessage(DIALOG_ERROR);
                    return;
                }

                // Starts the chain DIALOG_DONE, then DIALOG_DISMISS_POP, which finally pops the
                // fragment.
                mHandler.sendEmptyMessage(DIALOG_DONE);

                // The key is the hashCode of the map's string form, so a resubmission with
                // identical house, text and picture id produces the same key.
                SampleApplicationLike.getInstances()
                        .savePictoLocal(String.valueOf(StringUtil.transMapToString(queryMap)
                                .hashCode()));
            }

            @Override
            public void onFailure(Call<UniversalData> call, Throwable t) {
                LLog.__func__();
                mHandler.sendEmptyMessage(DIALOG_ERROR);

                SnackBarUtil.showMessageShort(mPhotosSnpl, getCanNotConnectServerStr());
            }
        });
    }


    /**
     * True only when the trimmed complaint text and selectImgPath both pass
     * XCheckUtils.isNotNull2.
     */
    private boolean isEveryThingDone() {
        if (!XCheckUtils.isNotNull2(contentET.getText()
                .toString()
                .trim())) {
            return false;
        }

        if (XCheckUtils.isNotNull2(selectImgPath)) {
            return true;

        } else {
            return false;
        }
    }

    /**
     * Chooses between reusing a cached picture id and uploading the photo, depending on whether
     * this exact local path has been uploaded before.
     */
    private void getSelectImgIdFromLocal() {
        LocalPicHasBeenUploadDao picHasBeenUploadDao = SampleApplicationLike.getInstances().getDaoSession().getLocalPicHasBeenUploadDao();
        QueryBuilder<LocalPicHasBeenUpload> qb = picHasBeenUploadDao.queryBuilder();
        // Looks up by exact path string, so the same photo picked from a different path counts as
        // a miss.
        qb.where(LocalPicHasBeenUploadDao.Properties.SelectImgPath.eq(selectImgPath));
        List<LocalPicHasBeenUpload> tempList = qb.list();

        // Only the first matching row is used; savePictoLocal keeps one row per path by updating
        // rather than inserting.
        if (tempList != null && tempList.size() > 0) {
            selectImgId = tempList.get(0).getSelectImgId();

            //直接配置本地id
            queryMap.put("customerHouseId", SampleApplicationLike
                    .getInstances()
                    .getHouseRoomerList().get(selectAddressIndex).getHouseId());

            queryMap.put("complainer", SampleApplicationLike
                    .getInstances()
                    .getHouseRoomerList().get(selectAddressIndex).getOwner());

            queryMap.put("phoneNumber", SampleApplicationLike
                    .getInstances()
                    .getHouseRoomerList().get(selectAddressIndex).getPhoneNumber());

            queryMap.put("complian", contentET.getText().toString());

            queryMap.put("picuterOfComplian", selectImgId);

            queryMap.put("address", SampleApplicationLike.getInstances().getHouseRoomerList().get(selectAddressIndex)
                    .getAddress());

            //最后检测一遍本地，看是否本地已经提交了同样的工单
            SampleApplicationLike.getInstances().
                    isLocalDataHasBennUpload(String.valueOf(StringUtil.transMapToString(queryMap).hashCode()), new CBack() {
                        // A duplicate is only reported; no dialog was opened in this branch, so
                        // there is nothing to dismiss.
                        @Override
                        public void yes() {
                            SnackBarUtil.showMessageLong(mPhotosSnpl, "请勿重复提交同样的内容");
                        }

                        // The dialog has to be created here before updateComplaint, because its
                        // result handlers write to dialogContentTV.
                        @Override
                        public void no() {
                            //显示进度条
                            showLoadingDialog("提交投诉");

                            //直接本地id上传工单
                            updateComplaint();
                        }
                    });

        } else {
            //压缩并上传图片
            Luban.get(getMContext())
                    .load(new File(selectImgPath))                     //传人要压缩的图片
                    .putGear(Luban.THIRD_GEAR)      //设定压缩档次
                    .setCompressListener(new OnCompressListener() {
                        // Opening the dialog here, before the upload, guarantees dialogContentTV
                        // exists for the later error and done messages; the duplicate-hash check
                        // is not run on this upload path.
                        @Override
                        public void onStart() {
                            showLoadingDialog("上传图片\n压缩前图片大小：" + FileSizeUtil.getAutoFileOrFilesSize(selectImgPath));
                        }

                        // Reuses the already-open dialog to show the compressed size, then uploads
                        // the compressed file rather than the original.
                        @Override
                        public void onSuccess(File file) {
                            LLog.d(FileSizeUtil.getAutoFileOrFilesSize(selectImgPath));
                            LLog.d(FileSizeUtil.getAutoFileOrFilesSize(file.getAbsolutePath()));

                            showLoadingDialog("上传图片\n压缩后图片大小：" + FileSizeUtil.getAutoFileOrFilesSize(file.getAbsolutePath()));

                            //上传压缩后的图片
                            uploadImg(file);
                        }

                        // Switches the open dialog to a failure message and allows it to be
                        // dismissed by touching outside, since nothing is uploaded.
                        @Override
                        public void onError(Throwable e) {
                            showLoadingDialog("图片压缩失败，请换张图片");
                            mLoadingDialog.setCanceledOnTouchOutside(true);
                        }
                    }).launch();
        }

    }

    /**
     * Inserts or updates the cache row for selectImgPath so that the next submit with the same
     * path skips compression and upload.
     */
    private void savePictoLocal() {
        LocalPicHasBeenUploadDao picHasBeenUploadDao = SampleApplicationLike.getInstances().getDaoSession().getLocalPicHasBeenUploadDao();
        QueryBuilder<LocalPicHasBeenUpload> qb = picHasBeenUploadDao.queryBuilder();
        qb.where(LocalPicHasBeenUploadDao.Properties.SelectImgPath.eq(selectImgPath));
        List<LocalPicHasBeenUpload> tempList = qb.list();

        //是否是第一次存储
        if (tempList == null || tempList.size() == 0) {
            // A null id lets greenDAO assign a new key for the first row stored for this path.
            picHasBeenUploadDao.insert(new LocalPicHasBeenUpload(null
                    , selectImgPath
                    , selectImgId));

        } else {
            // Reuses the existing row's id so the path keeps a single row, now pointing at the new
            // picture id.
            picHasBeenUploadDao.update(new LocalPicHasBeenUpload(
                    tempList.get(0)
                            .getId()
                    , selectImgPath
                    , selectImgId));
        }
    }

    /**
     * Builds the dialog lazily once and reuses it afterwards, only swapping the text; each call
     * also stores the text in dialogContent.
     */
    private void showLoadingDialog(String content) {
        dialogContent = content;

        // 弹框提醒
        if (mLoadingDialog == null) {
            mLoadingDialog = new AppCompatDialog(getMContext());

            View view = LayoutInflater.from(getMContext())
                    .inflate(R.layout.bga_pp_dialog_loading, null);

            dialogContentTV = (TextView) view.findViewById(R.id.content_tv);

            dialogContentTV.setText(dialogContent);
            dialogContentTV.setVisibility(View.VISIBLE);

            mLoadingDialog.setContentView(view);
            // Back and outside touches cannot close it during work; error paths turn on
            // outside-touch cancel explicitly.
            mLoadingDialog.setCancelable(false);
        } else {
            dialogContentTV.setText(dialogContent);
        }

        mLoadingDialog.show();
    }

    private void dismissLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Drops pending messages, including a delayed DIALOG_DISMISS_POP, so pop is not called
        // after the view is gone.
        mHandler.removeCallbacksAndMessages(null);
    }
}
