/*
 * Lists discount details, one row per DiscountDetailsBean, in a popup three quarters of the screen
 * wide and as tall as its content. It only displays data: rows have no click handling. The popup
 * closes when a finger is lifted above the main_pay block. Each row shows the store name, the
 * discount already met, and all full-cut tiers joined into one line.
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
import com.braveno.app.android.entityM.DiscountDetailsBean;
import com.braveno.app.android.entityM.ProductDetailResponse;

import java.util.List;

import me.yokeyword.fragmentation.SupportActivity;

public class DiscountDetailsPop extends PopupWindow {

    private View view;
    private RecyclerView recyclerView;

    private MyAdapter myAdapter;

    public DiscountDetailsPop(SupportActivity _mActivity, final List<DiscountDetailsBean> houseBeanList) {
        this.view = LayoutInflater.from(_mActivity).inflate(R.layout.pop_discount_details, null);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
        myAdapter = new MyAdapter(houseBeanList);
        recyclerView.setAdapter(myAdapter);

        setOutsideTouchable(true);
        // 添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        this.view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Touch y is relative to the root view. An ACTION_UP above the top of main_pay
                // closes the popup, and every touch on the root is consumed.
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
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Example: a 1080 px wide screen gives an 810 px wide popup.
        this.setWidth((dm.widthPixels) * 3 / 4);
        this.setFocusable(true);
        this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
        this.setAnimationStyle(R.style.PopupAnimation);
    }

    class MyAdapter extends BaseQuickAdapter<DiscountDetailsBean, BaseViewHolder> {

        public MyAdapter(List<DiscountDetailsBean> list) {
            super(R.layout.item_discount_details, list);
        }

        /**
         * getFullCatBean must be non-null for each row, because its full and cut amounts are read
         * without a check. getFullCat may be null or empty, which leaves the tier text empty.
         */
        @Override
        protected void convert(BaseViewHolder helper, DiscountDetailsBean item) {
            helper.setText(R.id.tv_store_name, item.getStoreName());
            helper.setText(R.id.full_cut_price, "减" + item.getFullCatBean().getCat());

            String fullCatStr = "";
            List<ProductDetailResponse.FullCatBean> fullCatBeanList = item.getFullCat();
            if (fullCatBeanList != null) {
                if (item.getFullCat().size() > 0) {
                    for (ProductDetailResponse.FullCatBean fullCatBean : item.getFullCat()) {
                        // Each tier appends its full and cut amounts with the 满 and 减 markers,
                        // followed by a comma.
                        fullCatStr += "满" + fullCatBean.getFull() + "减" + fullCatBean.getCat() + ",";
                    }
                    // Drops the trailing comma. Example: tiers 100/10 and 200/30 build
                    // "满100减10,满200减30," and show "满100减10,满200减30". It runs only after at least
                    // one tier was appended, so the string is not empty here.
                    fullCatStr = fullCatStr.substring(0, fullCatStr.length() - 1);
                }
            }
            helper.setText(R.id.full_cut_text, fullCatStr);
            // Shows the tier already met, after the already-qualified label.
            helper.setText(R.id.current_fullCat_txt, "已符合：满" + item.getFullCatBean().getFull() + "减" + item.getFullCatBean().getCat());
        }
    }
}
