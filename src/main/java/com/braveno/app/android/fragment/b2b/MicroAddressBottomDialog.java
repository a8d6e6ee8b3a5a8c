/*
 * Bottom popup that hosts an AddressSelector2 loaded with the given top-level list and wired to
 * the caller's item-click and tab listeners. It covers half the screen height at full width, is
 * focusable and has a translucent dark background. A touch that ends above the top of the main_pay
 * view closes it.
 */
package com.braveno.app.android.fragment.b2b;

import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.google.gson.Gson;
import com.braveno.app.android.R;
import com.braveno.app.android.entityM.City2;
import com.braveno.app.android.view.AddressSelector2;
import com.braveno.app.android.view.CityInterface2;
import com.braveno.app.android.view.OnItemClickListener2;

import java.util.ArrayList;

import me.yokeyword.fragmentation.SupportActivity;

public class MicroAddressBottomDialog extends PopupWindow {
    private View view;
    private AddressSelector2 addressSelector;

    /**
     * tabAmount sets how many levels the selector shows. cities must not be empty, because its
     * first element is read.
     */
    public MicroAddressBottomDialog(int tabAmount, SupportActivity act, ArrayList<City2> cities, OnItemClickListener2 listener,
                                    AddressSelector2.OnTabSelectedListener listener2) {

        view = LayoutInflater.from(act).inflate(R.layout.bottom_address, null);
        addressSelector = (AddressSelector2) view.findViewById(R.id.address);
        addressSelector.setTabAmount(tabAmount);
        City2 city2 = cities.get(0);
        City2 city21 = new City2();
        Log.e("张三"," -       "+ cities.size()  );
        Log.e("张三"," -       "+ new Gson().toJson(city2)  );

        Log.e("张三"," -       "+ (city2 instanceof CityInterface2)  );
        Log.e("张三"," -       "+ (city21 instanceof CityInterface2)  );

        addressSelector.setCities(cities);
        addressSelector.setListTextSize(14);
        addressSelector.setOnItemClickListener(listener);
        addressSelector.setOnTabSelectedListener(listener2);

        this.setOutsideTouchable(true);
        // Touch y is measured in the root view's own coordinates. An ACTION_UP above main_pay's
        // top dismisses the popup, and returning true consumes every touch on the root.
        this.view.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {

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
        this.setContentView(view);
        DisplayMetrics dm = new DisplayMetrics();
        act.getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Half the display height: for example, 1920 px gives a 960 px popup.
        this.setHeight(dm.heightPixels / 2);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
        this.setAnimationStyle(R.style.take_photo_anim_bottom);
    }

}
