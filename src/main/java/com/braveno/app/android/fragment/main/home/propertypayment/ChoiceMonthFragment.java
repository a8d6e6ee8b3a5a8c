/*
 * Offers a choice of 1 to 36 months and returns the chosen number to the fragment that opened it.
 * The current month arrives through the arguments Bundle under "paymentMonth" and marks the
 * matching row with a check icon. Tapping a row puts that month in a result Bundle under the same
 * key, sets it with result code -1 and pops this fragment.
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
import com.braveno.app.android.fragment.base.BaseMainFragment;

import java.util.ArrayList;
import java.util.List;

public class ChoiceMonthFragment extends BaseMainFragment {
    private RecyclerView recyclerView;
    private List<Integer> monthList;
    private MyAdapter myAdapter;
    private int paymentMonth;

    public static ChoiceMonthFragment newInstance(int paymentMonth) {
        ChoiceMonthFragment fragment = new ChoiceMonthFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("paymentMonth", paymentMonth);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_daily_payment;
    }

    @Override
    protected void setUpView() {
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        setTitle("选择缴费月数", true);
        // Requires arguments set by newInstance. A missing key reads as 0, which matches no row,
        // so no icon shows.
        paymentMonth = getArguments().getInt("paymentMonth");
        recyclerView = (RecyclerView) $(R.id.recycleView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getMContext(), LinearLayoutManager.VERTICAL, false));
        monthList = new ArrayList<>();
        // Position p holds month p + 1, so position 0 is 1 month and position 35 is 36 months.
        for (int i = 1; i <= 36; i++) {
            monthList.add(i);
        }

        myAdapter = new MyAdapter(monthList);
        recyclerView.setAdapter(myAdapter);

        myAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Bundle bundle = new Bundle();
                // Reads the value from monthList rather than using the position, so tapping
                // position 0 returns 1.
                bundle.putInt("paymentMonth", monthList.get(position));
                setFragmentResult(-1, bundle);
                pop();
            }
        });
    }

    class MyAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {
        public MyAdapter(List<Integer> list) {
            super(R.layout.item_month, list);
        }

        @Override
        protected void convert(BaseViewHolder helper, Integer item) {
            helper.setText(R.id.month_title, item + "个月");
            // With paymentMonth 3, the icon appears only at position 2. Both visibility states are
            // set explicitly because recycled rows keep the previous state otherwise.
            if (helper.getPosition() == paymentMonth - 1) {
                helper.setVisible(R.id.choice_icon, true);
            } else {
                helper.setVisible(R.id.choice_icon, false);
            }
        }
    }
}
