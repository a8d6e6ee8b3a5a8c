package com.braveno.app.android.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 多级地址选择：上方一排 Tab（省/市/区…，共 tabAmount 级），下方为当前级的列表。
 * 点列表项时该级 Tab 显示所选名称并回调 OnItemClickListener2（itemType 为级序号），然后进入下一级；
 * 点 Tab 回到那一级并回调 OnTabSelectedListener，由调用方用 setCities 换上那一级的列表。
 */
public class AddressSelector2 extends LinearLayout {
    private static final int COLOR_SELECTED = Color.parseColor("#E8433A");
    private static final int COLOR_NORMAL = Color.parseColor("#333333");
    private static final String HINT = "请选择";

    public interface OnTabSelectedListener {
        void onTabSelected(AddressSelector2 selector, Tab tab);

        void onTabReselected(AddressSelector2 selector, Tab tab);
    }

    public static class Tab {
        private final int index;
        private final TextView textView;

        Tab(int index, TextView textView) {
            this.index = index;
            this.textView = textView;
        }

        public int getIndex() {
            return index;
        }
    }

    private final LinearLayout tabLayout;
    private final List<Tab> tabs = new ArrayList<>();
    private final CityAdapter adapter = new CityAdapter();
    private int currentTab;
    private float listTextSize = 14;
    private OnItemClickListener2 onItemClickListener;
    private OnTabSelectedListener onTabSelectedListener;

    public AddressSelector2(Context context) {
        this(context, null);
    }

    public AddressSelector2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        tabLayout = new LinearLayout(context);
        tabLayout.setOrientation(HORIZONTAL);
        addView(tabLayout, new LayoutParams(LayoutParams.MATCH_PARENT, dp(44)));
        View divider = new View(context);
        divider.setBackgroundColor(Color.parseColor("#E5E5E5"));
        addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        setTabAmount(3);
    }

    /** 级数，如省市区为 3 */
    public void setTabAmount(int amount) {
        tabLayout.removeAllViews();
        tabs.clear();
        for (int i = 0; i < amount; i++) {
            TextView textView = new TextView(getContext());
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(dp(12), 0, dp(12), 0);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            final Tab tab = new Tab(i, textView);
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(tab);
                }
            });
            tabs.add(tab);
            tabLayout.addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        currentTab = 0;
        resetTabsFrom(0);
    }

    /** 当前级显示的列表；同一个 ArrayList 改了内容后再次传入即可刷新 */
    public void setCities(ArrayList cities) {
        adapter.cities = cities;
        adapter.notifyDataSetChanged();
    }

    public void setListTextSize(int sp) {
        listTextSize = sp;
        adapter.notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener2 listener) {
        onItemClickListener = listener;
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        onTabSelectedListener = listener;
    }

    private void selectTab(Tab tab) {
        boolean reselected = tab.getIndex() == currentTab;
        currentTab = tab.getIndex();
        updateTabColors();
        if (onTabSelectedListener != null) {
            if (reselected) {
                onTabSelectedListener.onTabReselected(this, tab);
            } else {
                onTabSelectedListener.onTabSelected(this, tab);
            }
        }
    }

    private void onItemClick(CityInterface2 city) {
        int level = currentTab;
        tabs.get(level).textView.setText(city.getCityName());
        if (level + 1 < tabs.size()) {
            currentTab = level + 1;
            resetTabsFrom(currentTab);
        }
        updateTabColors();
        if (onItemClickListener != null) {
            onItemClickListener.itemClick(this, city, level);
        }
    }

    /** index 级显示“请选择”，更后面的级隐藏 */
    private void resetTabsFrom(int index) {
        for (int i = index; i < tabs.size(); i++) {
            TextView textView = tabs.get(i).textView;
            textView.setText(HINT);
            textView.setVisibility(i == index ? VISIBLE : GONE);
        }
        updateTabColors();
    }

    private void updateTabColors() {
        for (Tab tab : tabs) {
            tab.textView.setTextColor(tab.getIndex() == currentTab ? COLOR_SELECTED : COLOR_NORMAL);
        }
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private class CityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<?> cities;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView textView = new TextView(parent.getContext());
            textView.setPadding(dp(16), dp(12), dp(16), dp(12));
            textView.setTextColor(COLOR_NORMAL);
            textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(textView) {
            };
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            final CityInterface2 city = (CityInterface2) cities.get(position);
            TextView textView = (TextView) holder.itemView;
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, listTextSize);
            textView.setText(city.getCityName());
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(city);
                }
            });
        }

        @Override
        public int getItemCount() {
            return cities == null ? 0 : cities.size();
        }
    }
}
