/*
 * Turns the chosen city into a locationChoiceCityEvent on the EventBus and closes the screen. All
 * other location behaviour comes from LocationActivity.
 */
package com.braveno.app.android.fragment.location;

import com.braveno.app.android.event.StartEventFinishLocation;
import com.braveno.app.android.event.locationChoiceCityEvent;
import com.braveno.app.android.fragment.shop.home.huigou.HungryListFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 附近商家的城市选择：选中后发出 locationChoiceCityEvent 并关闭。
 * 手选的城市没有坐标，经纬度给 0，附近商家只按城市查询。
 */
public class LocationActivity3 extends LocationActivity {

    @Override
    protected void onCityChosen(String cityName) {
        // 附近商家按不带“市”字的城市名查询（如“苏州”）
        String city = cityName.endsWith("市") ? HungryListFragment.extractLocation(cityName, "") : cityName;
        // The event is posted before finish(), so subscribers receive the city even though this
        // activity is closing.
        EventBus.getDefault().post(new locationChoiceCityEvent(city, 0, 0));
        finish();
    }

    @Subscribe
    @Override
    public void StartEventFinishLocation(StartEventFinishLocation event) {
        super.StartEventFinishLocation(event);
    }
}
