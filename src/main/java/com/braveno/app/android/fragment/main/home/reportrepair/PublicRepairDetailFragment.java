/*
 * Shows the full details of one public-area repair order, read from the static sOrder field that a
 * caller fills before opening this page. setUpView binds the text views and loads the order's
 * pictures into a nine-photo grid, and onLazyInitView copies the order's fields into the text
 * views. Tapping a picture opens a preview activity, and the back icon pops the fragment.
 */
package com.braveno.app.android.fragment.main.home.reportrepair;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout;

import com.braveno.app.android.R;
import com.braveno.app.android.activity.home.MyBGAPhotoPickerPreviewActivity;
import com.braveno.app.android.entity.PublicRepairDTO;
import com.braveno.app.android.fragment.base.BaseMainFragment;

import java.util.ArrayList;

/**
 * 公区报修 报修详细信息
 */
public class PublicRepairDetailFragment extends BaseMainFragment implements BGASortableNinePhotoLayout.Delegate{
    /**
     * Handed in by the caller before this fragment is shown. It must be non-null in setUpView and
     * onLazyInitView, and onDestroy clears it once the fragment is gone for good.
     */
    public static PublicRepairDTO sOrder;

    private BGASortableNinePhotoLayout mPhotosSnpl;
    private static final int REQUEST_CODE_PHOTO_PREVIEW = 2;

    private TextView repairWorkOrderNoTV;
    private TextView repairNameTV;
    private TextView repairPhoneTV;
    private TextView repairAddressTV;
    private TextView repairCategoryTV;
    private TextView repairTypeTV;
    private TextView repairBreakDownTV;
    private TextView repairCreateTimeTV;
    private TextView repairContentTV;
    private TextView repairLevelTV;
    private TextView repairLaiYuanTV;

    public static PublicRepairDetailFragment newInstance(){
        return new PublicRepairDetailFragment();
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_repair_detail1;
    }

    @Override
    protected void setUpView() {
        initClickListener(R.id.back_iv);

        repairWorkOrderNoTV = $(R.id.repair_work_order_no_tv);
        repairNameTV = $(R.id.repair_person_name_tv);
        repairPhoneTV = $(R.id.repair_person_phone_tv);
        repairAddressTV = $(R.id.repair_person_address_tv);
        repairCategoryTV = $(R.id.repair_category_tv);
        repairTypeTV = $(R.id.repair_type_tv);
        repairBreakDownTV = $(R.id.repair_breaddown_tv);
        repairCreateTimeTV = $(R.id.repair_create_time_tv);
        repairContentTV = $(R.id.repair_content_tv);
        repairLevelTV = $(R.id.repair_level_tv);
        repairLaiYuanTV = $(R.id.repair_laiyuan_tv);

        mPhotosSnpl = $(R.id.snpl_moment_add_photos);
        mPhotosSnpl.setDelegate(this);
        // The grid is filled only when there are pictures, and its maximum item count equals the
        // picture count; for example, three pictures allow exactly three cells.
        if (sOrder.getPicuters() != null && sOrder.getPicuters().size() > 0) {
            mPhotosSnpl.setData(sOrder.getPicuters());
            mPhotosSnpl.setMaxItemCount(sOrder.getPicuters().size());
        }
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        repairWorkOrderNoTV.setText(sOrder.getWorkOrderNo());
        repairNameTV.setText(sOrder.getApplicationName());
        repairPhoneTV.setText(sOrder.getPhoneNumber());
        repairAddressTV.setText(sOrder.getAddress());
        repairCategoryTV.setText(sOrder.getCategory());
        repairTypeTV.setText(sOrder.getType());
        repairBreakDownTV.setText(sOrder.getBreakDown());
        repairCreateTimeTV.setText(sOrder.getCreateTime());
        repairContentTV.setText(sOrder.getRepairContent());
        repairLevelTV.setText(sOrder.getRepairLevel());
        repairLaiYuanTV.setText(sOrder.getSource());
        super.onLazyInitView(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // During a configuration change the field is kept, so the recreated fragment still finds
        // its order.
        if (getActivity() == null || !getActivity().isChangingConfigurations()) {
            sOrder = null;
        }
    }

    @Override
    public void onClick(View view) {
        // The base handler runs first; after it, the back icon pops this fragment.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.back_iv:
                pop();
                break;
        }
    }

    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        // Opens the preview at the tapped position, passing the grid's maximum count and the
        // current picture list twice; request code 2 tags the result.
        Intent photoPickerPreviewIntent = MyBGAPhotoPickerPreviewActivity.newIntent(getMContext(), mPhotosSnpl.getMaxItemCount(), models, models, position, false);
        startActivityForResult(photoPickerPreviewIntent, REQUEST_CODE_PHOTO_PREVIEW);
    }

    /**
     * Adding and deleting pictures are not handled here, so the grid only serves for viewing.
     */
    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models) {

    }

    @Override
    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {

    }
}
