/*
 * Titled bottom list popup that shows ApplyReasonBean values in a RecyclerView. Tapping a row
 * reports that bean and its index to ShowChoiceListener and closes the popup. Releasing a touch
 * above main_pay closes it without reporting a choice.
 */
package com.braveno.app.android.dialog;

import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.braveno.app.android.R;
import com.braveno.app.android.entityM.ApplyReasonBean;

import java.util.List;

import me.yokeyword.fragmentation.SupportActivity;

public class ShowChoicePop extends PopupWindow {
    private int choicePosition;
    private MyAdapter myAdapter;
    private TextView pop_title;
    private RecyclerView recyclerView;
    private View view;

    /**
     * Receives the chosen bean together with its position in the list that was passed to the
     * constructor.
     */
    public interface ShowChoiceListener {
        void choiceH(ApplyReasonBean applyReasonBean, int i);
    }

    public ShowChoicePop(SupportActivity activity, final List<ApplyReasonBean> applyReasonBeans, final ShowChoiceListener choiceHouseListener, String title) {
        this.view = LayoutInflater.from(activity).inflate(R.layout.pop_show_choice, null);
        this.choicePosition = choicePosition;
        this.pop_title = (TextView) this.view.findViewById(R.id.pop_title);
        this.recyclerView = (RecyclerView) this.view.findViewById(R.id.recyclerView);
        // A vertical LinearLayoutManager lays out one reason per row, in list order.
        this.recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        this.pop_title.setText(title);
        this.myAdapter = new MyAdapter(applyReasonBeans);
        this.recyclerView.setAdapter(this.myAdapter);
        this.myAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The adapter was built on this same list, so the clicked position indexes both.
                // If the list changes without the adapter being notified, the two can disagree.
                choiceHouseListener.choiceH(applyReasonBeans.get(position), position);
                // The listener runs before dismiss, so it still sees the popup as showing.
                ShowChoicePop.this.dismiss();
            }
        });
        setOutsideTouchable(true);
        // Dismiss when the touch is released above the panel
        this.view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Example: if main_pay starts at 300 px, a release at y = 120 closes the popup,
                // while a release on a list row leaves it open.
                int height = ShowChoicePop.this.view.findViewById(R.id.main_pay).getTop();
                int y = (int) event.getY();
                if (event.getAction() == 1 && y < height) {
                    ShowChoicePop.this.dismiss();
                }
                return true;
            }
        });
        setContentView(this.view);
        setHeight(-2);
        setWidth(-1);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(-1342177280));
        setAnimationStyle(R.style.take_photo_anim_bottom);
    }

    /**
     * Binds each row by putting the bean's getValue text into item_name; no selection state is
     * drawn.
     */
    class MyAdapter extends BaseQuickAdapter<ApplyReasonBean, BaseViewHolder> {
        public MyAdapter(List<ApplyReasonBean> data) {
            super(R.layout.item_show_choice, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, ApplyReasonBean item) {
            helper.setText(R.id.item_name, item.getValue());
        }
    }
}
