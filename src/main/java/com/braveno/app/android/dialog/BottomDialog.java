/*
 * A full-width PopupWindow, half the screen high, holding an AddressSelector. The constructor does
 * all setup: it inflates the layout and gives the selector its tab count, first-level items and
 * both listeners, then sizes the window. Later levels and dismissal depend on those listeners.
 */
package com.braveno.app.android.dialog;

import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.braveno.app.android.R;
import com.yiguo.adressselectorlib.AddressSelector;
import com.yiguo.adressselectorlib.CityInterface;
import com.yiguo.adressselectorlib.OnItemClickListener;

import java.util.ArrayList;

import me.yokeyword.fragmentation.SupportActivity;

/**
 * 底部弹出的地址选择框（半屏高），内含 tabAmount 级的 AddressSelector，初始显示 cities。
 * 选中与切换 Tab 的处理交给调用方的监听器，由其给下一级 setCities 或关闭弹框。
 */
public class BottomDialog extends PopupWindow {

    public BottomDialog(int tabAmount, SupportActivity act, ArrayList<? extends CityInterface> cities,
                        OnItemClickListener listener, AddressSelector.OnTabSelectedListener listener2) {
        View view = LayoutInflater.from(act).inflate(R.layout.dialog_bottom_address_selector, null);
        // The layout must contain an AddressSelector with this id, or the cast and the calls after
        // it fail.
        AddressSelector addressSelector = (AddressSelector) view.findViewById(R.id.address_selector);
        addressSelector.setTabAmount(tabAmount);
        addressSelector.setCities(cities);
        addressSelector.setOnItemClickListener(listener);
        addressSelector.setOnTabSelectedListener(listener2);
        setContentView(view);
        DisplayMetrics dm = new DisplayMetrics();
        act.getWindowManager().getDefaultDisplay().getMetrics(dm);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Half the display height in pixels, e.g. 960 for a 1920 px display.
        setHeight(dm.heightPixels / 2);
        // Focusable so the popup receives key input, such as back to dismiss it.
        setFocusable(true);
        setOutsideTouchable(true);
        // 有背景时点击弹框外部才会关闭
        setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
    }
}
