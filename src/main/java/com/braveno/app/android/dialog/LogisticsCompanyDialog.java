/*
 * A BottomDialog fixed to one tab, so the selector shows the given items as a single flat list.
 */
package com.braveno.app.android.dialog;

import com.yiguo.adressselectorlib.AddressSelector;
import com.yiguo.adressselectorlib.CityInterface;
import com.yiguo.adressselectorlib.OnItemClickListener;

import java.util.ArrayList;

import me.yokeyword.fragmentation.SupportActivity;

/**
 * 选择物流公司的底部弹框：只有一级的 AddressSelector，列表为各物流公司
 */
public class LogisticsCompanyDialog extends BottomDialog {

    public LogisticsCompanyDialog(SupportActivity act, ArrayList<? extends CityInterface> companies,
                                  OnItemClickListener listener, AddressSelector.OnTabSelectedListener listener2) {
        // tabAmount 1 allows one level only; what a selection does is left to the caller's
        // listeners.
        super(1, act, companies, listener, listener2);
    }
}
