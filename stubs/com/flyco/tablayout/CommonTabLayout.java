// Stand-in for FlycoTabLayout 2.x (not served): tabs from CustomTabEntity titles (and icons when
// they have them).
package com.flyco.tablayout;

import android.content.Context;
import android.util.AttributeSet;

import com.flyco.tablayout.listener.CustomTabEntity;

import java.util.ArrayList;

public class CommonTabLayout extends TabStrip {
    public CommonTabLayout(Context context) {
        this(context, null);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTabData(ArrayList<CustomTabEntity> tabEntities) {
        String[] titles = new String[tabEntities.size()];
        int[][] icons = new int[tabEntities.size()][];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = tabEntities.get(i).getTabTitle();
            icons[i] = new int[]{tabEntities.get(i).getTabSelectedIcon(), tabEntities.get(i).getTabUnselectedIcon()};
        }
        setTabs(titles, icons);
    }
}
