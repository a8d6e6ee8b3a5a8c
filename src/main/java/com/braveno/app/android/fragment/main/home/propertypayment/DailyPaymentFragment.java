/*
 * Lists fixed daily payment kinds, each with an icon and a label, built from two parallel arrays
 * indexed together. onLazyInitView pairs the arrays into HomelayIntem items for a BaseQuickAdapter
 * list. Only a tap on the first row does anything: it starts PropertyPaymentFragment.
 */
package com.braveno.app.android.fragment.main.home.propertypayment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.braveno.app.android.R;
import com.braveno.app.android.entityM.HomelayIntem;
import com.braveno.app.android.fragment.base.BaseMainFragment;

import java.util.ArrayList;
import java.util.List;

public class DailyPaymentFragment extends BaseMainFragment {
    private RecyclerView recyclerView;
    private List<HomelayIntem> homelayIntemList;
    private MyAdapter myAdapter;

    /**
     * Parallel to iconName by index, and its length drives the build loop, so iconName must have
     * at least as many entries. Both hold six, and the same drawable is used at index 2 and index
     * 5.
     */
    private final int icon[] = {
            R.mipmap.credit_card,
            R.mipmap.wrench,
            R.mipmap.border_color,
            R.mipmap.ic_chongzhi,
            R.mipmap.cube_send,
            R.mipmap.border_color
    };
    private final String iconName[] = {
            "物业公共服务费",
            "代收收缴费",
            "公共水电费",
            "车位使用费",
            "装修垃圾清运费",
            "装修管理费"
    };

    /**
     * Sets an empty arguments Bundle, so getArguments returns non-null even though nothing is read
     * from it.
     */
    public static DailyPaymentFragment newInstance() {
        DailyPaymentFragment fragment = new DailyPaymentFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_daily_payment;
    }

    @Override
    protected void setUpView() {
        setTitle("日常缴费", true);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        recyclerView = (RecyclerView) $(R.id.recycleView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getMContext(), LinearLayoutManager.VERTICAL, false));
        homelayIntemList = new ArrayList<>();

        // Index i joins icon[i] with iconName[i], so reordering one array without the other
        // mislabels the rows.
        for (int i = 0; i < icon.length; i++) {
            HomelayIntem item = new HomelayIntem();
            item.setIconName(iconName[i]);
            item.setIcon(icon[i]);
            homelayIntemList.add(item);
        }
        myAdapter = new MyAdapter(homelayIntemList);
        recyclerView.setAdapter(myAdapter);

        myAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only position 0 navigates; taps on the other five rows are ignored.
                if (position == 0) {
                    start(PropertyPaymentFragment.newInstance());
                }
            }
        });
    }

    class MyAdapter extends BaseQuickAdapter<HomelayIntem, BaseViewHolder> {
        public MyAdapter(List<HomelayIntem> list) {
            super(R.layout.item_daily_payment, list);
        }

        @Override
        protected void convert(BaseViewHolder helper, HomelayIntem item) {
            // The label text and the drawable come straight from the item; no other row state is
            // bound.
            helper.setText(R.id.item_title, item.getIconName());
            helper.setImageResource(R.id.item_icon, item.getIcon());

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }
}
