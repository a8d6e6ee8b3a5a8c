// Stand-in for the adressselectorlib address picker (jitpack only, not served): a row of tabs, one
// per level chosen so far (at most setTabAmount), above the list of the current level's items.
// Picking an item names its tab after it, drops the tabs after it, opens the next tab (unless it
// was the last level) and calls OnItemClickListener, which supplies the next list by setCities.
// Tapping a tab selects it and calls OnTabSelectedListener.
package com.yiguo.adressselectorlib;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class AddressSelector extends LinearLayout {
    private static final String PLEASE_CHOOSE = "请选择";

    public interface OnTabSelectedListener {
        void onTabSelected(AddressSelector addressSelector, Tab tab);

        void onTabReselected(AddressSelector addressSelector, Tab tab);
    }

    /** One level of the choice; its text is the picked item's name, or 请选择 while open. */
    public class Tab {
        private final int index;
        private final TextView view;

        Tab(int index) {
            this.index = index;
            view = new TextView(getContext());
            view.setText(PLEASE_CHOOSE);
            view.setGravity(Gravity.CENTER);
            int pad = dp(12);
            view.setPadding(pad, pad, pad, pad);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTabClick(Tab.this);
                }
            });
        }

        public int getIndex() {
            return index;
        }
    }

    private final LinearLayout tabRow;
    private final ListView list;
    private final List<Tab> tabs = new ArrayList<>();
    private final List<CityInterface> cities = new ArrayList<>();
    private final ArrayAdapter<CityInterface> adapter;
    private int tabAmount = 3;
    private int current;
    private float listTextSize = 14;
    private OnItemClickListener onItemClickListener;
    private OnTabSelectedListener onTabSelectedListener;

    public AddressSelector(Context context) {
        this(context, null);
    }

    public AddressSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        tabRow = new LinearLayout(context);
        addView(tabRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        list = new ListView(context);
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        adapter = new ArrayAdapter<CityInterface>(context, android.R.layout.simple_list_item_1, cities) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView v = (TextView) super.getView(position, convertView, parent);
                v.setText(getItem(position).getCityName());
                v.setTextSize(TypedValue.COMPLEX_UNIT_SP, listTextSize);
                return v;
            }
        };
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onCityClick(cities.get(position));
            }
        });
        addTab();
    }

    public void setTabAmount(int tabAmount) {
        this.tabAmount = tabAmount;
    }

    public void setCities(ArrayList<? extends CityInterface> items) {
        cities.clear();
        if (items != null) {
            cities.addAll(items);
        }
        adapter.notifyDataSetChanged();
        list.setSelection(0);
    }

    public void setListTextSize(float sp) {
        listTextSize = sp;
        adapter.notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        onTabSelectedListener = listener;
    }

    private void onCityClick(CityInterface city) {
        int position = current;
        tabs.get(position).view.setText(city.getCityName());
        while (tabs.size() > position + 1) {
            tabRow.removeView(tabs.remove(tabs.size() - 1).view);
        }
        if (position + 1 < tabAmount) {
            addTab();
        }
        if (onItemClickListener != null) {
            onItemClickListener.itemClick(this, city, position);
        }
    }

    private void onTabClick(Tab tab) {
        if (tab.index == current) {
            if (onTabSelectedListener != null) {
                onTabSelectedListener.onTabReselected(this, tab);
            }
            return;
        }
        select(tab.index);
        if (onTabSelectedListener != null) {
            onTabSelectedListener.onTabSelected(this, tab);
        }
    }

    private void addTab() {
        Tab tab = new Tab(tabs.size());
        tabs.add(tab);
        tabRow.addView(tab.view);
        select(tab.index);
    }

    private void select(int index) {
        current = index;
        for (Tab t : tabs) {
            t.view.setTextColor(t.index == index ? Color.parseColor("#E53935") : Color.parseColor("#333333"));
        }
    }

    private int dp(int v) {
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }
}
