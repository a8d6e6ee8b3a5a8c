/*
 * Shows the read-only details of one repair order, which is handed in through the static sOrder
 * field before the fragment is created. setUpView binds the text views and fills the photo grid.
 * onLazyInitView then copies the order's fields into the text views. onDestroy clears sOrder
 * unless the activity is only being recreated for a configuration change. Tapping a photo opens
 * the preview activity, while the grid's add and delete callbacks do nothing, so the photos can be
 * viewed but not edited.
 */
package com.braveno.app.android.fragment.main.home.reportrepair;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout;

import com.braveno.app.android.R;
import com.braveno.app.android.activity.home.MyBGAPhotoPickerPreviewActivity;
import com.braveno.app.android.entity.IndividualRepairDTO;
import com.braveno.app.android.fragment.base.BaseMainFragment;

import java.util.ArrayList;

public class PersonRepairDetailFragment extends BaseMainFragment implements BGASortableNinePhotoLayout.Delegate {
    /**
     * Request code passed to startActivityForResult when the photo preview opens.
     */
    private static final int REQUEST_CODE_PHOTO_PREVIEW = 2;
    private BGASortableNinePhotoLayout mPhotosSnpl;

    public static PersonRepairDetailFragment newInstance() {
        return new PersonRepairDetailFragment();
    }
    /**
     * Must be non-null before setUpView runs, since both setUpView and onLazyInitView dereference
     * it without checks.
     */
    public static IndividualRepairDTO sOrder;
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
        // The grid is filled only when the order has pictures. Its max item count is set to
        // exactly the picture count, so 3 pictures give a limit of 3.
        if (sOrder.getPictures() != null && sOrder.getPictures().size() > 0) {
            mPhotosSnpl.setData(sOrder.getPictures());
            mPhotosSnpl.setMaxItemCount(sOrder.getPictures().size());
        }
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        // The text fields are filled from sOrder before the base class's lazy init runs.
        repairWorkOrderNoTV.setText(sOrder.getOrderNumber());
        repairNameTV.setText(sOrder.getRepairPeople());
        repairPhoneTV.setText(sOrder.getPhoneNumber());
        repairAddressTV.setText(sOrder.getAddress());
        repairCategoryTV.setText(sOrder.getCategory());
        repairTypeTV.setText(sOrder.getType());
        repairBreakDownTV.setText(sOrder.getBreakDown());
        repairCreateTimeTV.setText(sOrder.getCreateDate());
        repairContentTV.setText(sOrder.getRepairContent());
        // The level row is always hidden for personal orders.
        repairLevelTV.setVisibility(View.GONE);
        repairLaiYuanTV.setText(sOrder.getWorkOrderSource());
        super.onLazyInitView(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the field releases the order once the fragment is gone for good. Reopening the
        // screen needs sOrder set again.
        if (getActivity() == null || !getActivity().isChangingConfigurations()) {
            sOrder = null;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back_iv:
                pop();
                break;
        }
    }


    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        // The preview gets the grid's max count, the current photo list passed twice, the tapped
        // position, and a false flag.
        startActivityForResult(MyBGAPhotoPickerPreviewActivity.newIntent(getMContext(),
                mPhotosSnpl.getMaxItemCount(),models, models, position, false), REQUEST_CODE_PHOTO_PREVIEW);
    }

    /**
     * Left empty, so tapping a photo's delete control changes nothing.
     */
    @Override
    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
    }

    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models) {
    }
}
