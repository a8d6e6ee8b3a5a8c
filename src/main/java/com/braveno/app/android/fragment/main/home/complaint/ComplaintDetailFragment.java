/*
 * Shows one complaint taken from the static sComplaint slot instead of from fragment arguments.
 * setUpView binds the views and loads the complaint's photo list into a nine-photo grid.
 * onLazyInitView then fills the text fields, and tapping a photo opens a preview activity starting
 * at that photo. onDestroyView clears the slot unless the activity is only changing configuration.
 */
package com.braveno.app.android.fragment.main.home.complaint;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout;

import com.braveno.app.android.R;
import com.braveno.app.android.activity.home.MyBGAPhotoPickerPreviewActivity;
import com.braveno.app.android.entity.Complaint;
import com.braveno.app.android.fragment.base.BaseMainFragment;

import java.util.ArrayList;

/**
 * Describe: 投诉详情
 */

public class ComplaintDetailFragment extends BaseMainFragment implements BGASortableNinePhotoLayout.Delegate {
    /**
     * Request code used when starting the photo preview from onClickNinePhotoItem.
     */
    private static final int REQUEST_CODE_PHOTO_PREVIEW = 2;

    /**
     * Handoff slot that must be set before this fragment's view is created, because setUpView and
     * onLazyInitView dereference it without a check. It is cleared in onDestroyView unless a
     * rotation rebuilds the view, so every new opening has to set it again.
     */
    public static Complaint sComplaint;

    /**
     * Takes no arguments because the complaint is passed through sComplaint, which must be set
     * before the view is created.
     */
    public static ComplaintDetailFragment newInstance() {
        return new ComplaintDetailFragment();
    }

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
    private BGASortableNinePhotoLayout mPhotosSnpl;

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_complaint_detail;
    }

    @Override
    protected void setUpView() {
        initClickListener(R.id.back_iv);
        repairWorkOrderNoTV = (TextView) $(R.id.repair_work_order_no_tv);
        repairNameTV = (TextView) $(R.id.repair_person_name_tv);
        repairPhoneTV = (TextView) $(R.id.repair_person_phone_tv);
        repairAddressTV = (TextView) $(R.id.repair_person_address_tv);
        repairCategoryTV = (TextView) $(R.id.repair_category_tv);
        repairTypeTV = (TextView) $(R.id.repair_type_tv);
        repairBreakDownTV = (TextView) $(R.id.repair_breaddown_tv);
        repairCreateTimeTV = (TextView) $(R.id.repair_create_time_tv);
        repairContentTV = (TextView) $(R.id.repair_content_tv);
        repairLevelTV = (TextView) $(R.id.repair_level_tv);
        repairLaiYuanTV = (TextView) $(R.id.repair_laiyuan_tv);

        mPhotosSnpl = (BGASortableNinePhotoLayout) $(R.id.snpl_moment_add_photos);
        mPhotosSnpl.setDelegate(this);
        // getString supplies the photo paths; the item limit equals their number, so three photos
        // give a limit of three.
        mPhotosSnpl.setData(sComplaint.getString());
        mPhotosSnpl.setMaxItemCount(sComplaint.getString().size());
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        // These fields are filled before super.onLazyInitView, so the texts are already in place
        // when the base class's lazy init runs.
        repairWorkOrderNoTV.setText(sComplaint.getNumber());
        repairNameTV.setText(sComplaint.getComplainer());
        repairPhoneTV.setText(sComplaint.getPhoneNumber());
        repairCreateTimeTV.setText(sComplaint.getCreatetTime());
        repairContentTV.setText(sComplaint.getComplian());

        super.onLazyInitView(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the static reference so the complaint is not kept once the screen is gone; a
        // rotation keeps it for the view it rebuilds.
        if (!_mActivity.isChangingConfigurations()) {
            sComplaint = null;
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
        // The same models list is passed both as the full photo set and as the selected set, with
        // the tapped position as the starting page and the grid's item limit as the maximum.
        startActivityForResult(MyBGAPhotoPickerPreviewActivity.newIntent(getMContext(), mPhotosSnpl.getMaxItemCount(), models, models, position, false), REQUEST_CODE_PHOTO_PREVIEW);
    }

    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models) {

    }

    @Override
    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {

    }

}
