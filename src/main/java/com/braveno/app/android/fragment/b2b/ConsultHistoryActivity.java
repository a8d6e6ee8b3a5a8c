/*
 * A fragment that lists the steps of a negotiation history, each with its time and description, in
 * a vertical list with connector lines between entries. newInstance stores the step list in the
 * arguments bundle. onLazyInitView reads it back, sets the title and hands the list to the inner
 * ModularAdapter. The adapter hides the top connector on the first row and the bottom connector on
 * the last, taking the row count from the fragment's modularBeans, so that field must hold the
 * same list being shown.
 */
package com.braveno.app.android.fragment.b2b;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.braveno.app.android.R;
import com.braveno.app.android.entityM.CustomerDetailsResponse;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.view.powerfulrecyclerview.PowerfulRecyclerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 协商历史
 */

public class ConsultHistoryActivity extends BaseMainFragment {
    private ModularAdapter modularAdapter;
    private List<CustomerDetailsResponse.ProcessBean> modularBeans = new ArrayList<>();
    private PowerfulRecyclerView mRvComment;

    public static ConsultHistoryActivity newInstance(List<CustomerDetailsResponse.ProcessBean> modularBeans) {
        ConsultHistoryActivity communityActivity = new ConsultHistoryActivity();
        Bundle bundle = new Bundle();
        // The cast requires the passed list to be Serializable, such as an ArrayList; any other
        // List type throws ClassCastException here.
        bundle.putSerializable("modularBeans", (Serializable) modularBeans);
        communityActivity.setArguments(bundle);
        return communityActivity;
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        mRvComment = (PowerfulRecyclerView) $(R.id.rv_comment);
        setTitle("协商历史", true);
        // Replaces the empty list created with the field by the one from the arguments, so the
        // adapter and the last-row check in convert work on the same list.
        modularBeans = (List<CustomerDetailsResponse.ProcessBean>) getArguments().getSerializable("modularBeans");
        mRvComment.setLayoutManager(new LinearLayoutManager(_mActivity));
        modularAdapter = new ModularAdapter(R.layout.item_consult_history, modularBeans);
        mRvComment.setAdapter(modularAdapter);
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_consult_history;
    }

    public class ModularAdapter extends BaseQuickAdapter<CustomerDetailsResponse.ProcessBean, BaseViewHolder> {

        public ModularAdapter(@LayoutRes int layoutResId, @Nullable List<CustomerDetailsResponse.ProcessBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder viewHolder, CustomerDetailsResponse.ProcessBean item) {
            viewHolder.setText(R.id.time, item.getCreate_time());
            viewHolder.setText(R.id.remarks, item.getRsn_desc());
            // With three steps, row 0 hides its top line, row 1 shows both lines, and row 2 hides
            // its bottom line because 2 equals the size minus one.
            viewHolder.setVisible(R.id.src_top, viewHolder.getPosition() != 0);
            viewHolder.setVisible(R.id.src_bottom, viewHolder.getPosition() != modularBeans.size() - 1);
        }
    }
}
