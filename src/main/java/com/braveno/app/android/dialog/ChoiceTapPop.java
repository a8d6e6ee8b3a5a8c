/*
 * Shows the names of a list of CategoryClassifyBean2.CategoryBean3 items in a popup that reuses
 * the discount details layout. Tapping a row passes that item and its position to
 * ChoiceHouseListener.choiceH and then closes the popup. The list is shown in the order given. The
 * item handed back is read by position from the same list the adapter was built on.
 */
package com.braveno.app.android.dialog;

import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.braveno.app.android.R;
import com.braveno.app.android.entityM.CategoryClassifyBean2;

import java.util.List;

import me.yokeyword.fragmentation.SupportActivity;

public class ChoiceTapPop extends PopupWindow {

    private View view;
    private RecyclerView recyclerView;

    private MyAdapter myAdapter;

    public ChoiceTapPop(SupportActivity _mActivity, final List<CategoryClassifyBean2.CategoryBean3> houseBeanList, final ChoiceHouseListener choiceHouseListener) {
        this.view = LayoutInflater.from(_mActivity).inflate(R.layout.pop_discount_details, null);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
        // The adapter is built over the caller's list, and the click handler reads houseBeanList
        // by position, so both refer to the same rows.
        myAdapter = new MyAdapter(houseBeanList);
        recyclerView.setAdapter(myAdapter);

        myAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The listener runs before dismissal, so it is called while the popup is still
                // showing.
                choiceHouseListener.choiceH(houseBeanList.get(position), position);
                dismiss();
            }
        });

        setOutsideTouchable(true);
        // 添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        this.view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // An ACTION_UP above the top of main_pay closes the popup; every touch on the root
                // is consumed.
                int height = view.findViewById(R.id.main_pay).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });


        this.setContentView(this.view);
        DisplayMetrics dm = new DisplayMetrics();
        _mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // The width is one third of the screen height. Example: a 1080 by 1920 screen gives 640
        // px, and the height fills the parent.
        this.setWidth((dm.heightPixels) * 1 / 3);
        this.setFocusable(true);
        this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
        this.setAnimationStyle(R.style.take_photo_anim_top);
    }

    /**
     * Receives the tapped category and its adapter position.
     */
    public interface ChoiceHouseListener {
        void choiceH(CategoryClassifyBean2.CategoryBean3 categoryBean3, int _position);
    }

    class MyAdapter extends BaseQuickAdapter<CategoryClassifyBean2.CategoryBean3, BaseViewHolder> {

        public MyAdapter(List<CategoryClassifyBean2.CategoryBean3> list) {
            super(R.layout.item_choice_house2, list);
        }

        @Override
        protected void convert(BaseViewHolder helper, CategoryClassifyBean2.CategoryBean3 item) {
            helper.setText(R.id.malls_name, item.getName());
        }
    }
}
