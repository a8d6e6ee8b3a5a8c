/*
 * Photo picker preview subclass. Its static newIntent builds the library's intent with all its
 * extras, then retargets that intent to this class.
 */
package com.braveno.app.android.activity.home;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerPreviewActivity;

/**
 * 图片预览：照片选择器的预览页，由本应用自己的 Activity 打开
 */
public class MyBGAPhotoPickerPreviewActivity extends BGAPhotoPickerPreviewActivity {

    public static Intent newIntent(Context context, int maxChooseCount, ArrayList<String> selectedPhotos,
                                   ArrayList<String> previewPhotos, int currentPosition, boolean isFromTakePhoto) {
        Intent intent = BGAPhotoPickerPreviewActivity.newIntent(context, maxChooseCount, selectedPhotos,
                previewPhotos, currentPosition, isFromTakePhoto);
        // Only the target class changes; the extras the parent put in stay. The preview therefore
        // opens as this activity, which needs its own manifest entry.
        intent.setClass(context, MyBGAPhotoPickerPreviewActivity.class);
        return intent;
    }
}
