/*
 * After a city is picked, opens ChoiceMallsActivity in mode 1 for that city instead of finishing.
 * The handling of the location-finish event is the parent's and is only re-declared as a
 * subscriber here.
 */
package com.braveno.app.android.fragment.location;

import com.braveno.app.android.event.StartEventFinishLocation;
import com.braveno.app.android.fragment.location.utils.ChoiceMallsActivity;

import org.greenrobot.eventbus.Subscribe;

/**
 * 选择城市后选择商城（ChoiceMallsActivity 类型 1）：商城选定后回到首页 HomeActivity。
 */
public class LocationActivity2 extends LocationActivity {

    @Override
    protected void onCityChosen(String cityName) {
        ChoiceMallsActivity.startActivity(this, cityName, 1);
    }

    @Subscribe
    @Override
    public void StartEventFinishLocation(StartEventFinishLocation event) {
        super.StartEventFinishLocation(event);
    }
}
