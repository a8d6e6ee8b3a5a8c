/*
 * Popup that lists HouseBeanl entries and puts a check mark on the row at choicePosition. Tapping
 * a row reports the bean and its index and then closes the popup. The stored position is set only
 * by the constructor, so the highlighted row changes only when the caller builds a new popup with
 * a new index. Releasing a touch above main_pay also closes the popup.
 */
package com.braveno.app.android.dialog;

import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ta.utdid2.android.utils.StringUtils;
import com.braveno.app.android.R;
import com.braveno.app.android.leRuanBean.HouseBeanl;

import java.util.List;

import me.yokeyword.fragmentation.SupportActivity;

public class ShowHousePop extends PopupWindow {
    private int choicePosition;
    private MyAdapter myAdapter;
    private RecyclerView recyclerView;
    private View view;

    public interface ChoiceHouseListener {
        void choiceH(HouseBeanl houseBeanl, int i);
    }

    public ShowHousePop(SupportActivity activity, final List<HouseBeanl> houseBeanList, final ChoiceHouseListener choiceHouseListener, int choicePosition) {
        this.view = LayoutInflater.from(activity).inflate(R.layout.pop_discount_details, null);
        // Kept for the adapter, which compares each row's position against it while binding.
        this.choicePosition = choicePosition;
        this.recyclerView = (RecyclerView) this.view.findViewById(R.id.recyclerView);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        this.myAdapter = new MyAdapter(houseBeanList);
        this.recyclerView.setAdapter(this.myAdapter);
        this.myAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes both houseBeanList and the adapter, because the adapter
                // wraps this same list.
                choiceHouseListener.choiceH(houseBeanList.get(position), position);
                ShowHousePop.this.dismiss();
            }
        });
        setOutsideTouchable(true);
        // Dismiss when the touch is released above the panel
        this.view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A release strictly above main_pay's top dismisses, and touches on the list rows
                // do not.
                int height = ShowHousePop.this.view.findViewById(R.id.main_pay).getTop();
                int y = (int) event.getY();
                if (event.getAction() == 1 && y < height) {
                    ShowHousePop.this.dismiss();
                }
                return true;
            }
        });
        setContentView(this.view);
        setHeight(-2);
        setWidth(-1);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(-1342177280));
        setAnimationStyle(R.style.take_photo_anim_top);
    }

    /**
     * Binds a row label and the check icon for each house.
     */
    class MyAdapter extends BaseQuickAdapter<HouseBeanl, BaseViewHolder> {
        public MyAdapter(List<HouseBeanl> data) {
            super(R.layout.item_choice_house, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, HouseBeanl item) {
            // When getHouseID is empty, the row shows the fixed label "我的车位" (my parking space);
            // otherwise it shows the door number.
            helper.setText(R.id.malls_name, StringUtils.isEmpty(item.getHouseID()) ? "我的车位" : item.getDoorNumber());
            // Both branches set visibility because rows are recycled, so a reused row that once
            // carried the check would otherwise keep it. For example, with choicePosition 2 only
            // the third row shows the icon, and an index outside the list checks no row.
            if (helper.getPosition() == ShowHousePop.this.choicePosition) {
                helper.setVisible(R.id.check_icon, true);
            } else {
                helper.setVisible(R.id.check_icon, false);
            }
        }
    }
}
